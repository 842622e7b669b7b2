/*
 * Dialog button handler for the dialog shown on a null response. A click finishes the detail
 * activity held by the response listener that built it.
 */
package com.pelrolix.customerapp.activity;

import android.content.DialogInterface;

class CloseEmptyResponseListener implements DialogInterface.OnClickListener {
    final TrackingInfoResponseListener listener;

    CloseEmptyResponseListener(TrackingInfoResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.detailActivity.finish();
    }
}
