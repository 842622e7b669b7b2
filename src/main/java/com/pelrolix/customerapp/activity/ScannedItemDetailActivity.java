/*
 * Shows one scanned consignment from local scan history and refreshes its tracking timeline from
 * the server. onCreate reads the CN extra and loads the stored record into trackingRecord; if
 * either is missing, it stops with a close-only dialog. Otherwise updateCnDetails fills the header
 * and a first diagram from the stored status, and refreshStatusDetails picks an invalid-CN
 * message, a no-record message or a network call. loadTrackingStatus shows the loader and hands
 * fresh TrackingInfoResponseListener and TrackingErrorListener objects to DeliveryApi. Those call
 * back into showStatusView, showTrackingDetails, showNoRecordMessage and showDialog, and their
 * retry buttons re-enter loadTrackingStatus.
 */
package com.pelrolix.customerapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.config.AppConfig;
import app.db.CnScanHistoryDb;
import app.realm.model.CnDeliveryStatus;
import app.request.api.DeliveryApi;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.Logger;
import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.volley.RequestQueueManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import courier.shipment.ConsignmentDetail;
import courier.shipment.CourierEnums;
import courier.shipment.TrackingEvent;

public class ScannedItemDetailActivity extends BaseActivity {

    /**
     * Used as the prefix of every log line and passed as the tag of each tracking request, which
     * onDestroy uses to cancel pending requests.
     */
    public static final String TAG = Logger.makeLogTag("ScannedItemDetailActivity");

    private Toolbar toolbar;

    /**
     * Crashlytics breadcrumb log. It is package-visible so both network listeners write to the
     * same log as the activity.
     */
    FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();

    //containers
    private View statusView;
    /**
     * Holds the timeline rows. Every render path clears it before adding, so rows never pile up
     * across reloads or retries.
     */
    private LinearLayout statusDetailContainer;
    /**
     * Shown in place of statusView while a request runs. showLoader and showStatusView switch both
     * views together, so only one of the two is visible at a time.
     */
    private View loaderView;
    private TextView loaderTextView;

    //first view
    private ImageView diagramImageView;
    /**
     * Shows the same CN as secondCnTextView; updateCnDetails always sets the two together.
     */
    private TextView firstCnTextView;
    private TextView shippingDateTextView;

    //second view
    private TextView secondCnTextView;

    /**
     * Local scan-history record for the CN, set once in onCreate. It is package-visible because
     * TrackingInfoResponseListener compares the server's CN against it.
     */
    CnDeliveryStatus trackingRecord;

    /**
     * Each diagram setter below swaps diagramImageView to one stage image. A later call overwrites
     * an earlier one, so the last setter to run decides what shows.
     */
    private void setClaimDiagram() {

        diagramImageView.setImageResource(R.drawable.img_cn_tracking_diagram_claim);
    }

    private void setDefaultDiagram() {

        diagramImageView.setImageResource(R.drawable.img_cn_tracking_diagram_default);
    }

    private void setInTransitDiagram() {

        diagramImageView.setImageResource(R.drawable.img_cn_tracking_diagram_in_transit);
    }

    private void setOutForDeliveryDiagram() {
        diagramImageView.setImageResource(R.drawable.img_cn_tracking_diagram_ofd);
    }

    private void setDeliveredDiagram() {
        diagramImageView.setImageResource(R.drawable.img_cn_tracking_diagram_delivered);
    }

    private void setPickupDiagram() {
        diagramImageView.setImageResource(R.drawable.img_cn_tracking_diagram_pickup);
    }

    private void setReturnToShipperDiagram() {

        diagramImageView.setImageResource(R.drawable.img_cn_tracking_diagram_rts);
    }

    /**
     * Shows the loader first, then starts the request with new listeners bound to this activity
     * and this CN, so a retry from their dialogs reuses the same CN. Every listener branch that
     * runs while the activity is not finishing calls showStatusView, which takes the loader down
     * again.
     */
    final void loadTrackingStatus(String consignmentNote) {
        showLoader(getString(R.string.api_call_progressing_get_cn_tracking_status_info));

        DeliveryApi.getDeliveryStatus(
                this,
                AppConfig.loadAppInfo(this),
                consignmentNote,
                new TrackingInfoResponseListener(this, consignmentNote),
                new TrackingErrorListener(this, consignmentNote),
                TAG,
                false);
    }

