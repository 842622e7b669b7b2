/*
 * Dialog button handler for the "fail" status dialog. A click finishes the detail activity held by
 * the response listener that created it.
 */
package com.pelrolix.customerapp.activity;

import android.content.DialogInterface;

class CloseFailListener implements DialogInterface.OnClickListener {
    final TrackingInfoResponseListener listener;

    CloseFailListener(TrackingInfoResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.detailActivity.finish();
    }
}
