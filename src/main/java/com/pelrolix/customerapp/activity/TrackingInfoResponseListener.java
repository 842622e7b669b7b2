/*
 * Volley success callback for a tracking request; it routes the parsed server envelope by its
 * status string. A "success" with data is checked against the activity's stored CN and the known
 * statuses before showTrackingDetails runs, and the no-record message shows otherwise. Success
 * without data, "fail", any other status and a null response each log or report to Crashlytics and
 * show a Retry/Close dialog with their own listener pair. Every branch calls showStatusView first,
 * so the loader is gone when the result or dialog appears. Nothing runs once the activity is
 * finishing.
 */
package com.pelrolix.customerapp.activity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.exception.GDexGetCnTrackingStatusException;
import com.pelrolix.customerapp.volley.GDexResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import courier.shipment.ConsignmentDetail;
import courier.shipment.CourierEnums;

class TrackingInfoResponseListener implements Response.Listener<GDexResponse<ConsignmentDetail>> {

    final ScannedItemDetailActivity detailActivity;
    /**
     * The CN this request was made for; the retry listeners pass it back to loadTrackingStatus.
     */
    final String consignmentNote;

    TrackingInfoResponseListener(ScannedItemDetailActivity detailActivity, String consignmentNote) {
        this.detailActivity = detailActivity;
        this.consignmentNote = consignmentNote;
    }

