/*
 * Turns a failed Volley request into one message string for the user. Error types are checked
 * first (network, timeout, parse), then a missing HTTP response, then the status code. Codes with
 * no case keep the general message. For 400 and 408 the body is parsed as a GDexErrorResponse and
 * its "e" text is used when present; a body that parses to null falls through to the next case's
 * message.
 */
package com.pelrolix.customerapp.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelrolix.customerapp.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Utility class to handle different types of Volley errors and generate user friendly error messages
 */
public class VolleyErrorMessages {

    /**
     * Retrieve error message based on {@link VolleyError} returned
     *
     * @param context Application context object to get string resources
     * @param volleyError {@link VolleyError} returned due to failure request
     * @return The error message to inform end user
     */

    public static String getErrorMessage(Context context, VolleyError volleyError) {
        // Fallback for anything not matched below, such as a 502 or 503 response.
        String errorMessage = context.getString(R.string.volley_error_general);

        // Order matters: these type checks win over the status-code switch further down.
        if (volleyError instanceof  NetworkError) {
            errorMessage = context.getString(R.string.volley_error_network);
        } else if (volleyError instanceof TimeoutError) {
            errorMessage = context.getString(R.string.volley_error_timeout);
        } else if (volleyError instanceof ParseError) {
            // Parse errors are logged with their stack trace before the generic text is returned.
            Log.e("GDex_volley", "getErrorMessage: ParseError", volleyError);
            errorMessage = context.getString(R.string.volley_error_parse);
        } else if (volleyError.networkResponse == null) {
            // No HTTP response
            errorMessage = volleyError.getMessage();

        } else {
            // HTTP error case
            switch (volleyError.networkResponse.statusCode) {
                case 400:
                    Gson gson = new Gson();
                    Type type = new TypeToken<GDexErrorResponse>() {
                    }.getType();
                    // Decoded with the platform default charset, not the charset the response
                    // headers declare.
                    String json = new String(volleyError.networkResponse.data);

                    GDexErrorResponse response = null;
                    try {
                        // Gson returns null for an empty body, which leads to the fall-through
                        // below.
                        response = gson.fromJson(json, type);
                    } catch (Exception e) {
                        Log.e("GDex_volley", String.format("(400) Unable to parse response data.\n'%s'", json), e);
                        errorMessage = context.getString(R.string.volley_error_400_parse);
                        // This break leaves the switch, so a malformed 400 body gets the 400-parse
                        // text rather than the 401 message.
                        break;
                    }

                    if (response != null) {
                        if (response.getError() != null) {
                            // Example: body {"e":"Invalid CN"} returns "Invalid CN", while
                            // {"s":"0"} has no "e" and returns the 400 default.
                            errorMessage = response.getError();
                        } else {
                            errorMessage = context.getString(R.string.volley_error_400_default);
                        }
                        break;
                    }
                    // no error body: falls through to the 401 message
                case 401:
                    errorMessage = context.getString(R.string.volley_error_401_default);
                    break;
                case 403:
                    errorMessage = context.getString(R.string.volley_error_403_default);
                    break;
                case 404:
                    errorMessage = context.getString(R.string.volley_error_404_default);
                    break;
                case 408:
                    {
                        // The variables declared under case 400 are still in scope here, so they
                        // are reassigned, not redeclared.
                        gson = new Gson();
                        type = new TypeToken<GDexErrorResponse>() {
                        }.getType();
                        json = new String(volleyError.networkResponse.data);

                        response = null;
                        try {
                            response = gson.fromJson(json, type);
                        } catch (Exception e) {
                            Log.e("GDex_volley", String.format("(408) Unable to parse response data.\n'%s'", json), e);
                            errorMessage = context.getString(R.string.volley_error_408_parse);
                            break;
                        }

                        if (response != null) {
                            if (response.getError() != null) {
                                errorMessage = response.getError();
                            } else {
                                errorMessage = context.getString(R.string.volley_error_408_default);
                            }
                            break;
                        }
                    }
                    // no error body: falls through to the 500 message
                case 500:
                    // Also reached from 408 when its body parses to null.
                    errorMessage = context.getString(R.string.volley_error_500_default);
                    break;
            }
        }

        return errorMessage;
    }

}
