/*
 * Checked exception that carries only a message string, so callers must declare or catch it.
 */
package com.pelrolix.customerapp.exception;

public class GDexDomesticRateCalculateException extends Exception{

    public GDexDomesticRateCalculateException() {
        super();
    }

    public GDexDomesticRateCalculateException(String message) {
        super(message);
    }

}

// ~ eof (GDexDomesticRateCalculateException.java) ########################
