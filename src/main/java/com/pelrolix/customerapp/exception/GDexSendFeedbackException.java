/*
 * Checked exception that carries only a message string, so callers must declare or catch it.
 */
package com.pelrolix.customerapp.exception;

public class GDexSendFeedbackException extends Exception {

    public GDexSendFeedbackException() {
        super();
    }

    public GDexSendFeedbackException(String message) {
        super(message);
    }

}

// ~ eof (GDexSendFeedbackException.java) ########################
