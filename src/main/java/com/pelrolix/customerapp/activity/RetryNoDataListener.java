/*
 * Retry button for the success-without-data dialog. A click calls loadTrackingStatus again with
 * the consignment note stored in the creating response listener, so it repeats the same lookup.
 */
package com.pelrolix.customerapp.activity;

import android.content.DialogInterface;

class RetryNoDataListener implements DialogInterface.OnClickListener {
    final TrackingInfoResponseListener listener;

    RetryNoDataListener(TrackingInfoResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.detailActivity.loadTrackingStatus(this.listener.consignmentNote);
    }
}
