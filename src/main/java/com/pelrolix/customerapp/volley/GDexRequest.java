package com.pelrolix.customerapp.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Volley request that sends a JSON body and parses the response into responseType with Gson.
 */
public class GDexRequest<T> extends JsonRequest<T> {
	
	private final Gson gson = new Gson();
	private final Type responseType;
	private final Response.Listener<T> listener;
	private final Map<String, String> headers;

	private boolean skipParsing = false;

	/**
	 * Make a request and return a parsed object from JSON.
	 *
	 * @param method Method of the request
	 * @param url URL of the request to make
	 * @param responseType Relevant class object, for Gson's reflection
	 * @param jsonRequest Request to serialize and pass onto backend as body
	 * @param headers Map of request headers
	 */
	public GDexRequest(int method, String url, Type responseType, Object jsonRequest,
					   Response.Listener<T> listener, Response.ErrorListener errorListener, Map<String, String> headers) {
		// The body is serialized with Gson; a null request object becomes the JSON text "null".
		this(
				method,
				responseType,
				url,
				new Gson().toJson(jsonRequest),
				listener,
				errorListener,
				headers
		);
	}
	
	/**
	 * Make a request with an already serialized body and return a parsed object from JSON.
	 *
	 * @param method Method of the request
	 * @param url URL of the request to make
	 * @param responseType Relevant class object, for Gson's reflection
	 * @param jsonRequest Serialized JSON body
	 * @param headers Map of request headers
	 */
	private GDexRequest(int method, Type responseType, String url, String jsonRequest,
						Response.Listener<T> listener, Response.ErrorListener errorListener, Map<String, String> headers) {
		// The argument order differs from the public constructor, so the two overloads never match
		// the same call.
		super(
				method,
				url,
				jsonRequest,
				listener,
				errorListener
		);
		this.responseType = responseType;
		this.listener = listener;
		this.headers = headers;

		// Runs last in construction, so every request starts with this policy; callers can still
		// replace it afterwards.
		applyDefaultRetryPolicy();
	}

	/**
	 * With zero retries the 1.0 backoff multiplier has no effect, so a request fails after a
	 * single 35000 ms attempt.
	 */
	private void applyDefaultRetryPolicy() {
		// 35 second timeout, no retries
		setRetryPolicy(new DefaultRetryPolicy(35000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	/**
	 * Log request if debugging is enable
	 *
	 * @param debug Debugging is enabled or not
	 * @param request Request object to retrieve data from
	 */
	public static void logRequest(boolean debug, JsonRequest request) {
		if (!debug || request == null) {
			return;
		}

		final String TAG = "GDex_Request";

		Log.d(TAG, "");
		Log.d(TAG, "logRequest : ================================================== ");
		Log.d(TAG, "       url : " + request.getUrl());

		switch (request.getMethod()) {
			case Method.DEPRECATED_GET_OR_POST:
				Log.d(TAG, "    method : DEPRECATED_GET_OR_POST");
				break;
			case Method.GET:
				Log.d(TAG, "    method : GET");
				break;
			case Method.POST:
				Log.d(TAG, "    method : POST");
				break;
			case Method.DELETE:
				Log.d(TAG, "    method : DELETE");
				break;
			case Method.HEAD:
				Log.d(TAG, "    method : HEAD");
				break;
			case Method.OPTIONS:
				Log.d(TAG, "    method : OPTIONS");
				break;
			case Method.PATCH:
				Log.d(TAG, "    method : PATCH");
				break;
			case Method.PUT:
				Log.d(TAG, "    method : PUT");
				break;
			case Method.TRACE:
				Log.d(TAG, "    method : TRACE");
				break;
			default:
				Log.d(TAG, "    method : UNKNOWN");
				break;
		}

		Map<String, String> headers = null;
		try {
			headers = request.getHeaders();
		} catch (AuthFailureError ignored) {
			Log.e(TAG, "   headers : AuthFailureError exception were thrown while getting headers() from the request");
		}
		// If reading the headers throws AuthFailureError, it is logged and then reported as "No
		// headers".
		if (headers != null && headers.size() > 0) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				Log.d(TAG, "   headers : [" + entry.getKey() + "] " + entry.getValue());
			}
		} else {
			Log.d(TAG, "   headers : No headers");
		}

		Log.d(TAG, "      body : " + (request.getBody() == null ? "No content" : new String(request.getBody())));

		Log.d(TAG, "logRequest : ======================= END ====================== ");
		Log.d(TAG, "");
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Without explicit headers, Volley's default header map is used.
		if (headers == null) {
			return super.getHeaders();
		} else {
			return headers;
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		// When set, the body is not read and only the status code decides the result.
		if (skipParsing) {
			int statusCode = response.statusCode;
			if (statusCode >= 200 && statusCode <= 299) {
				return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				return null;
			}
		}

		try {
			// Decoded with the charset from the response's Content-Type header.
			String json = new String(
					response.data,
					HttpHeaderParser.parseCharset(response.headers)
			);
			return Response.success(
					gson.fromJson(
							json,
							responseType
					),
					HttpHeaderParser.parseCacheHeaders(response)
			);
		} catch (UnsupportedEncodingException e) {
			// Only encoding failures and JSON syntax failures become a ParseError; other
			// exceptions from Gson are not caught here.
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	public void logIfEnabled(boolean enable) {
		GDexRequest.logRequest(enable, this);
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