    /**
     * Called before each dialog or result render, so the outcome is never hidden behind the
     * loader.
     */
    final void showStatusView() {
        statusView.setVisibility(View.VISIBLE);
        loaderView.setVisibility(View.GONE);
        loaderTextView.setText(null);
    }

    private void clearStatusDetails() {
        // Only refreshStatusDetails calls this. On its load branch the container stays empty until
        // the response listener fills it.
        statusDetailContainer.removeAllViewsInLayout();
    }

    /**
     * Replaces the timeline with one fixed "Invalid CN" line and resets the diagram. setPadding
     * takes pixels, so 16 is a pixel value, not dp.
     */
    private void showInvalidCnMessage() {
        statusDetailContainer.removeAllViewsInLayout();
        setDefaultDiagram();

        TextView infoTextView = new TextView(this);
        infoTextView.setText("Invalid CN");
        infoTextView.setTextAppearance(this, R.style.TextAppearance_AppCompat_Body2);
        infoTextView.setPadding(0, 16, 0, 16);

        statusDetailContainer.addView(infoTextView);
    }

    /**
     * Same layout as the invalid-CN message but with the no-record string. It is package-visible
     * because the response listener falls back to it.
     */
    final void showNoRecordMessage() {
        statusDetailContainer.removeAllViewsInLayout();
        setDefaultDiagram();

        TextView infoTextView = new TextView(this);
        infoTextView.setText(getString(R.string.general_label_no_record_found));
        infoTextView.setTextAppearance(this, R.style.TextAppearance_AppCompat_Body2);
        infoTextView.setPadding(0, 16, 0, 16);

        statusDetailContainer.addView(infoTextView);
    }

