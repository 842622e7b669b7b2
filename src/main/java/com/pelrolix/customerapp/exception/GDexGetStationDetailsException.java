/*
 * Checked exception that carries only a message and no cause.
 */
package com.pelrolix.customerapp.exception;

public class GDexGetStationDetailsException extends Exception {

    public GDexGetStationDetailsException() {
        super();
    }

    public GDexGetStationDetailsException(String message) {
        super(message);
    }

}
