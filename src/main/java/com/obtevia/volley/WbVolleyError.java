package com.obtevia.volley;

import com.android.volley.VolleyError;

/**
 * VolleyError subtype with a message only, so callers can tell these apart.
 */
public class WbVolleyError extends VolleyError {

    /**
     * Creates a new exception with the given detail message.
     *
     * @param exceptionMessage
     *         Detailed error message
     */
    public WbVolleyError(String exceptionMessage) {
        super(exceptionMessage);
    }

}
