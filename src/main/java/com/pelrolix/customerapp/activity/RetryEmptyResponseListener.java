/*
 * Retry button for the null-response dialog. A click calls loadTrackingStatus again with the
 * consignment note stored in the creating response listener, so it repeats the same lookup.
 */
package com.pelrolix.customerapp.activity;

import android.content.DialogInterface;

class RetryEmptyResponseListener implements DialogInterface.OnClickListener {
    final TrackingInfoResponseListener listener;

    RetryEmptyResponseListener(TrackingInfoResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.detailActivity.loadTrackingStatus(this.listener.consignmentNote);
    }
}
