package com.pelrolix.customerapp.volley;

import com.android.volley.VolleyError;

/**
 * Parent of the Wb errors here; it carries only a message.
 */
public class WbVolleyError extends VolleyError {

    /**
     * Creates a new WbVolleyError with the specified message
     *
     * @param errorMessage the message of the exception
     */
    public WbVolleyError(String errorMessage) {
        super(errorMessage);
    }

}