    /**
     * Renders a server ConsignmentDetail: it picks the diagram from the latest status, then adds
     * three rows for each usable event. A null detail or a null status list shows the no-record
     * message instead.
     */
    final void showTrackingDetails(ConsignmentDetail consignmentDetail) {

        if (consignmentDetail == null || consignmentDetail.getStatusList() == null) {
            showNoRecordMessage();
            return;
        }

        statusDetailContainer.removeAllViewsInLayout();

        //set diagram
        if (consignmentDetail.getLatestStatus() == null ||
                CourierEnums.ShipmentStatus.PENDING == consignmentDetail.getLatestStatus()) {
            // Example: latest status PENDING with zero events shows no record. Latest status null
            // with zero events falls through to the default diagram and an empty timeline.
            if (consignmentDetail.getLatestStatus() != null &&
                    CourierEnums.ShipmentStatus.PENDING == consignmentDetail.getLatestStatus() &&
                    consignmentDetail.getStatusList() != null &&
                    consignmentDetail.getStatusList().size() < 1) {
                showNoRecordMessage();
                return;
            }
            setDefaultDiagram();
        } else {
            // PENDING never reaches this switch because the branch above handles it. UNDL shares
            // the in-transit image, and any status not listed gets the default one.
            switch (consignmentDetail.getLatestStatus()) {
                case PICKUP:
                    setPickupDiagram();
                    break;
                case IN_TRANSIT:
                case UNDL:
                    setInTransitDiagram();
                    break;
                case OFD:
                    setOutForDeliveryDiagram();
                    break;
                case POD:
                    setDeliveredDiagram();
                    break;
                case RTS:
                    setReturnToShipperDiagram();
                    break;
                case CLAIM:
                    setClaimDiagram();
                    break;
                default:
                    setDefaultDiagram();
            }
        }

        //details
        for (TrackingEvent eachStatus : consignmentDetail.getStatusList()) {
            // An event is skipped if it is null, has a blank detail, has a null status, or has a
            // status outside the eight listed. If every event is skipped, the container stays
            // empty while the diagram is still set.
            if (eachStatus == null ||
                    eachStatus.getStatusDetail() == null ||
                    TextUtils.isEmpty(eachStatus.getStatusDetail().trim()) ||
                    eachStatus.getStatus() == null ||
                    (!(
                            CourierEnums.ShipmentStatus.PENDING == eachStatus.getStatus() ||
                                    CourierEnums.ShipmentStatus.PICKUP == eachStatus.getStatus() ||
                                    CourierEnums.ShipmentStatus.IN_TRANSIT == eachStatus.getStatus() ||
                                    CourierEnums.ShipmentStatus.OFD == eachStatus.getStatus() ||
                                    CourierEnums.ShipmentStatus.POD == eachStatus.getStatus() ||
                                    CourierEnums.ShipmentStatus.RTS == eachStatus.getStatus() ||
                                    CourierEnums.ShipmentStatus.CLAIM == eachStatus.getStatus() ||
                                    CourierEnums.ShipmentStatus.UNDL == eachStatus.getStatus()
                    ))
            ) continue;

            TextView tvDateTime = new TextView(this);
            // A missing scan date shows " - ", the same placeholder the header uses.
            if (eachStatus.getScanDate() != null) {
                tvDateTime.setText(DateUtils.DateFormatter.format(eachStatus.getScanDate()));
            } else {
                tvDateTime.setText(" - ");
            }
            tvDateTime.setTextAppearance(this, R.style.TextAppearance_AppCompat_Caption);
            tvDateTime.setPadding(0, 16, 0, 0);

            //detail
            TextView tvDetailText = new TextView(this);
            tvDetailText.setText(eachStatus.getStatusDetail());
            tvDetailText.setTextAppearance(this, R.style.TextAppearance_AppCompat_Body2);
            tvDetailText.setPadding(0, 4, 0, 4);

            //location
            TextView tvLocation = new TextView(this);
            // A null location still renders the row, as "in " with nothing after it.
            tvLocation.setText("in " + (eachStatus.getLocation() != null ? eachStatus.getLocation() : ""));
            tvLocation.setTextAppearance(this, R.style.TextAppearance_AppCompat_Body1);
            tvLocation.setPadding(0, 0, 0, 4);

            // Each event adds its rows in date, detail, location order, and events keep the order
            // of the server's list.
            statusDetailContainer.addView(tvDateTime);
            statusDetailContainer.addView(tvDetailText);
            statusDetailContainer.addView(tvLocation);
        }
    }

    /**
     * Package-visible entry point for the listeners. It passes straight through to
     * showDialogIfActive, so the finishing check applies to their dialogs too.
     */
    final void showDialog(final Context context,
                               final String title,
                               final String message,
                               final boolean isCancellable,
                               final String btnPositiveText,
                               final DialogInterface.OnClickListener positiveListener,
                               final String btnNeutralText,
                               final DialogInterface.OnClickListener neutralListener,
                               final String btnNegativeText,
                               final DialogInterface.OnClickListener negativeListener) {

        showDialogIfActive(context, title, message, isCancellable, btnPositiveText, positiveListener
                , btnNeutralText, neutralListener, btnNegativeText, negativeListener);
    }

    private void showDialogIfActive(Context context,
                                    final String title,
                                    final String message,
                                    final boolean isCancellable,
                                    final String btnPositiveText,
                                    final DialogInterface.OnClickListener positiveListener,
                                    final String btnNeutralText,
                                    final DialogInterface.OnClickListener neutralListener,
                                    final String btnNegativeText,
                                    final DialogInterface.OnClickListener negativeListener) {

        // The dialog is built and shown only while the activity is not finishing. Otherwise the
        // call does nothing, and none of the passed button listeners can run.
        if (!isFinishing()) {
            DialogUtils.createAlertDialogWithThreeButtons(context,
                    title,
                    message,
                    isCancellable,
                    btnPositiveText, positiveListener,
                    btnNeutralText, neutralListener,
                    btnNegativeText, negativeListener).show();
        }
    }

