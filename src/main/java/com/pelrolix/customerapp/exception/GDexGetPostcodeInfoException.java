/*
 * Checked exception that carries only a message string, so callers must declare or catch it.
 */
package com.pelrolix.customerapp.exception;

public class GDexGetPostcodeInfoException extends Exception{

    public GDexGetPostcodeInfoException() {
        super();
    }

    public GDexGetPostcodeInfoException(String message) {
        super(message);
    }

}

// ~ eof (GDexGetPostcodeInfoException.java) ########################