    @Override
    public void onResponse(GDexResponse<ConsignmentDetail> response) {
        // A response that arrives after finish() is dropped, so no view update or dialog happens
        // for a closing screen.
        if (detailActivity.isFinishing()) return;
        if(response != null) {
            // Status strings are matched exactly. Any value other than "success" or "fail", a
            // missing status included, takes the default branch.
            switch (String.valueOf(response.getStatus())) {
                // Success splits on whether data is present; both paths hide the loader before
                // showing anything.
                case "success":
                    if (response.getData() == null) {

                        detailActivity.logger.log(ScannedItemDetailActivity.TAG + " _getTrackingInfoFromServer() Status : " + response.getStatus());
                        detailActivity.logger.log(ScannedItemDetailActivity.TAG + " _getTrackingInfoFromServer() respond.getData null");
                        //log exception
                        FirebaseCrashlytics.getInstance().recordException(new GDexGetCnTrackingStatusException(
                                detailActivity.getString(R.string.error_200_unknown)));

                        String dialogMessage;
                        // A null or empty server error falls back to the generic unknown-status
                        // string; otherwise the server's own text is shown as it is.
                        if (response.getError() == null || TextUtils.isEmpty(response.getError())) {
                            dialogMessage =
                                    detailActivity.getString(R.string.volley_error_200_status_unknown_default);
                        } else {
                            dialogMessage =
                                    response.getError();
                        }

                        // show popup dialog
                        detailActivity.showStatusView();
                        detailActivity.showDialog(detailActivity,
                                null,
                                dialogMessage,
                                false,
                                detailActivity.getString(R.string.general_retry),
                                new RetryNoDataListener(this),
                                detailActivity.getString(R.string.general_close),
                                new CloseNoDataListener(this),
                                null, null
                        );

                    } else {
                        ConsignmentDetail consignmentDetail = response.getData();

                        detailActivity.showStatusView();
                        // Server data is shown only if its CN is non-blank, exactly equals the
                        // stored CN (case and surrounding spaces count), and its latest status is
                        // one of the eight known values. Example: a stored "ABC1" with a server
                        // "abc1" gives the no-record message. A null latest status also fails this
                        // test, so from this path showTrackingDetails never gets one.
                        if (consignmentDetail != null
                                && consignmentDetail.getConsignmentNote() != null
                                && !TextUtils.isEmpty(consignmentDetail.getConsignmentNote().trim())
                                && consignmentDetail.getConsignmentNote().equals(detailActivity.trackingRecord.getConsignmentNote())
                                && ( CourierEnums.ShipmentStatus.PENDING == consignmentDetail.getLatestStatus() ||
                                CourierEnums.ShipmentStatus.PICKUP == consignmentDetail.getLatestStatus() ||
                                CourierEnums.ShipmentStatus.IN_TRANSIT == consignmentDetail.getLatestStatus() ||
                                CourierEnums.ShipmentStatus.OFD == consignmentDetail.getLatestStatus() ||
                                CourierEnums.ShipmentStatus.POD == consignmentDetail.getLatestStatus() ||
                                CourierEnums.ShipmentStatus.RTS == consignmentDetail.getLatestStatus() ||
                                CourierEnums.ShipmentStatus.CLAIM == consignmentDetail.getLatestStatus() ||
                                CourierEnums.ShipmentStatus.UNDL == consignmentDetail.getLatestStatus() )
                                ) {
                            detailActivity.showTrackingDetails(consignmentDetail);
                        } else {
                            detailActivity.showNoRecordMessage();
                        }
                    }
                    break;
                // Breadcrumbs with the status and the server error are logged before the exception
                // is recorded.
                case "fail":
                    detailActivity.logger.log(ScannedItemDetailActivity.TAG + " _getTrackingInfoFromServer() Status : " + response.getStatus());
                    detailActivity.logger.log(ScannedItemDetailActivity.TAG + " _getTrackingInfoFromServer() Error: " + response.getError());
                    //log exception
                    FirebaseCrashlytics.getInstance().recordException(new GDexGetCnTrackingStatusException(detailActivity.getString(R.string.error_200_fail)));

                    String dialogMessage;
                    // Same fallback rule as the success branch, but with the fail-specific default
                    // string.
                    if (response.getError() == null || TextUtils.isEmpty(response.getError())) {
                        dialogMessage =
                                detailActivity.getString(R.string.volley_error_200_status_fail_default);
                    } else {
                        dialogMessage =
                                response.getError();
                    }

                    // show popup dialog
                    detailActivity.showStatusView();
                    detailActivity.showDialog(detailActivity,
                            null,
                            dialogMessage,
                            false,
                            detailActivity.getString(R.string.general_retry),
                            new RetryFailListener(this),
                            detailActivity.getString(R.string.general_close),
                            new CloseFailListener(this),
                            null, null
                    );
                    break;
                default:

                    detailActivity.logger.log(ScannedItemDetailActivity.TAG + " _getTrackingInfoFromServer() Status : " + response.getStatus());
                    detailActivity.logger.log(ScannedItemDetailActivity.TAG + " _getTrackingInfoFromServer() Error: " + response.getError());
                    //log exception
                    FirebaseCrashlytics.getInstance().recordException(new GDexGetCnTrackingStatusException(detailActivity.getString(R.string.error_200_unknown)));

                    // dialogMessage here is the variable declared in the "fail" case, because a
                    // switch block is one scope. Both branches assign it, so it is definitely
                    // assigned before the dialog uses it; moving or renaming that declaration
                    // breaks this case.
                    if (response.getError() == null || TextUtils.isEmpty(response.getError())) {
                        dialogMessage =
                                detailActivity.getString(R.string.volley_error_200_status_unknown_default);
                    } else {
                        dialogMessage =
                                response.getError();
                    }

                    // show popup dialog
                    detailActivity.showStatusView();
                    // The unknown-status pair acts like the other pairs: Retry reloads the same CN
                    // and Close finishes the activity.
                    detailActivity.showDialog(detailActivity,
                            null,
                            dialogMessage,
                            false,
                            detailActivity.getString(R.string.general_retry),
                            new RetryUnknownListener(this),
                            detailActivity.getString(R.string.general_close),
                            new CloseUnknownListener(this),
                            null, null
                    );
            }
        }
        else {
            //log exception
            FirebaseCrashlytics.getInstance().recordException(new GDexGetCnTrackingStatusException(
                    detailActivity.getString(R.string.error_200_empty_info)));

            // With no envelope there is no server error text, so a fixed message is shown after
            // reporting the empty-info error.
            String dialogMessage =
                    detailActivity.getString(R.string.volley_error_200_respond_null);

            // show popup dialog
            detailActivity.showStatusView();
            detailActivity.showDialog(detailActivity,
                    null,
                    dialogMessage,
                    false,
                    detailActivity.getString(R.string.general_retry),
                    new RetryEmptyResponseListener(this),
                    detailActivity.getString(R.string.general_close),
                    new CloseEmptyResponseListener(this),
                    null, null
            );
        }
    }
}
