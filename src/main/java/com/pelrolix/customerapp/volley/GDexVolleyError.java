package com.pelrolix.customerapp.volley;

import com.android.volley.VolleyError;

/**
 * Parent of the GDex errors here; it carries only a message.
 */
public class GDexVolleyError extends VolleyError {

    /**
     * Creates a new GDexVolleyError with the specified message
     *
     * @param errorMessage the message of the exception
     */
    public GDexVolleyError(String errorMessage) {
        super(errorMessage);
    }

}
