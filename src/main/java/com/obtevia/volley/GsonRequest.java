/*
 * Wraps a Volley JSON request: Gson serializes a given object into the request body, and Gson
 * parses the response bytes into a caller-given type. The public constructor converts the object,
 * then the private one stores the type, listener and headers and sets a retry policy. Volley calls
 * parseNetworkResponse, and a successful result reaches deliverResponse, which hands the parsed
 * value to the listener. logRequest can print the URL, method, headers and body of any
 * JsonRequest.
 */
package com.obtevia.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

public class GsonRequest<T> extends JsonRequest<T> {

    /**
     * Static and mutable, and read only when a request is constructed, so a change affects
     * requests created afterwards but not ones already built.
     */
    public static int timeoutMillis = 35 * 1000;

    private final Gson gson = new Gson();
    private final Type type;
    private final Map<String, String> headers;
    private boolean rawResponse = false;
    private final Response.Listener<T> listener;

    private GsonRequest(int method, Type type, String url, String requestBody,
                        Response.Listener<T> listener, Response.ErrorListener errorListener,
                        Map<String, String> headers) {
        super(method, url, requestBody, listener, errorListener);
        this.type = type;
        this.listener = listener;
        this.headers = headers;
        // Runs inside the constructor, so every instance has its policy before it can be queued.
        initRetryPolicy();
    }

    /**
     * A max retry count of zero means a single attempt: a request that passes timeoutMillis fails
     * with a timeout error and is not resent.
     */
    private void initRetryPolicy() {
        // No retries
        setRetryPolicy(new DefaultRetryPolicy(timeoutMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Does nothing unless enableLog is true and the request is non-null.
     */
    public static void logRequest(boolean enableLog, JsonRequest request) {
        if (enableLog && request != null) {
            final String tag = "wb_Request";
            Log.d(tag, "");
            Log.d(tag,
                  "logRequest : ================================================== ");
            Log.d(tag, "       url : " + request.getUrl());

            switch (request.getMethod()) {
                case Request.Method.GET:
                    Log.d(tag, "    method : GET");
                    break;

                case Request.Method.POST:
                    Log.d(tag, "    method : POST");
                    break;

                case Request.Method.PUT:
                    Log.d(tag, "    method : PUT");
                    break;

                case Request.Method.DELETE:
                    Log.d(tag, "    method : DELETE");
                    break;

                case Request.Method.HEAD:
                    Log.d(tag, "    method : HEAD");
                    break;

                case Request.Method.OPTIONS:
                    Log.d(tag, "    method : OPTIONS");
                    break;

                case Request.Method.TRACE:
                    Log.d(tag, "    method : TRACE");
                    break;

                case Request.Method.PATCH:
                    Log.d(tag, "    method : PATCH");
                    break;

                case Request.Method.DEPRECATED_GET_OR_POST:
                    Log.d(tag, "    method : DEPRECATED_GET_OR_POST");
                    break;

                default:
                    Log.d(tag, "    method : UNKNOWN");
                    break;
            } // switch (request.getMethod())


            // Stays null if getHeaders throws AuthFailureError, which sends the output to the "No
            // headers" branch after the error line.
            Map<String, String> headerMap = null;

            try {
                headerMap = request.getHeaders();
            }
            catch (AuthFailureError authFailureError) {
                Log.e(tag,
                      "   headers : AuthFailureError exception were thrown " +
                      "while getting headers() from the request");
            }

            if (headerMap != null && headerMap.size() > 0)
                for (Map.Entry<String, String> entry : headerMap.entrySet())
                    Log.d(tag, "   headers : [" + entry.getKey() + "] " + entry.getValue());
            else
                Log.d(tag, "   headers : No headers");

            Log.d(tag,
                  "      body : " +
                  (request.getBody() == null ? "No content" :
                          new String(request.getBody())));
            Log.d(tag,
                  "logRequest : ======================= END ====================== ");
            Log.d(tag, "");
        } // if (enableLog && request != null)
    }

    public GsonRequest(int method, String url, Type type, Object objectToPost,
                       Response.Listener<T> listener, Response.ErrorListener errorListener,
                       Map<String, String> headers) {
        // A fresh Gson serializes the object, so a null object becomes the JSON text "null".
        this(method, type, url,
             new Gson().toJson(objectToPost),
             listener, errorListener, headers);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers given at construction replace the base class headers rather than merging with
        // them; null falls back to super.
        if (headers != null) return headers;
        return super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // When set, the body is not parsed: a 2xx status yields success with a null value, and any
        // other status returns null instead of a Response.
        if (rawResponse) {
            return ((response.statusCode >= 200 && response.statusCode <= 299) ?
                    Response.success(null, HttpHeaderParser.parseCacheHeaders(response)) :
                    null);
        }

        try {
            // The charset comes from the Content-Type header, with Volley's default used when none
            // is given.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Passing a Type rather than a Class allows generic targets such as a List of a model
            // class.
            return Response.success(gson.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
        catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    public void logIfEnabled(boolean enableLogRequest) {
        GsonRequest.logRequest(enableLogRequest, this);
    }

    @Override
    protected void deliverResponse(T response) {
        // Receives the value built in parseNetworkResponse, which is null for raw 2xx responses.
        listener.onResponse(response);
    }
}
