/*
 * Posts a ContactForm to the secondary server's app/CustomerApp/SendEmail endpoint. The form is
 * the request body, the RequestParams map supplies the headers, and the result payload is typed
 * only as Object. As in the other API classes, a null parsed result is turned into
 * GDexResponseContractError, and the request goes onto the shared RequestQueueManager queue.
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

import courier.shipment.ContactForm;

import java.lang.reflect.Type;
import java.util.HashMap;

public class EmailApi extends BaseApi {
    //region Methods
    public static void sendEmail(Context context, RequestParams params, ContactForm contact, final Response.Listener<GDexResponse<Object>> listener, final Response.ErrorListener listenerError, Object tag, boolean useCache) {
        // Produces …/app/CustomerApp/SendEmail on the secondary root, the same host that
        // DeliveryApi uses.
        String encodedUrl = buildSecondaryUri(context)
                .appendPath("app")
                .appendPath("CustomerApp")
                .appendPath("SendEmail")
                .build()
                .toString();

        // Object as the payload type means no specific model is built for the reply, only the
        // GDexResponse wrapper.
        Type type = new TypeToken<GDexResponse<Object>>() { }.getType();
        HashMap<String, String> headers = params.toParamMap();
        // contact is passed in the body slot without any check, so a null form is handed to
        // GDexRequest as it is.
        GDexRequest<GDexResponse<Object>> request = new GDexRequest<GDexResponse<Object>>(Request.Method.POST, encodedUrl, type, contact, new Response.Listener<GDexResponse<Object>>() {
            //region Methods
            @Override
            public void onResponse(GDexResponse<Object> response) {
                // The success callback fires only for a non-null result, and a null one becomes a
                // contract error when both listeners exist.
                if (listener != null && response != null)
                    listener.onResponse(response);
                else if (listener != null && listenerError != null)
                    listenerError.onErrorResponse(new GDexResponseContractError());
            }
            //endregion
        }, listenerError, headers);

        request.setTag(tag);
        request.setShouldCache(useCache);
        // The send happens asynchronously, so this method returns before the server has seen the
        // form.
        RequestQueueManager.getInstance(context).getRequestQueue().add(request);
    }
    //endregion
}
