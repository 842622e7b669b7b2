/*
 * Checked exception that carries only a message string and no cause, so callers must declare or
 * catch it.
 */
package com.pelrolix.customerapp.exception;

public class GDexInternationalRateCalculateException extends Exception {

    public GDexInternationalRateCalculateException() {
        super();
    }

    public GDexInternationalRateCalculateException(String message) {
        super(message);
    }

}

// ~ eof (GDexInternationalRateCalculateException.java) ########################
