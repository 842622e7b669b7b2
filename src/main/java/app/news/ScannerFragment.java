/*
 * Runs a parcel barcode screen that builds a batch of up to twenty tracking numbers, from the
 * camera or typed in, and then asks the server for their latest delivery status. Camera results
 * enter through barcodeCallback and typed codes through submitManualBarcode, and both go through
 * attemptAddTrackingId. That method validates the code, upper-cases it and rejects duplicates
 * before appending to scanItems, the list shared with the RecyclerView adapter. Pressing done
 * sends the batch through fetchLatestDeliveryStatus. A successful, non-empty answer is saved, the
 * batch and its history label are reset, a refresh broadcast goes out and ScannedItemActivity
 * opens with the old batch in its extras.
 */
package app.news;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.activity.ScannedItemActivity;
import com.pelrolix.customerapp.exception.GDexGetLatestCnDeliveryStatusException;
import com.pelrolix.customerapp.volley.GDexResponse;
import com.pelrolix.customerapp.volley.RequestQueueManager;
import com.pelrolix.customerapp.volley.VolleyErrorMessages;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.config.AppConfig;
import app.db.CnScanHistoryDb;
import app.realm.model.ScanRecordTemp;
import app.scan.list.ScanRecordAdapter;
import app.request.api.DeliveryApi;
import courier.shipment.ConsignmentNote;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.KeyboardUtils;
import app.util.Logger;
import app.util.SettingsIntents;
import app.util.ValidationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ScannerFragment extends Fragment implements View.OnClickListener {

    /**
     * Prefixes every crash log line and also tags the status request, so onDestroy can cancel it
     * by this tag.
     */
    public static final String TAG = Logger.makeLogTag("ScannerFragment");

    /**
     * Chooses where feedback is shown: MANUAL puts errors on the text field, while SCAN writes
     * them into the scanner's status line.
     */
    public enum ScanMode {
        SCAN, MANUAL
    }

    /**
     * One-dimensional formats passed to the scan intent in setupViews, which limits what the
     * camera view decodes.
     */
    private static final Collection<String> SUPPORTED_FORMATS
            = listOf("CODE_128", "CODE_39", "CODABAR");

    /**
     * Only CAMERA is requested, although checkCameraPermission also compares READ_PHONE_STATE.
     */
    private String[] cameraPermissions = {Manifest.permission.CAMERA};

    private DecoratedBarcodeView scannerView;

    private RecyclerView recordRecycler;
    private ScanRecordAdapter scanRecordAdapter;

    private EditText barcodeInput;

    private ImageView addButton;
    private Button doneButton;

    /**
     * The batch being built; the adapter is given this same list through setItems after each
     * change, and resetScanState replaces it with a new list.
     */
    private List<ScanRecordTemp> scanItems;
    /**
     * Label for the current batch, created in setupViews and regenerated after each successful
     * submission; every ScanRecordTemp is built with it.
     */
    private String historyLabel;

    /**
     * Set only by showProgress, so dismissProgress must not run before a showProgress call.
     */
    private ProgressDialog progressDialog;

    private FirebaseCrashlytics crashReporter = FirebaseCrashlytics.getInstance();
    /**
     * Measured with SystemClock.elapsedRealtime, which is unaffected by wall-clock changes, unlike
     * lastScanTime below.
     */
    private long lastClickTime = 0;
    /**
     * Wall-clock time of the last accepted camera result; it starts at 0, so the first scan always
     * passes the throttle.
     */
    private long lastScanTime;

    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Ignore scans arriving within 2 seconds of the previous one
            if (System.currentTimeMillis() - lastScanTime < 2000) {
                return;
            }

            // Stamped before the null check, so even a result with no text starts a new 2-second
            // window.
            lastScanTime =System.currentTimeMillis();
            String barcode = result.getText();

            if (barcode == null) {
                return;
            }

            // Clears any half-typed manual code so a camera hit never mixes with it.
            clearInput();

            scannerView.setStatusText(String.format("[Last scan : %s]", barcode));

            // Exceptions are recorded rather than thrown, so one bad scan cannot stop continuous
            // decoding.
            try {
                crashReporter.log(TAG + " : Trying BarcodeCallback _attemptAddTrackingId() for barcode " + barcode);
                attemptAddTrackingId(barcode, ScanMode.SCAN);
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    public static ScannerFragment newInstance() {
        return new ScannerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanner, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        crashReporter.log(TAG + " onViewCreated()");
        scannerView = view.findViewById(R.id.scanner);
        recordRecycler = view.findViewById(R.id.scan_record_recycler_view);
        barcodeInput = view.findViewById(R.id.input_barcode);
        addButton = view.findViewById(R.id.btn_add);
        doneButton = view.findViewById(R.id.button_done);

        setupViews(view);
    }

    /**
     * Wraps the code with the current batch label, appends it and refreshes the adapter with the
     * same list, then reports success; callers must already have checked validity, duplicates and
     * the limit.
     */
    private void addScanItem(String barcode, ScanMode scanMode) {
        ScanRecordTemp item = new ScanRecordTemp(barcode, historyLabel);

        scanItems.add(item);
        scanRecordAdapter.setItems(scanItems);

        showAddedStatus(barcode, scanMode);
    }


    /**
     * Gatekeeper for both input paths, running checks in this order: alphanumeric, then duplicate,
     * then batch limit. Each failure only reports, so nothing is added. Only codes passing all
     * three reach addScanItem, in trimmed upper-case form.
     */
    protected void attemptAddTrackingId(String barcodeInput, ScanMode scanMode) {
        // The alphanumeric test runs on the trimmed text, and the trimmed text is what is stored.
        if (!ValidationUtils.isAlphanumeric(barcodeInput.trim())) {

            if (scanMode == ScanMode.MANUAL) {
                if (!ValidationUtils.isAlphanumeric(barcodeInput)) {
                    this.barcodeInput.setError("Only accept alphanumeric barcode only");
                }
            } else {
                scannerView.setStatusText("Only accept alphanumeric barcode only : " + barcodeInput);
            }

        } else {

            // Capitalize every barcode input
            barcodeInput = barcodeInput.trim().toUpperCase();

            // Runs after upper-casing, so a typed "ab12" is matched against a stored "AB12".
            if (isDuplicate(barcodeInput)) {

                if (scanMode == ScanMode.MANUAL) {
                    this.barcodeInput.setError("Duplicate scans (C) in list");
                } else {
                    scannerView.setStatusText("Duplicate scans (C) in list : " + barcodeInput);
                }

            } else {
                // Batch cap: with 20 items already in the adapter, 20 > 19 rejects the 21st, so at
                // most twenty codes are ever held, matching the twenty numbered extras in
                // openScannedItems.
                int reached = 20;
                if (scanRecordAdapter.getItemCount() > reached - 1) {

                    if (ScanMode.MANUAL == scanMode) {
                        this.barcodeInput.setError(getString(R.string.warning_scanner_reached_max_scan_limit_per_time, String.valueOf(reached)));
                    } else {
                        scannerView.setStatusText(getString(R.string.warning_scanner_reached_max_scan_limit_per_time, String.valueOf(reached)));
                    }
                    // Returns early so the field keeps its text and the list is unchanged.
                    return;
                }

                // The error and the text are cleared only on success, so a rejected manual entry
                // stays visible for correction.
                this.barcodeInput.setError(null);//Clear the error
                clearInput();
                addScanItem(barcodeInput, scanMode);
            }
        }

    }

    /**
     * Handler for the add button: empty or whitespace-only text is refused here, and other text is
     * passed on untrimmed, since attemptAddTrackingId trims it.
     */
    private void submitManualBarcode() {
        if (barcodeInput.getText() == null || TextUtils.isEmpty(barcodeInput.getText().toString().trim())) {
            barcodeInput.setError("Please key in barcode");
        } else {
            barcodeInput.setError(null);//Clear the error
            try {
                crashReporter.log(TAG + " : Trying _checkInputBarcode()  _attemptAddTrackingId() for barcode "
                        + barcodeInput.getText().toString());
                attemptAddTrackingId(barcodeInput.getText().toString(), ScanMode.MANUAL);
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * Builds "#" plus the formatted current date plus a random number from 0 to 98 with no
     * padding; for example, a random value of 7 adds the single digit "7".
     */
    private String generateHistoryLabel() {
        Date currentDate = new Date();
        int randomInteger = (new Random().nextInt(99));
        return "#" + DateUtils.DateFormatter.format(currentDate) + randomInteger;
    }

    /**
     * Returns the scanned codes in list order, skipping null records and null or blank codes; an
     * empty list gives an empty result. Values are added as stored, which is already trimmed.
     */
    private List<String> collectTrackingNumbers(List<ScanRecordTemp> itemList) {
        List<String> trackingNumbers = new ArrayList<>();

        if (itemList.size() > 0) {
            for (ScanRecordTemp r : itemList) {
                if (r != null && r.getScanCn() != null && !TextUtils.isEmpty(r.getScanCn().trim())) {
                    trackingNumbers.add(r.getScanCn());
                }
            }
        }

        return trackingNumbers;
    }

    /**
     * Returns the scanned codes that the server list does not contain, compared by exact,
     * case-sensitive equality. For example, scanned [A, B, C] against returned [A, C] gives [B].
     * If either list is empty, it returns an empty list and compares nothing.
     */
    private List<String> findNewBarcodes(List<ScanRecordTemp> itemList, List<ConsignmentNote> consignmentNotes) {
        List<String> responseTrackingNumbers = new ArrayList<>();
        List<String> allTrackingNumbers = new ArrayList<>();

        if (consignmentNotes.size() > 0) {
            for (ConsignmentNote r : consignmentNotes) {
                if (r != null && r.getNoteNumber() != null && !TextUtils.isEmpty(r.getNoteNumber().trim())) {
                    responseTrackingNumbers.add(r.getNoteNumber());
                }
            }
        }

        // Both lists must be non-empty; an empty server list yields no codes rather than all of
        // them.
        if (itemList.size() > 0 && responseTrackingNumbers.size() > 0) {
            for (ScanRecordTemp r : itemList) {
                if (r != null && r.getScanCn() != null && !TextUtils.isEmpty(r.getScanCn().trim())) {
                    boolean isExisted = false;
                    for (String responseCn : responseTrackingNumbers) {
                        if (responseCn.equals(r.getScanCn())) {
                            isExisted = true;
                        }
                    }

                    if (!isExisted) {
                        allTrackingNumbers.add(r.getScanCn());
                    }
                }
            }
        }

        return allTrackingNumbers;
    }

    /**
     * Shows a blocking progress dialog, then sends the tracking numbers with two callbacks. Every
     * callback branch dismisses the dialog unless the fragment is detached. Only a success status
     * with a non-empty list continues to openScannedItems, passing along this batch's label and
     * items.
     */
    private void fetchLatestDeliveryStatus(final String historyLabel, List<String> trackingNumbers, List<ScanRecordTemp> itemList) {
        showProgress(getString(R.string.api_call_progressing_get_latest_delivery_status_info));

        Response.Listener<GDexResponse<List<ConsignmentNote>>> resCallback
                = new Response.Listener<GDexResponse<List<ConsignmentNote>>>() {
            @Override
            public void onResponse(GDexResponse<List<ConsignmentNote>> response) {

                // Volley may answer after the fragment is gone; touching getString or the UI then
                // would fail, so the answer is dropped.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                if (response != null) {
                    // String.valueOf turns a null status into "null", which falls through to the
                    // default branch instead of throwing.
                    switch (String.valueOf(response.getStatus())) {

                        case "success":

                            if (response.getData() != null) {
                                List<ConsignmentNote> consignmentNotes = response.getData();

                                // Dismissed before the empty check, so an empty answer closes the
                                // dialog and quietly keeps the current batch.
                                dismissProgress();

                                if (consignmentNotes.size() == 0) {
                                    return;
                                }

                                openScannedItems(historyLabel, itemList, consignmentNotes);
                            } else {

                                crashReporter.log(TAG + " _getLatestDeliveryStatusFromServer() Status : " + response.getStatus());
                                crashReporter.log(TAG + " _getLatestDeliveryStatusFromServer() respond.getData() null");
                                FirebaseCrashlytics.getInstance().recordException(new GDexGetLatestCnDeliveryStatusException(getString(R.string.error_200_unknown)));

                                // The server's error text is preferred and a stock message is used
                                // only when it is null or empty; the same choice is made in each
                                // failure branch.
                                String message = (response.getError() != null && !TextUtils.isEmpty(response.getError())) ?
                                        response.getError() : getString(R.string.volley_error_200_status_unknown_default);

                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                                dismissProgress();
                            }

                            break;

                        case "fail":

                            crashReporter.log(TAG + " _getLatestDeliveryStatusFromServer() Status : " + response.getStatus());
                            crashReporter.log(TAG + " _getLatestDeliveryStatusFromServer() Error: " + response.getError());
                            FirebaseCrashlytics.getInstance().recordException(new GDexGetLatestCnDeliveryStatusException(getString(R.string.error_200_fail)));

                            String message = (response.getError() != null && !TextUtils.isEmpty(response.getError())) ?
                                    response.getError() : getString(R.string.volley_error_200_status_fail_default);

                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                            dismissProgress();
                            break;

                        default:

                            crashReporter.log(TAG + " _getLatestDeliveryStatusFromServer() Status : " + response.getStatus());
                            crashReporter.log(TAG + " _getLatestDeliveryStatusFromServer() Error: " + response.getError());
                            FirebaseCrashlytics.getInstance().recordException(new GDexGetLatestCnDeliveryStatusException(getString(R.string.error_200_unknown)));

                            String unknownMessage = (response.getError() != null && !TextUtils.isEmpty(response.getError())) ?
                                    response.getError() : getString(R.string.volley_error_200_status_unknown_default);

                            Toast.makeText(getContext(), unknownMessage, Toast.LENGTH_SHORT).show();

                            dismissProgress();
                    }

                } else {
                    FirebaseCrashlytics.getInstance().recordException(new GDexGetLatestCnDeliveryStatusException(getString(R.string.error_200_empty_info)));
                    String message = getString(R.string.volley_error_200_respond_null);
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    dismissProgress();
                }
            }
        };

        Response.ErrorListener errorCallback = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                // networkResponse is null for failures with no HTTP reply, such as a timeout.
                if (error.networkResponse != null) {
                    crashReporter.log(TAG + " Status code : " + error.networkResponse.statusCode);
                }

                // Connectivity and timeout failures are shown to the user but not sent to
                // Crashlytics as exceptions.
                if (!(error instanceof NetworkError) && !(error instanceof TimeoutError)) {
                    FirebaseCrashlytics.getInstance().recordException(new GDexGetLatestCnDeliveryStatusException(error + " Date:" + new Date()));
                }

                String message = VolleyErrorMessages.getErrorMessage(getContext(), error);

                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                dismissProgress();
            }
        };

        // Passing TAG as the request tag is what lets onDestroy cancel this call.
        DeliveryApi.getLatestDeliveryStatus(
                getContext(),
                AppConfig.loadAppInfo(getContext()),
                trackingNumbers,
                resCallback,
                errorCallback,
                TAG,
                false);
    }

    /**
     * Dismisses only while attached, to avoid acting on a dialog whose window is gone.
     */
    private void dismissProgress() {
        if (getActivity() != null && isAdded()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called once from onViewCreated. The IntentIntegrator here only builds an intent holding the
     * format and orientation settings, which the embedded scanner view reads. decodeContinuous
     * then keeps sending every decode to barcodeCallback. The method also wires the list, buttons,
     * caps filter and first batch label, and asks for camera permission last.
     */
    private void setupViews(View view) {
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setOrientationLocked(false);
        integrator.setDesiredBarcodeFormats(SUPPORTED_FORMATS);
        Intent scanIntent = integrator.createScanIntent();
        scannerView.initializeFromIntent(scanIntent);
        scannerView.decodeContinuous(barcodeCallback);
        scannerView.setStatusText("");

        scanItems = new ArrayList<>();
        recordRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // A tap removes that row from the shared list and rebinds the adapter, which frees one
        // slot under the twenty-item cap.
        scanRecordAdapter = new ScanRecordAdapter(scanItems, new ScanRecordAdapter.RecordItemClickListener() {
            @Override
            public void onItemClick(int position) {
                scanItems.remove(position);
                scanRecordAdapter.setItems(scanItems);
            }
        });

        recordRecycler.setAdapter(scanRecordAdapter);

        /*---Register click listener---*/
        addButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        /*---End of Register click listener---*/

        /*---Filter input for Capital Letter for all---*/
        InputFilter filter = new InputFilter.AllCaps();
        // AllCaps upper-cases typed letters as they are entered, so the field already shows the
        // form that gets stored.
        barcodeInput.setFilters(new InputFilter[]{filter});
        /*---End of Filter input for Capital Letter for all---*/

        /*---Create history label---*/
        historyLabel = null;
        historyLabel = generateHistoryLabel();
        /*---End of Create history label---*/

        checkCameraPermission();
    }

    /**
     * Returns true below Android M, where permissions are granted at install, or when both checked
     * permissions are granted. Otherwise it either explains first with a non-cancelable dialog,
     * when the system says a rationale is due, or requests at once, and returns false. The outcome
     * arrives later in onRequestPermissionsResult.
     */
    private boolean checkCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // The cast assumes the fragment's context is an Activity.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), Manifest.permission.CAMERA)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.general_label_permission_required));
                builder.setMessage(getString(R.string.request_permission_camera_for_action_scan));
                builder.setPositiveButton(getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 50002 must match the case handled in onRequestPermissionsResult.
                        requestPermissions(cameraPermissions
                                , 50002);
                    }
                });
                builder.setNegativeButton(getString(R.string.general_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getContext(),
                                getString(R.string.required_permission_camera_for_action_scan), Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setCancelable(false);
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                requestPermissions(cameraPermissions
                        , 50002);
            }
            return false;
        }

    }

    /**
     * Scrolls to the last row so a newly added code is visible; an empty adapter has no position
     * to scroll to.
     */
    private void scrollToLatest() {
        if (scanRecordAdapter.getItemCount() > 0) {
            recordRecycler.smoothScrollToPosition(scanRecordAdapter.getItemCount() - 1);
        }
    }

    private void showAddedStatus(String barcode, ScanMode scanMode) {
        if (ScanMode.MANUAL == scanMode) {
            scannerView.setStatusText("Record " + barcode + " added into list");
            scrollToLatest();
        } else {
            scannerView.setStatusText("Record " + barcode + " added into list");
            scrollToLatest();
        }
    }

    /**
     * Starts a fresh batch with a new label and a new list. Callers holding the old list, as
     * openScannedItems does, still see the old items.
     */
    private void resetScanState() {
        historyLabel = null;
        historyLabel = generateHistoryLabel();

        scanItems = new ArrayList<>();
        scanRecordAdapter.setItems(scanItems);
    }

    private void clearInput() {
        barcodeInput.setText("");
    }

    /**
     * Computes the scanned codes missing from the server answer through findNewBarcodes.
     */
    private void syncDeliveryStatus(List<ScanRecordTemp> itemList, List<ConsignmentNote> consignmentNotes) {
        findNewBarcodes(itemList, consignmentNotes);
    }

    /**
     * Refuses an empty batch with a toast. Otherwise it sends the collected numbers, passing the
     * batch label and list as they are now, so a later reset does not change what this request
     * reports.
     */
    private void submitScanHistory(String historyLabel, List<ScanRecordTemp> itemList) {
        if (itemList.size() < 1) {
            Toast.makeText(getContext(), "Please add some barcode", Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> trackingNumbers = collectTrackingNumbers(itemList);

        fetchLatestDeliveryStatus(historyLabel, trackingNumbers, itemList);
    }


    /**
     * Runs only after a successful non-empty answer. Order matters: the server notes are saved
     * first, and the fragment resets for the next batch. Listeners are told to refresh, and the
     * activity opens. The extras come from itemList and scanHistoryLabel, which still refer to the
     * submitted batch even though resetScanState has already replaced the fields.
     */
    private void openScannedItems(String scanHistoryLabel, List<ScanRecordTemp> itemList, List<ConsignmentNote> consignmentNotes) {

        /*---Save the current scan history---*/
        CnScanHistoryDb.saveScanHistory(consignmentNotes);
        /*---End of Save the current scan history---*/

        syncDeliveryStatus(itemList, consignmentNotes);

        resetScanState();

        clearInput();

        broadcastRefresh();

        Intent intent = new Intent(getContext(), ScannedItemActivity.class);
        intent.putExtra("scanHistoryLabel", scanHistoryLabel);
        // Carries the batch size; the activity gets one numbered extra per item, up to twenty, in
        // scan order.
        intent.putExtra("scanHistoryCnNumber", itemList.size());
        if (itemList.size() > 0) {
            intent.putExtra("scanHistoryCnOne", itemList.get(0).getScanCn());
        }
        if (itemList.size() > 1) {
            intent.putExtra("scanHistoryCnTwo", itemList.get(1).getScanCn());
        }
        if (itemList.size() > 2) {
            intent.putExtra("scanHistoryCnThree", itemList.get(2).getScanCn());
        }
        if (itemList.size() > 3) {
            intent.putExtra("scanHistoryCnFour", itemList.get(3).getScanCn());
        }
        if (itemList.size() > 4) {
            intent.putExtra("scanHistoryCnFive", itemList.get(4).getScanCn());
        }
        if (itemList.size() > 5) {
            intent.putExtra("scanHistoryCnSix", itemList.get(5).getScanCn());
        }
        if (itemList.size() > 6) {
            intent.putExtra("scanHistoryCnSeven", itemList.get(6).getScanCn());
        }
        if (itemList.size() > 7) {
            intent.putExtra("scanHistoryCnEight", itemList.get(7).getScanCn());
        }
        if (itemList.size() > 8) {
            intent.putExtra("scanHistoryCnNine", itemList.get(8).getScanCn());
        }
        if (itemList.size() > 9) {
            intent.putExtra("scanHistoryCnTen", itemList.get(9).getScanCn());
        }
        if (itemList.size() > 10) {
            intent.putExtra("scanHistoryCnEleven", itemList.get(10).getScanCn());
        }
        if (itemList.size() > 11) {
            intent.putExtra("scanHistoryCnTwelve", itemList.get(11).getScanCn());
        }
        if (itemList.size() > 12) {
            intent.putExtra("scanHistoryCnThirteen", itemList.get(12).getScanCn());
        }
        if (itemList.size() > 13) {
            intent.putExtra("scanHistoryCnFourteen", itemList.get(13).getScanCn());
        }
        if (itemList.size() > 14) {
            intent.putExtra("scanHistoryCnFifteen", itemList.get(14).getScanCn());
        }
        if (itemList.size() > 15) {
            intent.putExtra("scanHistoryCnSixteen", itemList.get(15).getScanCn());
        }
        if (itemList.size() > 16) {
            intent.putExtra("scanHistoryCnSeventeen", itemList.get(16).getScanCn());
        }
        if (itemList.size() > 17) {
            intent.putExtra("scanHistoryCnEighteen", itemList.get(17).getScanCn());
        }
        if (itemList.size() > 18) {
            intent.putExtra("scanHistoryCnNineteen", itemList.get(18).getScanCn());
        }
        // The twentieth extra is the last one; the cap in attemptAddTrackingId keeps any batch
        // from needing more.
        if (itemList.size() > 19) {
            intent.putExtra("scanHistoryCnTwenty", itemList.get(19).getScanCn());
        }

        intent.putExtra("scanHistoryCount", 1);

        startActivity(intent);
    }

    private void broadcastRefresh() {
        Log.d("sender", "Broadcasting message");
        // Sent through LocalBroadcastManager, so only receivers in this app's process registered
        // for this action string hear it.
        Intent intent = new Intent("gdex-loyalty-app-refresh-scan-history");
        intent.putExtra("isRefresh", true);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * When paged in or out, the camera is resumed or paused to match the visibility hint, in
     * addition to onResume and onPause.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // scannerView is null until onViewCreated assigns it, hence these checks.
            if (scannerView != null) {
                resumeScanner();
            }

        } else {
            if (scannerView != null) {
                pauseScanner();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 50002:
                // Acts only on an explicit denial of the first permission; an empty result array,
                // as after a cancelled request, does nothing.
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDeniedDialog(getContext(), getString(R.string.request_permission_denied_title)
                            , getString(R.string.required_permission_camera_for_action_scan), false
                            , getString(R.string.general_go_to_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's system settings page, where the user can
                                    // grant the camera permission by hand.
                                    Intent intent = SettingsIntents.getAppSettingsIntent(getContext());
                                    startActivity(intent);
                                }
                            }, getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(getContext(),
                                            getString(R.string.required_permission_camera_for_action_scan), Toast.LENGTH_SHORT).show();
                                }
                            }, null, null);
                }
                break;
        }
    }

    private void showPermissionDeniedDialog(Context mContext
            , String title
            , String message
            , boolean dismissOutSideWindows
            , String positiveButtonLabel
            , DialogInterface.OnClickListener positiveButtonCb
            , String negativeButtonLabel
            , DialogInterface.OnClickListener negativeButtonCb
            , String neutralButtonLabel
            , DialogInterface.OnClickListener neutralButtonCb) {

        // Shown only while attached, since the denial result can arrive as the fragment is
        // leaving.
        if (getActivity() != null && isAdded()) {
            DialogUtils.createAlertDialogWithThreeButtons(mContext, title, message
                    , dismissOutSideWindows
                    , positiveButtonLabel, positiveButtonCb
                    , negativeButtonLabel, negativeButtonCb
                    , neutralButtonLabel, neutralButtonCb).show();
        }
    }

    private void showProgress(String message) {
        // A new dialog is created on every call and replaces the field, so dismissProgress always
        // closes the most recent one.
        progressDialog = DialogUtils.createProgressDialog(getContext()
                , message, false, false);

        if (getActivity() != null && isAdded()) {
            progressDialog.show();
        }
    }

    /**
     * Handles both buttons and is throttled so a double tap cannot add a code twice or send two
     * status requests.
     */
    @Override
    public void onClick(View v) {

        // Ignore clicks within 1 second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {

            case R.id.btn_add:
                // The keyboard is hidden first so the status line and list are not covered during
                // feedback.
                KeyboardUtils.hideKeyboard(getActivity());
                submitManualBarcode();
                break;

            case R.id.button_done:
                KeyboardUtils.hideKeyboard(getActivity());

                // Passes the live list and label; submitScanHistory keeps them as parameters from
                // here on.
                submitScanHistory(historyLabel, scanItems);
                break;
        }
    }

    /**
     * Returns a fixed-size list that refuses any change, since SUPPORTED_FORMATS is a shared
     * static constant.
     */
    private static List<String> listOf(String... values) {
        return Collections.unmodifiableList(Arrays.asList(values));
    }

    /**
     * Scans the current batch one item at a time, at most twenty, and stops at the first match;
     * callers pass the trimmed upper-case code.
     */
    protected boolean isDuplicate(String barcode) {
        for (ScanRecordTemp item : scanItems) {
            if (item.matchesScanCn(barcode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public and null-guarded so lifecycle and paging callbacks can call it before the view
     * exists; pausing stops camera use.
     */
    public void pauseScanner() {
        if (scannerView != null) {
            scannerView.pause();
        }
    }

    public void resumeScanner() {
        if (scannerView != null) {
            scannerView.resume();
        }
    }


    @Override
    public void onResume() {
        // Restarts camera decoding each time the fragment returns to the foreground; onPause below
        // stops it.
        super.onResume();
        crashReporter.log(TAG + " onResume()");
        resumeScanner();
    }

    @Override
    public void onStart() {
        super.onStart();
        crashReporter.log(TAG + " onStart()");
    }

    @Override
    public void onPause() {
        super.onPause();
        crashReporter.log(TAG + " onPause()");
        pauseScanner();
    }

    @Override
    public void onStop() {
        super.onStop();
        crashReporter.log(TAG + " onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        crashReporter.log(TAG + " onDestroy()");
        // A request still running while the screen is only stopped goes on, so its progress
        // dialog is closed by its answer.
        RequestQueueManager.getInstance(getContext()).getRequestQueue().cancelAll(TAG);
    }
}
