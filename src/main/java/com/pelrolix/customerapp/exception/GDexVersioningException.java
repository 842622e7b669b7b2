/*
 * Checked exception that carries only a message, with no cause, so callers must declare or catch
 * it.
 */
package com.pelrolix.customerapp.exception;

public class GDexVersioningException extends Exception{

    public GDexVersioningException() {
        super();
    }

    public GDexVersioningException(String message) {
        super(message);
    }

}

// ~ eof (GDexVersioningException.java) ########################
