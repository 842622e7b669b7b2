/*
 * Queries delivery tracking on the secondary server under app/CustomerApp. getDeliveryStatus sends
 * a GET for one consignment note's detail. getLatestDeliveryStatus sends a POST carrying a list of
 * note numbers and gets back their latest statuses. Both use the shared pattern: a URL from
 * buildSecondaryUri, a Gson TypeToken for the generic result, the RequestParams map as headers,
 * and a wrapper listener that turns a null result into GDexResponseContractError. Each request is
 * then added to the RequestQueueManager queue.
 */
package app.request.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pelrolix.customerapp.volley.GDexRequest;
import com.pelrolix.customerapp.volley.GDexResponse;
import com.pelrolix.customerapp.volley.GDexResponseContractError;
import com.pelrolix.customerapp.volley.RequestQueueManager;
import com.google.gson.reflect.TypeToken;

import app.request.RequestParams;

import courier.shipment.ConsignmentDetail;
import courier.shipment.ConsignmentNote;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class DeliveryApi extends BaseApi {
    //region Methods
    public static void getDeliveryStatus(Context context, RequestParams params, String noteNumber, final Response.Listener<GDexResponse<ConsignmentDetail>> listener, final Response.ErrorListener listenerError, Object tag, boolean useCache) {
        // The note number becomes the last path segment. For example, "AB123" gives
        // …/app/CustomerApp/DeliveryStatus/AB123, and any reserved characters in it are
        // percent-encoded.
        String encodedUrl = buildSecondaryUri(context)
                .appendPath("app")
                .appendPath("CustomerApp")
                .appendPath("DeliveryStatus")
                .appendPath(noteNumber)
                .build()
                .toString();

        Type type = new TypeToken<GDexResponse<ConsignmentDetail>>() { }.getType();
        HashMap<String, String> headers = params.toParamMap();
        GDexRequest<GDexResponse<ConsignmentDetail>> request = new GDexRequest<GDexResponse<ConsignmentDetail>>(Request.Method.GET, encodedUrl, type, null, new Response.Listener<GDexResponse<ConsignmentDetail>>() {
            //region Methods
            @Override
            public void onResponse(GDexResponse<ConsignmentDetail> response) {
                // A null result becomes a contract error for listenerError. If listener is null,
                // nothing is reported.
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
     * All note numbers go in one POST body rather than one GET per note. The list is handed to
     * GDexRequest as the body.
     */
    public static void getLatestDeliveryStatus(Context context, RequestParams params, List<String> noteNumbers, final Response.Listener<GDexResponse<List<ConsignmentNote>>> listener, final Response.ErrorListener listenerError, Object tag, boolean useCache) {
        // The path holds no note id, because the notes are sent only in the body.
        String encodedUrl = buildSecondaryUri(context)
                .appendPath("app")
                .appendPath("CustomerApp")
                .appendPath("LatestDeliveryStatus")
                .build()
                .toString();

        Type type = new TypeToken<GDexResponse<List<ConsignmentNote>>>() { }.getType();
        HashMap<String, String> headers = params.toParamMap();
        // noteNumbers takes the body slot that the GET methods leave null. The list is passed
        // through without a size check, so an empty list is still posted.
        GDexRequest<GDexResponse<List<ConsignmentNote>>> request = new GDexRequest<GDexResponse<List<ConsignmentNote>>>(Request.Method.POST, encodedUrl, type, noteNumbers, new Response.Listener<GDexResponse<List<ConsignmentNote>>>() {
            //region Methods
            @Override
            public void onResponse(GDexResponse<List<ConsignmentNote>> response) {
                // Same wrapper logic as getDeliveryStatus, only for the list result type.
                if (listener != null && response != null)
                    listener.onResponse(response);
                else if (listener != null && listenerError != null)
                    listenerError.onErrorResponse(new GDexResponseContractError());
            }
            //endregion
        }, listenerError, headers);

        request.setTag(tag);
        // Caching is applied to this POST as well, depending on useCache.
        request.setShouldCache(useCache);
        RequestQueueManager.getInstance(context).getRequestQueue().add(request);
    }
    //endregion
}
