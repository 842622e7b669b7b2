/*
 * Checked exception that carries only a message and no cause.
 */
package com.pelrolix.customerapp.exception;

public class GDexGetCountryInfoListException extends Exception {

    public GDexGetCountryInfoListException() {
        super();
    }

    public GDexGetCountryInfoListException(String message) {
        super(message);
    }

}
