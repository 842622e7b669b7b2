/*
 * Checked exception that carries only a message string, so callers must declare or catch it.
 */
package com.pelrolix.customerapp.exception;

public class LocationInformationException extends Exception {

    public LocationInformationException() {
        super();
    }

    public LocationInformationException(String message) {
        super(message);
    }

}

// ~ eof (LocationInformationException.java) ########################
