/*
 * Checked exception that carries a message together with an underlying cause, so the failure it
 * wraps keeps its stack trace.
 */
package com.pelrolix.customerapp.exception;

public class GDexRealmException extends Exception {

    public GDexRealmException() {
        super();
    }

    public GDexRealmException(String message, Throwable cause) {
        super(message, cause);
    }

}

// ~ eof (GDexRealmException.java) ########################
