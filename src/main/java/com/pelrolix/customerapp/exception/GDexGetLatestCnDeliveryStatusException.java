/*
 * Checked exception that carries only a message, with no cause or extra fields.
 */
package com.pelrolix.customerapp.exception;

public class GDexGetLatestCnDeliveryStatusException extends Exception {

    public GDexGetLatestCnDeliveryStatusException() {
        super();
    }

    public GDexGetLatestCnDeliveryStatusException(String message) {
        super(message);
    }

}
