/*
 * Volley error callback for a tracking request. Unless the activity is finishing, it logs the HTTP
 * status code when there is one and reports errors other than connectivity ones to Crashlytics. It
 * then hides the loader and offers a Retry/Close dialog whose message comes from the error.
 */
package com.pelrolix.customerapp.activity;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.exception.GDexGetCnTrackingStatusException;
import com.pelrolix.customerapp.volley.VolleyErrorMessages;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;

class TrackingErrorListener implements Response.ErrorListener {

    final ScannedItemDetailActivity detailActivity;
    /**
     * The CN this request was made for; the retry listener reads it so a retry repeats the same
     * lookup.
     */
    final String consignmentNote;

    TrackingErrorListener(ScannedItemDetailActivity activity, String consignmentNote) {
        this.detailActivity = activity;
        this.consignmentNote = consignmentNote;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (detailActivity.isFinishing()) return;
        if(error.networkResponse != null){
            detailActivity.logger.log(ScannedItemDetailActivity.TAG + " Status code : " + error.networkResponse.statusCode);
        }

        // NetworkError and TimeoutError are not reported. In Volley, NoConnectionError extends
        // NetworkError, so it is skipped too.
        if (!(error instanceof NetworkError) &&
                !(error instanceof TimeoutError)) {
            FirebaseCrashlytics.getInstance().recordException(new GDexGetCnTrackingStatusException(error + " Date:" + new Date()));
        }

        String message = VolleyErrorMessages.getErrorMessage(detailActivity, error);

        // Hides the loader before the dialog so the status area sits behind it.
        detailActivity.showStatusView();
        detailActivity.showDialog(detailActivity,
                null,
                message,
                false,
                detailActivity.getString(R.string.general_retry),
                new RetryNetworkErrorListener(this),
                detailActivity.getString(R.string.general_close),
                new CloseNetworkErrorListener(this),
                null, null
        );
    }
}
