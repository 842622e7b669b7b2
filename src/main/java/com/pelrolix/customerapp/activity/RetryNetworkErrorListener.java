/*
 * Retry button for the network error dialog. A click calls loadTrackingStatus again with the
 * consignment note stored in the creating error listener, so it repeats the same lookup.
 */
package com.pelrolix.customerapp.activity;

import android.content.DialogInterface;

class RetryNetworkErrorListener implements DialogInterface.OnClickListener {
    final TrackingErrorListener listener;

    RetryNetworkErrorListener(TrackingErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.detailActivity.loadTrackingStatus(this.listener.consignmentNote);
    }
}
