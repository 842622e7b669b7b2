/*
 * Checked exception that carries a message together with an underlying cause, so a caught failure
 * can be rethrown without losing its stack trace.
 */
package com.pelrolix.customerapp.exception;

public class DateUtilsException extends Exception {

    public DateUtilsException() {
        super();
    }

    public DateUtilsException(String message, Throwable cause) {
        super(message, cause);
    }

}

// ~ eof (DateUtilsException.java) ########################
