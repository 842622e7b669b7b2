/*
 * Dialog button handler for the network error dialog. A click finishes the detail activity held by
 * the error listener that created it.
 */
package com.pelrolix.customerapp.activity;

import android.content.DialogInterface;

class CloseNetworkErrorListener implements DialogInterface.OnClickListener {
    final TrackingErrorListener listener;

    CloseNetworkErrorListener(TrackingErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.detailActivity.finish();
    }
}
