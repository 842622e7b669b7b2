/*
 * Sends three asynchronous GET requests to the primary server's api/Area endpoints: the country
 * list, one postcode area by id, and station details. Each method takes the same steps. It builds
 * the URL from buildPrimaryUri, captures the generic result type with a Gson TypeToken, and uses
 * the RequestParams map as headers. It then wraps the caller's listener and adds the request to
 * the shared Volley queue from RequestQueueManager. Results come back only through the listeners,
 * and the tag lets callers cancel a group of requests on that queue.
 */
package app.request.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pelrolix.customerapp.volley.GDexRequest;
import com.pelrolix.customerapp.volley.GDexResponse;
import com.pelrolix.customerapp.volley.GDexResponseContractError;
import com.pelrolix.customerapp.volley.RequestQueueManager;
import com.google.gson.reflect.TypeToken;

import app.request.RequestParams;

import courier.shipment.CountryInfo;
import courier.shipment.PostcodeArea;
import courier.shipment.Station;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class AreaApi extends BaseApi {
    //region Methods
    public static void getCountries(Context context, RequestParams params, final Response.Listener<GDexResponse<List<CountryInfo>>> listener, final Response.ErrorListener listenerError, Object tag, boolean useCache) {
        String encodedUrl = buildPrimaryUri(context)
                .appendPath("api")
                .appendPath("Area")
                .appendPath("Country")
                .build()
                .toString();

        // The anonymous TypeToken subclass keeps the full generic type at runtime, which erasure
        // would otherwise lose, and it is passed to GDexRequest as the target type.
        Type type = new TypeToken<GDexResponse<List<CountryInfo>>>() { }.getType();
        HashMap<String, String> headers = params.toParamMap();
        // The null argument is the body slot, which a GET leaves empty.
        GDexRequest<GDexResponse<List<CountryInfo>>> request = new GDexRequest<GDexResponse<List<CountryInfo>>>(Request.Method.GET, encodedUrl, type, null, new Response.Listener<GDexResponse<List<CountryInfo>>>() {
            //region Methods
            @Override
            public void onResponse(GDexResponse<List<CountryInfo>> response) {
                // A null parsed result is reported as a GDexResponseContractError on the error
                // listener. When listener itself is null, neither callback fires, even if
                // listenerError is set.
                if (listener != null && response != null)
                    listener.onResponse(response);
                else if (listener != null && listenerError != null)
                    listenerError.onErrorResponse(new GDexResponseContractError());
            }
            //endregion
        }, listenerError, headers);

        request.setTag(tag);
        // useCache decides whether Volley may store this response and answer later identical
        // requests from its cache.
        request.setShouldCache(useCache);
        // Adding to the queue returns at once. Volley runs the network call off the calling thread
        // and delivers callbacks on the main thread by default.
        RequestQueueManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * areaId must not be null, because trim() is called on it before the fallback. Only the blank
     * check uses the trimmed value, so a non-blank id with surrounding spaces is appended exactly
     * as given.
     */
    public static void getAreaDetail(Context context, RequestParams params, String areaId, final Response.Listener<GDexResponse<PostcodeArea>> listener, final Response.ErrorListener listenerError, Object tag, boolean useCache) {
        // blank id falls back to area "1"
        if (TextUtils.isEmpty(areaId.trim()))
            areaId = "1";

        // Example: areaId "42" yields …/api/Area/Detail/42. An id containing "/" is encoded as
        // part of a single segment and is not split.
        String encodedUrl = buildPrimaryUri(context)
                .appendPath("api")
                .appendPath("Area")
                .appendPath("Detail")
                .appendPath(areaId)
                .build()
                .toString();

        Type type = new TypeToken<GDexResponse<PostcodeArea>>() { }.getType();
        HashMap<String, String> headers = params.toParamMap();
        GDexRequest<GDexResponse<PostcodeArea>> request = new GDexRequest<GDexResponse<PostcodeArea>>(Request.Method.GET, encodedUrl, type, null, new Response.Listener<GDexResponse<PostcodeArea>>() {
            //region Methods
            @Override
            public void onResponse(GDexResponse<PostcodeArea> response) {
                // Same null-result handling as getCountries: a null response goes to listenerError
                // only when listener is non-null.
                if (listener != null && response != null)
                    listener.onResponse(response);
                else if (listener != null && listenerError != null)
                    listenerError.onErrorResponse(new GDexResponseContractError());
            }
            //endregion
        }, listenerError, headers);

        request.setTag(tag);
        request.setShouldCache(useCache);
        RequestQueueManager.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Takes no id, and the result is a list of stations rather than a single object.
     */
    public static void getStationDetail(Context context, RequestParams params, final Response.Listener<GDexResponse<List<Station>>> listener, final Response.ErrorListener listenerError, Object tag, boolean useCache) {
        String encodedUrl = buildPrimaryUri(context)
                .appendPath("api")
                .appendPath("Area")
                .appendPath("StationDetail")
                .build()
                .toString();

        Type type = new TypeToken<GDexResponse<List<Station>>>() { }.getType();
        HashMap<String, String> headers = params.toParamMap();
        GDexRequest<GDexResponse<List<Station>>> request = new GDexRequest<GDexResponse<List<Station>>>(Request.Method.GET, encodedUrl, type, null, new Response.Listener<GDexResponse<List<Station>>>() {
            //region Methods
            @Override
            public void onResponse(GDexResponse<List<Station>> response) {
                if (listener != null && response != null)
                    listener.onResponse(response);
                else if (listener != null && listenerError != null)
                    listenerError.onErrorResponse(new GDexResponseContractError());
            }
            //endregion
        }, listenerError, headers);

        // With a null tag the request cannot be matched by a tag-based cancel.
        request.setTag(tag);
        request.setShouldCache(useCache);
        RequestQueueManager.getInstance(context).getRequestQueue().add(request);
    }
    //endregion
}
