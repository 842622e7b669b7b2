/*
 * Checked exception that carries only a message, with no cause or extra fields.
 */
package com.pelrolix.customerapp.exception;

public class GDexGetCnTrackingStatusException extends Exception {

    public GDexGetCnTrackingStatusException() {
        super();
    }

    public GDexGetCnTrackingStatusException(String message) {
        super(message);
    }

}
