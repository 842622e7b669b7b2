/*
 * Requests the public message list with Volley and passes it, parsed by Gson into PublicMessage
 * objects, to the caller's listener or error listener. The request is a GET to the PublicMessages
 * path under the base URI from BaseApi. It carries an appid header taken from string resources.
 */
package app.message;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pelrolix.customerapp.R;
import com.obtevia.volley.GsonRequest;
import com.pelrolix.customerapp.volley.RequestQueueManager;
import com.google.gson.reflect.TypeToken;

import app.message.model.PublicMessage;
import app.request.api.BaseApi;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicMessageApi
	extends BaseApi {

	public static void fetchPublicMessages(final Context context,
	                                       final Response.Listener<List<PublicMessage>> listener,
	                                       final Response.ErrorListener errorListener,
	                                       final Object tag,
	                                       boolean useCache) {

		final String url = buildXilnexUri(context)
			.appendPath("PublicMessages").build().toString();

		// The anonymous TypeToken subclass keeps the generic List<PublicMessage> type at runtime,
		// so Gson can parse the JSON array into that type.
		final Type responseType = new TypeToken<List<PublicMessage>>() {
		}.getType();

		Map<String, String> addHeaders = new HashMap<String, String>();
		addHeaders.put("appid", context.getString(R.string.loyalty_appid));

		final GsonRequest<List<PublicMessage>> getRequest =
			new GsonRequest<List<PublicMessage>>(Request.Method.GET,
			                                     url, responseType,
			                                     null, listener, errorListener,
			                                     addHeaders);
		// The tag lets callers cancel this request later through the queue's cancelAll(tag).
		getRequest.setTag(tag);

		// useCache decides whether Volley may store and reuse the response for this URL.
		getRequest.setShouldCache(useCache);
		RequestQueueManager.getInstance(context).getRequestQueue().add(getRequest);
	}
}