    /**
     * Inverse of showStatusView: hides the status area and shows the loader with the given label.
     */
    private void showLoader(String loaderLabel) {
        statusView.setVisibility(View.GONE);
        loaderView.setVisibility(View.VISIBLE);
        loaderTextView.setText(loaderLabel);
    }

    /**
     * Fills the header from trackingRecord, picks a first diagram from the stored status string,
     * then calls refreshStatusDetails. The fields start as " - ", so a blank CN or a missing first
     * scan date keeps the placeholder.
     */
    protected void updateCnDetails() {

        firstCnTextView.setText(" - ");
        secondCnTextView.setText(" - ");
        shippingDateTextView.setText(" - ");

        // Makes the status area visible before refreshStatusDetails writes into it. The load
        // branch of refreshStatusDetails switches back to the loader.
        showStatusView();

        if (trackingRecord != null) {

            if (trackingRecord.getConsignmentNote() != null &&
                    !TextUtils.isEmpty(trackingRecord.getConsignmentNote().trim())) {
                firstCnTextView.setText(trackingRecord.getConsignmentNote());
                secondCnTextView.setText(trackingRecord.getConsignmentNote());
            }

            if (trackingRecord.getFirstScanDateTime() != null) {
                final String startShippingMessage = "Start shipping on " + DateUtils.DateFormatter.format(trackingRecord.getFirstScanDateTime());
                shippingDateTextView.setText(startShippingMessage);
            }
        }

        //set diagram
        if (trackingRecord != null) {
            // Stored status strings are compared ignoring case; for example, "in transit" picks
            // the in-transit diagram. "Pending" and unknown strings get the default image, and a
            // server result shown later by showTrackingDetails can replace this diagram.
            if (!trackingRecord.isCnValid()) {
                setDefaultDiagram();
            } else if ("Delivered".equalsIgnoreCase(trackingRecord.getConsignmentNoteStatus())) {
                setDeliveredDiagram();
            } else if ("Return To Shipper".equalsIgnoreCase(trackingRecord.getConsignmentNoteStatus())) {
                setReturnToShipperDiagram();
            } else if ("Claim".equalsIgnoreCase(trackingRecord.getConsignmentNoteStatus())) {
                setClaimDiagram();
            } else if ("Out For Delivery".equalsIgnoreCase(trackingRecord.getConsignmentNoteStatus())) {
                setOutForDeliveryDiagram();
            } else if ("In Transit".equalsIgnoreCase(trackingRecord.getConsignmentNoteStatus())) {
                setInTransitDiagram();
            } else if ("Pickup".equalsIgnoreCase(trackingRecord.getConsignmentNoteStatus())) {
                setPickupDiagram();
            } else {
                setDefaultDiagram();
            }
        } else {
            setDefaultDiagram();
        }

        refreshStatusDetails();
    }

    /**
     * Requires a non-null trackingRecord; onCreate only reaches this point after checking that.
     */
    protected void refreshStatusDetails() {

        clearStatusDetails();

        if (!trackingRecord.isCnValid()) {
            showInvalidCnMessage();
        }
        else if (!("Pending".equalsIgnoreCase(trackingRecord.getConsignmentNoteStatus())
                || "Pickup".equalsIgnoreCase(trackingRecord.getConsignmentNoteStatus())
                || "In Transit".equalsIgnoreCase(trackingRecord.getConsignmentNoteStatus())
                || "Out For Delivery".equalsIgnoreCase(trackingRecord.getConsignmentNoteStatus())
                || "Delivered".equalsIgnoreCase(trackingRecord.getConsignmentNoteStatus())
                || "Return To Shipper".equalsIgnoreCase(trackingRecord.getConsignmentNoteStatus())
                || "Claim".equalsIgnoreCase(trackingRecord.getConsignmentNoteStatus())
        )){
            showNoRecordMessage();
        }
        else {
            loadTrackingStatus(trackingRecord.getConsignmentNote());
        }
    }

