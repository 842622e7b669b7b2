/*
 * Requests a shipping rate quote by posting a RateRequest to the primary server's
 * api/Rate/Calculate endpoint, and the RateQuote comes back through the listener. It follows the
 * same sequence as the other API classes: build the URL, capture the generic type with TypeToken,
 * use the RequestParams map as headers, wrap the listener, and add the request to the
 * RequestQueueManager queue.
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

import courier.shipment.RateQuote;
import courier.shipment.RateRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RateApi extends BaseApi {
    //region Methods
    public static void calculateRate(Context context, RequestParams params, RateRequest rateRequest, final Response.Listener<GDexResponse<RateQuote>> listener, final Response.ErrorListener listenerError, Object tag, boolean useCache) {
        // Uses the primary root like AreaApi, not the secondary one used by DeliveryApi and
        // EmailApi.
        String encodedUrl = buildPrimaryUri(context)
                .appendPath("api")
                .appendPath("Rate")
                .appendPath("Calculate")
                .build()
                .toString();

        Type type = new TypeToken<GDexResponse<RateQuote>>() { }.getType();
        HashMap<String, String> headers = params.toParamMap();
        // rateRequest fills the body slot of this POST, and it is not checked for null here.
        GDexRequest<GDexResponse<RateQuote>> request = new GDexRequest<GDexResponse<RateQuote>>(Request.Method.POST, encodedUrl, type, rateRequest, new Response.Listener<GDexResponse<RateQuote>>() {
            //region Methods
            @Override
            public void onResponse(GDexResponse<RateQuote> response) {
                // A null result is reported as GDexResponseContractError only when both listeners
                // are non-null.
                if (listener != null && response != null)
                    listener.onResponse(response);
                else if (listener != null && listenerError != null)
                    listenerError.onErrorResponse(new GDexResponseContractError());
            }
            //endregion
        }, listenerError, headers);

        request.setTag(tag);
        // With useCache true, a later identical request may be answered from Volley's cache
        // instead of recalculating.
        request.setShouldCache(useCache);
        RequestQueueManager.getInstance(context).getRequestQueue().add(request);
    }
    //endregion
}