    //Activity life cycle management
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.log(TAG + " onCreate()");
        setContentView(R.layout.activity_scanned_item_detail);

        // toolbar
        this.toolbar = findViewById(R.id.toolbar);

        //containers
        statusView = findViewById(R.id.item_detail_status_view);
        statusDetailContainer = findViewById(R.id.item_detail_status_detail_textView_container);
        loaderView = findViewById(R.id.loader_view);
        loaderTextView = findViewById(R.id.loader_text);

        //first view
        diagramImageView = this.findViewById(R.id.item_detail_status_diagram);
        firstCnTextView = findViewById(R.id.item_detail_first_view_cn);
        shippingDateTextView = findViewById(R.id.item_detail_first_view_shipping_date_time);

        //second view
        secondCnTextView = findViewById(R.id.item_detail_second_view_cn);

        //check necessary information
        Bundle bundle = getIntent().getExtras();

        // Each of the three checks below logs to Crashlytics, shows a dialog whose only button
        // finishes the activity, and returns. A failed check returns before the toolbar is set up
        // and before any request is made.
        if (bundle == null) {

            logger.log(TAG + " onCreate() occurred NullPointerException");
            //log exception
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException(
                    TAG + "getIntent().getExtras() returns null value. Does not have sufficient information to display scan history item."));

            // show popup dialog
            if (!isFinishing()) {
                showDialogIfActive(this,
                        null,
                        getString(R.string.general_label_missing_information),
                        false,
                        getString(R.string.general_close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ScannedItemDetailActivity.this.finish();
                            }
                        },
                        null, null,
                        null, null
                );
            }

            //exit
            return;
        }
        //check necessary information(CN)
        String cn;
        // The CN arrives in the "scannedItemDetailCn" extra; a missing key gives null here.
        if((cn = bundle.getString("scannedItemDetailCn")) == null){

            logger.log(TAG + " onCreate() occurred NullPointerException(CN)");
            //log exception
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException(
                    TAG + "getIntent().getExtras() returns null value. Does not have sufficient information of CN to display scan history item."));

            // show popup dialog
            if (!isFinishing()) {
                showDialogIfActive(this,
                        null,
                        getString(R.string.general_label_missing_information),
                        false,
                        getString(R.string.general_close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ScannedItemDetailActivity.this.finish();
                            }
                        },
                        null, null,
                        null, null
                );
            }
            return;
        }
        // Local lookup by CN. The record must exist and hold a non-blank CN, since both the header
        // text and the server comparison use it.
        trackingRecord = CnScanHistoryDb.getScanHistoryByCn(cn);

        if (trackingRecord == null
                || trackingRecord.getConsignmentNote() == null
                || TextUtils.isEmpty(trackingRecord.getConsignmentNote().trim())) {

            logger.log(TAG + " onCreate() occurred NullPointerException(CN)");
            //log exception
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException(
                    TAG + " cannot found CN record in local DB. Does not have sufficient information of CN to display scan history item."));

            // show popup dialog
            if (!isFinishing()) {
                showDialogIfActive(this,
                        null,
                        getString(R.string.general_label_missing_information),
                        false,
                        getString(R.string.general_close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ScannedItemDetailActivity.this.finish();
                            }
                        },
                        null, null,
                        null, null
                );
            }
            return;
        }

        //setup toolbar
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        // Up navigation is enabled here and handled in onOptionsItemSelected, which finishes the
        // activity.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.general_label_cn_details));
        }

        //update record details
        updateCnDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.log(TAG + " onDestroy()");

        // Volley's cancelAll(Object) drops requests whose tag equals TAG, the tag they carry. A
        // cancelled request delivers to neither listener; one still running while the screen is
        // only stopped goes on, so its loader is closed by its answer.
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(TAG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow arrives as android.R.id.home; finishing closes this screen
            // rather than starting a parent activity.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The lifecycle callbacks from here on only add Crashlytics breadcrumbs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        logger.log(TAG + " onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.log(TAG + " onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        logger.log(TAG + " onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        logger.log(TAG + " onStop()");
    }
}
