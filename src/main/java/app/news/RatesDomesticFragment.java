/*
 * Runs a domestic rate-quote form in which the user enters sender and receiver postcodes, picks a
 * location for each, chooses document or parcel and lodge-in or pickup, and enters a weight in
 * kilograms. A postcode reaching exactly five characters triggers a server lookup, and its answer
 * fills that party's locked state spinner and searchable location list and sets that party's
 * validity flag. On submit, validateAndSubmit checks the fields in screen order and stops at the
 * first problem with an alert and a scroll to the section. Otherwise calculateRate builds a
 * RateRequest that requestDomesticRate posts. A successful quote opens the result activity with
 * the request's values as extras, while a failure shows a dismiss-only alert and is logged to
 * Crashlytics.
 */
package app.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.activity.ResultRatesDomesticActivity;
import com.pelrolix.customerapp.exception.GDexDomesticRateCalculateException;
import com.pelrolix.customerapp.exception.GDexGetPostcodeInfoException;
import com.pelrolix.customerapp.util.searchableSpinner.SearchableSecondSpinner;
import com.pelrolix.customerapp.util.searchableSpinner.SearchableSpinner;
import com.pelrolix.customerapp.volley.GDexResponse;
import com.pelrolix.customerapp.volley.RequestQueueManager;
import com.pelrolix.customerapp.volley.VolleyErrorMessages;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.request.api.AreaApi;
import app.request.api.RateApi;
import app.config.AppConfig;
import app.volumetric.DomesticVolumetricDialog;
import app.util.DecimalInputFilter;
import app.util.DialogUtils;
import app.util.KeyboardUtils;
import app.util.Logger;
import app.util.LookupUtils;
import app.util.TextFormatUtils;
import courier.shipment.CourierEnums.ShipmentType;
import courier.shipment.District;
import courier.shipment.PostcodeArea;
import courier.shipment.RateQuote;
import courier.shipment.RateRequest;
import courier.shipment.ServiceLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All form state lives in this one instance's fields, and the network callbacks write back into
 * them. Each of the four network callbacks therefore checks that the fragment is still attached
 * before touching views or resources.
 */
public class RatesDomesticFragment extends Fragment implements View.OnClickListener {
    /**
     * Serves both as the log prefix and as the Volley request tag passed to both API calls, which
     * is what lets onDestroy cancel every request this fragment queued with a single
     * cancelAll(TAG).
     */
    public static final String TAG = Logger.makeLogTag("RatesDomesticFragment");

    /**
     * Elapsed-realtime milliseconds of the last click onClick accepted. Starting at 0 means the
     * first click passes unless the device booted less than a second ago.
     */
    private long lastClickTime = 0;

    /* Declaration of Views */
    private Spinner senderStateSpinner;
    /**
     * Holds at most the single state from the last valid receiver lookup and is disabled, so the
     * user can only see it, never change it.
     */
    private Spinner receiverStateSpinner;
    /**
     * Searchable sender location list whose first entry is the please-select placeholder whenever
     * any locations are loaded, and empty otherwise.
     */
    private SearchableSpinner senderLocationSpinner;
    /**
     * Receiver counterpart of the sender location list, with the same placeholder-first layout.
     */
    private SearchableSecondSpinner receiverLocationSpinner;
    /**
     * A text watcher on this field fires a postcode lookup each time its text becomes exactly five
     * characters long.
     */
    private EditText senderPostcode;
    private EditText receiverPostcode;
    /**
     * Weight in kilograms as typed, limited by a decimal input filter; calculateRate converts it
     * to grams before sending.
     */
    private EditText weightInput;
    private Button submitButton;
    private Button resetButton;
    /**
     * Underlined link that opens the volumetric weight calculator dialog.
     */
    private TextView calculateWeightLink;
    private ImageView docImage;
    private ImageView parcelImage;
    private ImageView lodgeInImage;
    private ImageView pickupImage;

    /* Declaration of Data */
    private List<String> senderStates;
    private List<String> receiverStates;
    private List<String> senderLocations;
    private List<String> receiverLocations;
    /**
     * Replaced by every showProgressDialog call, so dismissProgressDialog closes only the most
     * recently shown dialog.
     */
    private ProgressDialog progressDialog; // Loading dialog
    /**
     * Set true only by a successful lookup and false on every failure, reset or edit away from
     * five characters. The postcode watcher reads it to decide whether the lists must be cleared
     * when the text changes.
     */
    private boolean senderPostcodeValid;
    private boolean receiverPostcodeValid;
    /**
     * isDocument and isParcel are only written through setCnType, and every call passes at most
     * one true, so at most one consignment type is selected at a time.
     */
    private boolean isDocument;
    private boolean isParcel;
    /**
     * isLodgeIn and isPickup are only written through setMode, and every call passes at most one
     * true, so at most one mode is selected at a time.
     */
    private boolean isLodgeIn;
    private boolean isPickup;
    /**
     * Last accepted sender lookup result, or null after a reset or a rejected lookup.
     * calculateRate maps location names to ids through it, and the selection listener checks it
     * for non-service areas.
     */
    private PostcodeArea senderPostcodeInfo;
    private PostcodeArea receiverPostcodeInfo;
    /**
     * Tells the shared lookup code and setPostcodeValid which side's fields a postcode answer
     * belongs to.
     */
    protected enum Party { SENDER, RECEIVER }

    /* Containers Adjust Focus */
    private View senderContainer;
    /**
     * Tapping this container toggles the document type; the parcel, lodge-in and pickup containers
     * toggle their own options the same way.
     */
    private View docContainer;
    private View parcelContainer;
    private View lodgeInContainer;
    private View pickupContainer;
    /**
     * Used as the scroll target when a receiver check fails in validateAndSubmit.
     */
    private View receiverContainer;
    /**
     * Used as the scroll target when the type, weight or mode check fails.
     */
    private View detailsContainer;
    private ScrollView scrollView;

    /* Firebase Crashlytics */
    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Creates the fragment without an arguments bundle; all state is built in onViewCreated.
     */
    public static RatesDomesticFragment newInstance() {
        return new RatesDomesticFragment();
    }

    /*
     * Call to scroll to a specific view programmatically
     */
    private void scrollToView(final View view) {
        // Posting defers the scroll until pending layout has run, so getTop returns a laid-out
        // position. Because getTop is relative to the view's parent, the offset matches the scroll
        // position when the container is a direct child of the scroll content.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, view.getTop()); //To scroll to any position in scroll view
            }
        });
    }

    /*
     * Function to get postcode info details from server
     */
    private void fetchPostcodeInfo(final String postCode, final Party party) {
        // Every branch of both listeners below dismisses this dialog before showing its alert or
        // returning, except when the fragment has already detached.
        this.showProgressDialog(getString(R.string.api_call_progressing_get_postcode_info));
        // Arguments in order are the context, the loaded app info, the postcode, the success
        // listener, the error listener, TAG as the cancellation tag, and a final false flag.
        AreaApi.getAreaDetail(
                this.getContext(),
                AppConfig.loadAppInfo(this.getContext()),
                postCode,
                new Response.Listener<GDexResponse<PostcodeArea>>() {
                    @Override
                    public void onResponse(@Nullable GDexResponse<PostcodeArea> response) {
                        // The answer can arrive after the fragment is detached, when getString and
                        // view updates would fail, so the answer is dropped.
                        if (getActivity() == null || !isAdded()) return;

                        if (response != null) {
                            // String.valueOf turns a null status into the text "null", which lands
                            // in default instead of throwing inside the switch.
                            switch (String.valueOf(response.getStatus())) {
                                case "success":
                                    // The flag is set before the lists are filled. Whichever party
                                    // was asked for is the only one whose spinners change.
                                    setPostcodeValid(party, true);
                                    if (party == Party.SENDER) {
                                        populateSender(response.getData());
                                    }else {
                                        populateReceiver(response.getData());
                                    }
                                    dismissProgressDialog();
                                    break;
                                // A "fail" status clears that party's lists and flag, logs status
                                // and message as breadcrumbs, records a non-fatal, and shows the
                                // server's message.
                                case "fail":
                                    setPostcodeValid(party, false);
                                    if (party == Party.SENDER) {
                                        populateSender(null);
                                    }else {
                                        populateReceiver(null);
                                    }
                                    crashlytics.log(TAG + " _getPostCodeInfoFromServer() Status : " + response.getStatus());
                                    crashlytics.log(TAG + " _getPostCodeInfoFromServer() Error: " + response.getMessage());
                                    FirebaseCrashlytics.getInstance().recordException(new GDexGetPostcodeInfoException(getString(R.string.error_200_fail)));
                                    // The server message is used when it is non-empty, otherwise a
                                    // resource default. For example, a message of "" shows the
                                    // default fail text.
                                    String serverMsgFail = response.getMessage() != null && !TextUtils.isEmpty(response.getMessage()) ?
                                            response.getMessage() : getString(R.string.volley_error_200_status_fail_default);
                                    dismissProgressDialog();
                                    showAlert(getContext(), null, serverMsgFail, false,
                                            getString(R.string.general_dismiss), null, null, null, null, null);
                                    break;
                                // Any other status, including a null one seen here as "null", is
                                // handled like "fail" but recorded and worded as unknown.
                                default:
                                    setPostcodeValid(party, false);
                                    if (party == Party.SENDER) {
                                        populateSender(null);
                                    }else {
                                        populateReceiver(null);
                                    }
                                    crashlytics.log(TAG + " _getPostCodeInfoFromServer() Status : " + response.getStatus());
                                    crashlytics.log(TAG + " _getPostCodeInfoFromServer() Error: " + response.getMessage());
                                    FirebaseCrashlytics.getInstance().recordException(new GDexGetPostcodeInfoException(getString(R.string.error_200_unknown)));
                                    String serverMsgUnknown = response.getMessage() != null && !TextUtils.isEmpty(response.getMessage()) ?
                                            response.getMessage() : getString(R.string.volley_error_200_status_unknown_default);
                                    dismissProgressDialog();
                                    showAlert(getContext(), null, serverMsgUnknown, false,
                                             getString(R.string.general_dismiss), null, null, null, null, null);
                                    break;
                            }
                        }else {
                            // A null response body is treated as a failed lookup: the party is
                            // cleared and a fixed null-response message is shown.
                            setPostcodeValid(party, false);
                            if (party == Party.SENDER) {
                                populateSender(null);
                            }else {
                                populateReceiver(null);
                            }
                            FirebaseCrashlytics.getInstance().recordException(new GDexGetPostcodeInfoException(getString(R.string.error_200_empty_info)));
                            String errorMsg = getString(R.string.volley_error_200_respond_null);
                            dismissProgressDialog();
                            showAlert(getContext(), null, errorMsg, false,
                                    getString(R.string.general_dismiss), null, null, null, null, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null || !isAdded()) return;
                        // A transport or HTTP error leaves the party just as a failed lookup does,
                        // with no lists and the flag off, so submit later stops at the empty state
                        // check.
                        setPostcodeValid(party, false);
                        if (party == Party.SENDER) {
                            populateSender(null);
                        }else {
                            populateReceiver(null);
                        }
                        // networkResponse is only present when the server actually answered, so
                        // the HTTP status breadcrumb is written just in that case.
                        if (error.networkResponse != null) {
                            crashlytics.log(TAG+" Status code : "+String.valueOf(error.networkResponse.statusCode));
                        }
                        // Crashlytics - GDexGetPostcodeInfoException
                        if (!(error instanceof NetworkError) && !(error instanceof TimeoutError))
                            FirebaseCrashlytics.getInstance().recordException(new GDexGetPostcodeInfoException(error+" Date:"+new Date()));

                        // VolleyErrorMessages chooses the user text from the error; the message is
                        // built before the dialog is dismissed and the alert shown.
                        String errorMsg = VolleyErrorMessages.getErrorMessage(getContext(), error);
                        dismissProgressDialog();
                        showAlert(getContext(), null, errorMsg, false,
                                getString(R.string.general_dismiss), null, null, null, null, null);
                    }
                },
                TAG,
                false
        );
    }

    /*
     * Function to dismiss a progress dialog
     */
    private void dismissProgressDialog() {
        // After detaching, the dialog is left alone rather than dismissed against a gone activity.
        if (getActivity() == null || !isAdded()) return;
        progressDialog.dismiss();
    }

    /*
     * Function To Set Listeners
     */
    private void setupListeners(View view) {
        // Runs once from onViewCreated, after every view field is bound, because each line below
        // dereferences those fields.
        receiverLocationSpinner.setList(null);
        senderLocationSpinner.setList(null);

        // Resets the fields and flags before the text watchers are attached, so none of this
        // initial clearing can trigger a lookup.
        this.clearWeight();
        this.resetReceiverFields();
        this.resetSenderFields();
        this.setPostcodeValid(Party.SENDER, false);
        this.setPostcodeValid(Party.RECEIVER, false);

        this.submitButton.setOnClickListener(this);
        this.resetButton.setOnClickListener(this);
        this.calculateWeightLink.setOnClickListener(this);

        this.docContainer.setOnClickListener(this);
        this.parcelContainer.setOnClickListener(this);

        this.lodgeInContainer.setOnClickListener(this);
        this.pickupContainer.setOnClickListener(this);

        // Passing false, false paints all four option icons in their non-selected drawables.
        this.setCnType(false, false);
        this.setMode(false, false);

        // The <u> tags make the parsed text render underlined so it reads as a link.
        String hereText = " <u>" + getString(R.string.general_click_here) + "</u>";
        this.calculateWeightLink.setText(TextFormatUtils.parseHtml(hereText));

        // Only warns, with a long toast, when the picked location is flagged as a non-service area
        // in the last sender lookup; the selection stays and submit does not check this flag.
        senderLocationSpinner.setOnSelectionChangeListener(new SearchableSpinner.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(String selectedItem) {
                if (selectedItem != null && !TextUtils.isEmpty(selectedItem)) {
                    if (isNonServiceArea(senderPostcodeInfo, selectedItem))
                        Toast.makeText(getContext(), getString(R.string.warning_spinner_sender_warning_selection_non_service_area),
                                Toast.LENGTH_LONG).show();
                }
            }
        });

        // Receiver twin of the sender selection warning, checked against the last receiver lookup.
        receiverLocationSpinner.setOnSelectionChangeListener(new SearchableSecondSpinner.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(String selectedItem) {
                if (selectedItem != null && !TextUtils.isEmpty(selectedItem)) {
                    if (isNonServiceArea(receiverPostcodeInfo, selectedItem))
                        Toast.makeText(getContext(), getString(R.string.warning_spinner_receiver_warning_selection_non_service_area),
                                Toast.LENGTH_LONG).show();
                }
            }
        });

        senderPostcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any length other than five invalidates a previously valid postcode and clears
                // its lists. While the flag is already false nothing happens, so typing the first
                // four digits costs no work.
                if (senderPostcode.getText().toString().length() != 5) {
                    if (senderPostcodeValid) {
                        setPostcodeValid(Party.SENDER, false);
                        populateSender(null);
                    }
                    return;
                }
                // Every change that leaves exactly five characters asks the server again. For
                // example, deleting and retyping the last digit goes 5→4→5, clearing the lists and
                // then fetching anew.
                if (senderPostcode.getText().toString().length() == 5) {
                    fetchPostcodeInfo(senderPostcode.getText().toString(), Party.SENDER);
                    // The keyboard is hidden once the postcode is complete so the lookup's
                    // progress dialog and results are not covered.
                    KeyboardUtils.hideKeyboard(getActivity());
                }
            }
        });

        receiverPostcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the sender watcher: a length other than five clears a valid
                // receiver, and exactly five triggers a lookup.
                if (receiverPostcode.getText().toString().length() != 5) {
                    if (receiverPostcodeValid) {
                        setPostcodeValid(Party.RECEIVER, false);
                        populateReceiver(null);
                    }
                    return;
                }
                if (receiverPostcode.getText().toString().length() == 5) {
                    fetchPostcodeInfo(receiverPostcode.getText().toString(), Party.RECEIVER);
                    KeyboardUtils.hideKeyboard(getActivity());
                }
            }
        });

        // Call To Set Decimal Filter
        weightInput.setFilters(new InputFilter[]{new DecimalInputFilter(9, 2)});

        // Tapping the field removes a zero value such as "0.00", so the user can type without
        // deleting it first.
        weightInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearZeroWeight();
            }
        });
        weightInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clearZeroWeight();
                // Returning false leaves the long press unconsumed, so the default selection and
                // paste handling still run after the zero is cleared.
                return false;
            }
        });
        weightInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action hides the keyboard; returning false lets the editor's
                // default handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(getActivity());
                }
                return false;
            }
        });
    }

    /*
     * Function to check if location is non service area.
     */
    private boolean isNonServiceArea(PostcodeArea postcodeInfo, String selectedItem) {
        // Scans every district's locations for an exact, case-sensitive name match that carries
        // the non-service flag. A match without the flag does not stop the scan, so when the same
        // name appears in two districts, either one being flagged gives true. A blank selection, a
        // null area or an area with no districts gives false.
        if (postcodeInfo != null && postcodeInfo.getDistricts() != null && postcodeInfo.getDistricts().size() > 0
                && selectedItem != null && !TextUtils.isEmpty(selectedItem.trim())) {
            for (District district : postcodeInfo.getDistricts()) {
                if (district != null && district.getLocations() != null && district.getLocations().size() > 0) {
                    for (ServiceLocation location : district.getLocations()) {
                        if (location != null && location.getLocationName() != null) {
                            if (location.getLocationName().equals(selectedItem) && location.isNsa())
                                return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /*
     * Function to calculate rates which call requestDomesticRate
     */
    private void calculateRate() {
        // Runs only after validateAndSubmit has passed, so both postcodes are five characters and
        // both lists hold a real location. Location ids come from looking the selected names up in
        // the stored lookup results.
        String fromPostcode = senderPostcode.getText().toString();
        String fromLocation = senderLocationSpinner.getSelectedItem();
        int fromLocationId = LookupUtils.findIdByName(senderPostcodeInfo, fromLocation);
        String toPostcode = receiverPostcode.getText().toString();
        String toLocation = receiverLocationSpinner.getSelectedItem();
        int toLocationId = LookupUtils.findIdByName(receiverPostcodeInfo, toLocation);

        // Stays null only when neither type is selected, which validateAndSubmit rules out before
        // this runs.
        ShipmentType cnType = null;
        if (this.isDocument)
            cnType = ShipmentType.DOC;
        else if (this.isParcel)
            cnType = ShipmentType.PCL;

        // A comma is read as a decimal point and kilograms become grams. For example, "1,5" parses
        // as 1.5 and is sent as 1500.0, and "0.25" becomes 250.0.
        double weight = Double.parseDouble(weightInput.getText().toString().replace(',', '.'));
        weight = weight * 1000; /* Convert weight (kg) to weight (g) */


        // The code follows whichever mode flag is set; validation guarantees that one of the two
        // is.
        String productCode = null;
        if (this.isLodgeIn)
            productCode = "CS01L";
        else if (this.isPickup)
            productCode = "CS01P";

        // Argument order is origin postcode, id and name, then destination postcode, id and name,
        // followed by type, weight in grams and product code.
        RateRequest rateRequest = new RateRequest(
                fromPostcode,
                fromLocationId,
                fromLocation,
                toPostcode,
                toLocationId,
                toLocation,
                cnType,
                weight,
                productCode
        );
        requestDomesticRate(rateRequest);
    }

    /*
     * Function to get domestic rate from server
     */
    private void requestDomesticRate(final RateRequest rateRequest) {
        // Its progress dialog is dismissed on every branch below before either the result screen
        // opens or an alert appears.
        this.showProgressDialog(getString(R.string.api_call_progressing_calculate_domestic_rate));
        RateApi.calculateRate(
                this.getContext(),
                AppConfig.loadAppInfo(this.getContext()),
                rateRequest,
                new Response.Listener<GDexResponse<RateQuote>>() {
                    @Override
                    public void onResponse(@Nullable GDexResponse<RateQuote> response) {
                        if (getActivity() == null || !isAdded()) return;
                        if (response != null) {
                            switch (String.valueOf(response.getStatus())) {
                                case "success":
                                    // The quote's total and the request's own values are forwarded
                                    // so the result screen can show what was priced.
                                    RateQuote result = response.getData();

                                    Intent intent = new Intent(getContext(), ResultRatesDomesticActivity.class);
                                    intent.putExtra("result_total_price", result.getTotal());

                                    // The type label comes from the fragment's current flags
                                    // rather than from rateRequest. Document is used unless the
                                    // parcel flag is set, since the fallback is also Document.
                                    if (isDocument) {
                                        intent.putExtra("result_cn_type", "Document");
                                    }else if (isParcel) {
                                        intent.putExtra("result_cn_type", "Parcel");
                                    }else {
                                        intent.putExtra("result_cn_type", "Document");
                                    }

                                    // Forwards the weight in grams as sent. For example, an entry
                                    // of 1.5 kg arrives as 1500.0.
                                    intent.putExtra("result_weight", rateRequest.getWeight());
                                    intent.putExtra("result_from_postcode", rateRequest.getFromPostalCode());
                                    intent.putExtra("result_from_location_id", rateRequest.getFromLocationId());
                                    intent.putExtra("result_from_location", rateRequest.getFromLocationName());

                                    intent.putExtra("result_to_postcode", rateRequest.getToPostalCode());
                                    intent.putExtra("result_to_location_id", rateRequest.getToLocationId());
                                    intent.putExtra("result_to_location", rateRequest.getToLocationName());

                                    // The dialog is closed before the new activity starts so it is
                                    // not left showing over this screen.
                                    dismissProgressDialog();

                                    startActivity(intent);
                                    break;
                                // A "fail" status logs status and message, records a non-fatal,
                                // and shows the server text or the default fail text.
                                case "fail":
                                    crashlytics.log(TAG + " _postDomesticRateInfoToServer() Status : " + response.getStatus());
                                    crashlytics.log(TAG + " _postDomesticRateInfoToServer() Error: " + response.getMessage());
                                    FirebaseCrashlytics.getInstance().recordException(new GDexDomesticRateCalculateException(getString(R.string.error_200_fail)));
                                    String serverMsgFail = response.getMessage() != null && !TextUtils.isEmpty(response.getMessage()) ?
                                            response.getMessage() : getString(R.string.volley_error_200_status_fail_default);
                                    dismissProgressDialog();
                                    showAlert(getContext(), null, serverMsgFail, false,
                                            getString(R.string.general_dismiss), null, null, null, null, null);
                                    break;
                                // Any other status, including a null one read as "null", follows
                                // the same path with the unknown wording.
                                default:
                                    crashlytics.log(TAG + " _postDomesticRateInfoToServer() Status : " + response.getStatus());
                                    crashlytics.log(TAG + " _postDomesticRateInfoToServer() Error: " + response.getMessage());
                                    FirebaseCrashlytics.getInstance().recordException(new GDexDomesticRateCalculateException(getString(R.string.error_200_unknown)));
                                    String serverMsgUnknown = response.getMessage() != null && !TextUtils.isEmpty(response.getMessage()) ?
                                            response.getMessage() : getString(R.string.volley_error_200_status_unknown_default);
                                    dismissProgressDialog();
                                    showAlert(getContext(), null, serverMsgUnknown, false,
                                            getString(R.string.general_dismiss), null, null, null, null, null);
                                    break;
                            }
                        }else {
                            // A null body is recorded and shown with the fixed null-response text;
                            // the form keeps its values for another try.
                            FirebaseCrashlytics.getInstance().recordException(new GDexDomesticRateCalculateException(getString(R.string.error_200_empty_info)));
                            String errorMsg = getString(R.string.volley_error_200_respond_null);
                            dismissProgressDialog();
                            showAlert(getContext(), null, errorMsg, false, getString(R.string.general_dismiss), null, null, null, null, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null || !isAdded()) return;

                        // The HTTP status breadcrumb is only logged when the server actually
                        // responded.
                        if (error.networkResponse != null) {
                            crashlytics.log(TAG+" Status code : "+String.valueOf(error.networkResponse.statusCode));
                        }
                        // Crashlytics - GDexDomesticRateCalculateException
                        if (!(error instanceof NetworkError) && !(error instanceof TimeoutError))
                            FirebaseCrashlytics.getInstance().recordException(new GDexDomesticRateCalculateException(error+" Date:"+new Date()));
                        // The user-facing text is derived from the Volley error before the dialog
                        // is dismissed and the alert shown.
                        String errorMsg = VolleyErrorMessages.getErrorMessage(getContext(), error);
                        dismissProgressDialog();
                        showAlert(getContext(), null, errorMsg, false,
                                 getString(R.string.general_dismiss), null, null, null, null, null);
                    }
                },
                TAG,
                false
        );
    }

    /*
     * Function To Reset System
     */
    private void resetForm() {
        // Clearing the postcode text fires each watcher while the old flag may still be true, so
        // populate(null) empties that party's lists. After that, the stored lookup results and
        // both flags are wiped, leaving the same state as a fresh screen.
        this.clearWeight();
        this.senderPostcode.setText("");
        this.receiverPostcode.setText("");

        // Setting these to null here also covers a party whose flag was already false, for which
        // the watcher did no clearing.
        this.senderPostcodeInfo = null;
        this.receiverPostcodeInfo = null;

        this.setPostcodeValid(Party.SENDER, false);
        this.setPostcodeValid(Party.RECEIVER, false);

        this.setCnType(false, false);
        this.setMode(false, false);
    }

    /*
     * Function To Reset Location Spinner Data
     */
    private void resetReceiverFields() {
        // Fresh empty lists give an empty, disabled state spinner and a location spinner with an
        // empty array, because the placeholder is only added to non-empty lists.
        this.receiverStates = new ArrayList<>();
        this.receiverLocations = new ArrayList<>();
        this.receiverPostcodeInfo = null;

        this.setReceiverStateAdapter(this.receiverStates);
        this.setReceiverLocations(this.receiverLocations);
    }

    /*
     * Function To Reset Location Spinner Data
     */
    private void resetSenderFields() {
        // Sender twin of resetReceiverFields; it also drops the stored sender lookup so no later
        // id lookup or warning uses stale data.
        this.senderStates = new ArrayList<>();
        this.senderLocations = new ArrayList<>();
        this.senderPostcodeInfo = null;

        this.setSenderStateAdapter(this.senderStates);
        this.setSenderLocations(this.senderLocations);
    }

    /*
     * Function Clear weight
     */
    private void clearWeight() {
        // The empty field then shows "0.00" as a hint instead of a real value, so
        // validateAndSubmit sees it as empty.
        this.weightInput.setText("");
        this.weightInput.setHint("0.00");
    }

    /**
     * A resource id of zero or less falls back to the non-selected drawable; the three icon
     * helpers below follow the same rule.
     */
    private void updateDocIcon(int resId) {
        if (resId > 0)
            docImage.setImageResource(resId);
        else
            docImage.setImageResource(R.drawable.ic_doc_non_selected);
    }

    private void updateParcelIcon(int resId) {
        if (resId > 0)
            parcelImage.setImageResource(resId);
        else
            parcelImage.setImageResource(R.drawable.ic_pack_non_selected);
    }

    private void updateLodgeInIcon(int resId) {
        if (resId > 0)
            lodgeInImage.setImageResource(resId);
        else
            lodgeInImage.setImageResource(R.drawable.ic_lodge_in_store_non_selected);
    }

    private void updatePickupIcon(int resId) {
        if (resId > 0)
            pickupImage.setImageResource(resId);
        else
            pickupImage.setImageResource(R.drawable.ic_trolley_non_selected);
    }

    /**
     * Any party other than SENDER is treated as RECEIVER.
     */
    private void setPostcodeValid(Party party, boolean valid) {
        if (party == Party.SENDER) {
            this.senderPostcodeValid = valid;
        }else {
            this.receiverPostcodeValid = valid;
        }
    }

    /*
     * Function To Update Location Spinner Data and layers
     */
    private void populateReceiver(PostcodeArea postcode) {
        // Accepts the area only with a non-blank state and at least one district. Non-blank
        // location names are collected in district order, keeping duplicates. For example,
        // districts [X, Y] and [" "] give the list placeholder, X, Y. Anything else goes to
        // resetReceiverFields, which also nulls the stored receiver lookup.
        this.receiverStates = new ArrayList<>();
        this.receiverLocations = new ArrayList<>();
        if (postcode != null && postcode.getState() != null && !TextUtils.isEmpty(postcode.getState().trim())
                && postcode.getDistricts() != null && postcode.getDistricts().size() >= 1) {
            // Stored even when no usable location names follow, so the state shows while the
            // location list stays empty.
            this.receiverPostcodeInfo = postcode;
            this.receiverStates.add(postcode.getState());
            this.setReceiverStateAdapter(this.receiverStates);
            boolean areLocationsAdded = false;
            for (District district : postcode.getDistricts()) {
                if (district != null && district.getLocations() != null && district.getLocations().size() > 0) {
                    for (ServiceLocation location : district.getLocations()) {
                        if (location != null && location.getLocationName() != null && !TextUtils.isEmpty(location.getLocationName().trim())) {
                            this.receiverLocations.add(location.getLocationName());
                            areLocationsAdded = true;
                        }
                    }
                }
            }
            // Both exits hand the list to setReceiverLocations; when no name was added, the
            // spinner simply ends up empty.
            if (!areLocationsAdded) {
                this.setReceiverLocations(this.receiverLocations);
                return;
            }
            this.setReceiverLocations(this.receiverLocations);
            return;
        }
        this.resetReceiverFields();
    }

    /*
     * Function To Set Item Locations in Spinner
     */
    private void setReceiverLocations(List<String> locations) {
        // Mutates the caller's list by inserting the placeholder at index 0 only when names exist,
        // so three names become four entries and an empty list stays an empty array.
        if (locations.size() > 0) locations.add(0, getString(R.string.spinner_default_selection_please_select));
        CharSequence[] jobLocations = new CharSequence[] {};
        if (locations.size() > 0) {
            jobLocations = locations.toArray(new CharSequence[locations.size()]);
        }
        this.receiverLocationSpinner.setList(jobLocations);
    }

    /*
     * Function To Set Item State in Spinner
     */
    private void setReceiverStateAdapter(List<String> states) {

        // With a single state the spinner selects it automatically; with an empty list
        // getSelectedItem is null, which makes validateAndSubmit stop with the empty-state alert.
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_text, states);
        stateAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);

        receiverStateSpinner.setAdapter(stateAdapter);
        // Disabled and unclickable because the state comes only from the postcode lookup.
        receiverStateSpinner.setClickable(false);
        receiverStateSpinner.setEnabled(false);
    }

    /**
     * The flags are stored before the icons are painted so a later read of the flags matches what
     * the user sees.
     */
    private void setCnType(boolean isDocument, boolean isParcel) {
        this.isDocument = isDocument;
        this.isParcel = isParcel;

        if (isDocument)
            this.updateDocIcon(R.drawable.ic_doc_selected);
        else this.updateDocIcon(R.drawable.ic_doc_non_selected);

        if (this.isParcel)
            this.updateParcelIcon(R.drawable.ic_pack_selected);
        else this.updateParcelIcon(R.drawable.ic_pack_non_selected);
    }

    /**
     * Mode counterpart of setCnType, painting the lodge-in and pickup icons from the new flags.
     */
    private void setMode(boolean isLodgeIn, boolean isPickup) {
        this.isLodgeIn = isLodgeIn;
        this.isPickup = isPickup;

        if (isLodgeIn)
            this.updateLodgeInIcon(R.drawable.ic_lodge_in_store_selected);
        else this.updateLodgeInIcon(R.drawable.ic_lodge_in_store_non_selected);

        if (isPickup)
            this.updatePickupIcon(R.drawable.ic_trolley_selected);
        else this.updatePickupIcon(R.drawable.ic_trolley_non_selected);
    }

    /*
     * Function To Update Location Spinner Data and layers
     */
    private void populateSender(PostcodeArea postcode) {
        // Mirrors populateReceiver for the sender: it keeps the area only with a non-blank state
        // and at least one district, otherwise it resets the sender fields.
        this.senderStates = new ArrayList<>();
        this.senderLocations = new ArrayList<>();
        if (postcode != null && postcode.getState() != null && !TextUtils.isEmpty(postcode.getState().trim())
                && postcode.getDistricts() != null && postcode.getDistricts().size() >= 1) {
            this.senderPostcodeInfo = postcode;
            this.senderStates.add(postcode.getState());
            this.setSenderStateAdapter(this.senderStates);
            boolean areLocationsAdded = false;
            for (District district : postcode.getDistricts()) {
                if (district != null && district.getLocations() != null && district.getLocations().size() > 0) {
                    for (ServiceLocation location : district.getLocations()) {
                        if (location != null && location.getLocationName() != null && !TextUtils.isEmpty(location.getLocationName().trim())) {
                            this.senderLocations.add(location.getLocationName());
                            areLocationsAdded = true;
                        }
                    }
                }
            }
            // Either way the collected names go to setSenderLocations, which adds the placeholder
            // only when at least one name exists.
            if (!areLocationsAdded) {
                this.setSenderLocations(this.senderLocations);
                return;
            }
            this.setSenderLocations(this.senderLocations);
            return;
        }
        this.resetSenderFields();
    }

    /*
     * Function To Set Item Locations in Spinner
     */
    private void setSenderLocations(List<String> locations) {
        // Inserts the placeholder first when names exist, so index 0 is never a real location in a
        // filled list.
        if (locations.size() > 0) locations.add(0, getString(R.string.spinner_default_selection_please_select));
        CharSequence[] jobLocations = new CharSequence[] {};
        if (locations.size() > 0) {
            jobLocations = locations.toArray(new CharSequence[locations.size()]);
        }
        this.senderLocationSpinner.setList(jobLocations);
    }

    /*
     * Function To Set Item State in Spinner
     */
    private void setSenderStateAdapter(List<String> states) {

        // Same single-entry, disabled adapter as the receiver side; an empty list leaves the
        // selection null.
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_text, states);
        stateAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);

        senderStateSpinner.setAdapter(stateAdapter);
        senderStateSpinner.setClickable(false);
        senderStateSpinner.setEnabled(false);
    }

    /*
     * Function To Clear Unwanted 0, .0, 0.0, etc Text On Weight EditText
     */
    private void clearZeroWeight() {
        // Clears the field only when it parses to zero. For example, "0" and "0.00" are cleared,
        // "0,0" is read as 0.0 and cleared, and "0.5" is kept. Text starting with a dot, such as
        // ".0", is skipped before parsing.
        if (weightInput.getText() != null && !TextUtils.isEmpty(weightInput.getText().toString().trim())) {
            if (weightInput.getText().toString().trim().length() > 0) {
                String firstWeightText = weightInput.getText().toString().trim().replace(',', '.').substring(0, 1);
                if (!firstWeightText.equals(".")) {
                    double weight = Double.parseDouble(weightInput.getText().toString().replace(',', '.'));
                    if (weight == 0) {
                        weightInput.setText("");
                    }
                }
            }
        }
    }

    /**
     * Every call in this class passes no title, non-cancelable, a single dismiss button and no
     * listeners; it forwards to showDialog unchanged.
     */
    private void showAlert(Context context, String title, String message, boolean isCancelable,
                           String btn1Txt, DialogInterface.OnClickListener listener1,
                           String btn2Txt, DialogInterface.OnClickListener listener2,
                           String btn3Txt, DialogInterface.OnClickListener listener3) {

        showDialog(context, title, message, isCancelable,
                btn1Txt, listener1,
                btn2Txt, listener2,
                btn3Txt, listener3);
    }

    private void showDialog(Context context, String title, String msg, boolean isCancelable,
                            String btn1Txt, DialogInterface.OnClickListener listener1,
                            String btn2Txt, DialogInterface.OnClickListener listener2,
                            String btn3Txt, DialogInterface.OnClickListener listener3) {
        // After detaching there is no activity window to show a dialog on, so the alert is
        // dropped.
        if (getActivity() == null || !isAdded()) return;

        DialogUtils.createAlertDialogWithThreeButtons(
        context, title, msg, isCancelable,
        btn1Txt, listener1,
        btn2Txt, listener2,
        btn3Txt, listener3).show();
    }

    /**
     * The dialog is built and stored before the attach check, so progressDialog always refers to
     * the newest dialog even when it is not shown.
     */
    private void showProgressDialog(String msg) {
        progressDialog = DialogUtils
                .createProgressDialog(this.getContext(), msg, false, false);
        if (getActivity() == null || !isAdded()) return;

        progressDialog.show();
    }

    /**
     * An applied value replaces the weight text with String.valueOf(value). For example, 2.5
     * becomes "2.5" and 3 becomes "3.0"; closing the dialog without applying changes nothing.
     */
    private void showWeightCalculator() {
        new DomesticVolumetricDialog(getContext(), new DomesticVolumetricDialog.DomesticVolumetricListener() {
                    @Override
                    public void onApply(View view, double value) {
                        weightInput.setText(String.valueOf(value));
                    }
                    @Override
                    public void onDismiss(View view) {
                    }
                }
        )
        .show();
    }

    /**
     * Checks run in screen order and stop at the first failure, showing one alert and scrolling to
     * the section that failed. A five-character postcode whose lookup failed is caught at the
     * state check, because the failure leaves the state spinner empty.
     */
    private void validateAndSubmit() {
        /* Validate sender postcode */
        if (senderPostcode.getText() == null || TextUtils.isEmpty(senderPostcode.getText().toString().trim())) {
            showAlert(getContext(), null, getString(R.string.warning_edit_text_empty_sender_postcode_info), false,
                    getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(senderContainer);
            return;
        }
        // Catches texts of one to four characters; longer texts pass this check.
        if (senderPostcode.getText().toString().length() < 5 && senderPostcode.getText().toString().length() > 0) {
            showAlert(getContext(), null, getString(R.string.warning_edit_text_wrong_sender_postcode_info), false,
                    getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(senderContainer);
            return;
        }
        /* Validate sender state */
        if (senderStateSpinner.getSelectedItem() == null || TextUtils.isEmpty(senderStateSpinner.getSelectedItem().toString().trim())) {
            showAlert(getContext(), null, getString(R.string.warning_spinner_sender_empty_selection_state), false,
                    getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(senderContainer);
            return;
        }
        /* Validate sender location */
        if (senderLocationSpinner.getSelectedItem() == null || TextUtils.isEmpty(senderLocationSpinner.getSelectedItem().trim())) {
            showAlert(getContext(), null, getString(R.string.warning_spinner_sender_empty_selection_location), false,
                    getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(senderContainer);
            return;
        }
        /* Validate sender location */
        if (senderLocationSpinner.getSelectedItem() != null
                && !TextUtils.isEmpty(senderLocationSpinner.getSelectedItem().trim())) {
            if (senderLocationSpinner.getSelectedItem().equals(getString(R.string.spinner_default_selection_please_select))) {
                showAlert(getContext(), null, getString(R.string.warning_spinner_sender_warning_selection_location), false,
                        getString(R.string.general_dismiss), null, null, null, null, null);
                scrollToView(senderContainer);
                return;
            }
        }

        /*Validate receiver postcode*/
        if (receiverPostcode.getText() == null || TextUtils.isEmpty(receiverPostcode.getText().toString().trim())) {
            showAlert(getContext(), null, getString(R.string.warning_edit_text_empty_receiver_postcode_info), false,
                    getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(receiverContainer);
            return;
        }
        // Same length rule as for the sender postcode: one to four characters fails.
        if (receiverPostcode.getText().toString().length() < 5 && receiverPostcode.getText().toString().length() > 0) {
            showAlert(getContext(), null, getString(R.string.warning_edit_text_wrong_receiver_postcode_info), false,
                    getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(receiverContainer);
            return;
        }
        /* Validate receiver state */
        if (receiverStateSpinner.getSelectedItem() == null || TextUtils.isEmpty(receiverStateSpinner.getSelectedItem().toString().trim())) {
            showAlert(getContext(), null, getString(R.string.warning_spinner_receiver_empty_selection_state), false,
                    getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(receiverContainer);
            return;
        }
        /* Validate receiver location */
        if (receiverLocationSpinner.getSelectedItem() == null || TextUtils.isEmpty(receiverLocationSpinner.getSelectedItem().trim())) {
            showAlert(getContext(), null, getString(R.string.warning_spinner_receiver_empty_selection_location), false,
                    getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(receiverContainer);
            return;
        }
        /* Validate receiver location */
        if (receiverLocationSpinner.getSelectedItem() != null
                && !TextUtils.isEmpty(receiverLocationSpinner.getSelectedItem().trim())) {
            if (receiverLocationSpinner.getSelectedItem().equals(getString(R.string.spinner_default_selection_please_select))) {
                showAlert(getContext(), null, getString(R.string.warning_spinner_receiver_warning_selection_location), false,
                        getString(R.string.general_dismiss), null, null, null, null, null);
                scrollToView(receiverContainer);
                return;
            }
        }

        /* Validate cn type */
        if (!this.isDocument && !this.isParcel) {
            showAlert(getContext(), null, getString(R.string.warning_spinner_empty_selection_cn_type), false,
                    getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(detailsContainer);
            return;
        }

        /* Validate weight */
        if (weightInput.getText() == null || TextUtils.isEmpty(weightInput.getText().toString().trim())) {
            showAlert(getContext(), null, getString(R.string.warning_edit_text_empty_weight_info), false,
                    getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(detailsContainer);
            return;
        }
        // A leading dot is rewritten in the field itself, so ".5" becomes "0.5" before it is
        // parsed here and in calculateRate.
        if (weightInput.getText() != null && !TextUtils.isEmpty(weightInput.getText().toString().trim())) {
            if (weightInput.getText().toString().trim().length() > 0) {
                String firstWeightText = weightInput.getText().toString().trim().replace(',', '.').substring(0, 1);
                if (firstWeightText.equals(".")) {
                    String weight = "0" + weightInput.getText().toString();
                    weightInput.setText(weight);
                }
            }
        }
        // A weight that parses to zero, such as "0.00", is rejected with the same message as an
        // empty weight.
        if (Double.parseDouble(weightInput.getText().toString().replace(',', '.')) == 0) {
            showAlert(getContext(), null, getString(R.string.warning_edit_text_empty_weight_info), false,
                    getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(detailsContainer);
            return;
        }

        /* Validate mode */
        if (!this.isLodgeIn && !this.isPickup) {
            showAlert(getContext(), null, getString(R.string.warning_spinner_empty_selection_mode), false,
                    getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(detailsContainer);
            return;
        }

        // Reached only when every check above has passed.
        this.calculateRate();
    }

    @Override
    public void onStart() {
        super.onStart();
        // These lifecycle breadcrumbs appear alongside any later non-fatal report.
        crashlytics.log(TAG+" onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        crashlytics.log(TAG+" onStop()");
    }

    @Override
    public void onDestroy() {
        // Both the postcode lookup and the rate request are tagged with TAG, so this single call
        // drops whichever of them is still queued.
        super.onDestroy();
        // A request still running while the screen is only stopped goes on, so its progress
        // dialog is closed by its answer.
        RequestQueueManager.getInstance(this.getContext()).getRequestQueue().cancelAll(TAG);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Every view must be bound before setupListeners runs, since it dereferences them straight
        // away.
        super.onViewCreated(view, savedInstanceState);
        crashlytics.log(TAG+" onViewCreated()");

        /* Views */
        this.senderContainer = view.findViewById(R.id.rates_domestic_sender_container);
        this.scrollView = view.findViewById(R.id.rates_domestic_scroll_view);
        this.docContainer = view.findViewById(R.id.rates_domestic_details_cn_type_doc_container);
        this.parcelContainer = view.findViewById(R.id.rates_domestic_details_cn_type_pcs_container);
        this.lodgeInContainer = view.findViewById(R.id.rates_domestic_details_mode_lodge_in_container);
        this.pickupContainer = view.findViewById(R.id.rates_domestic_details_mode_pickup_container);
        this.receiverContainer = view.findViewById(R.id.rates_domestic_receiver_container);
        this.detailsContainer = view.findViewById(R.id.rates_domestic_details_container);

        this.docImage = view.findViewById(R.id.rates_domestic_details_cn_type_doc_img);
        this.parcelImage = view.findViewById(R.id.rates_domestic_details_cn_type_pcs_img);
        this.lodgeInImage = view.findViewById(R.id.rates_domestic_details_mode_lodge_in_img);
        this.pickupImage = view.findViewById(R.id.rates_domestic_details_mode_pickup_img);

        this.senderStateSpinner = view.findViewById(R.id.rates_domestic_sender_state_spinner);
        this.receiverStateSpinner = view.findViewById(R.id.rates_domestic_receiver_state_spinner);
        this.senderLocationSpinner = view.findViewById(R.id.rates_domestic_sender_searchable_location_spinner);
        this.receiverLocationSpinner = view.findViewById(R.id.rates_domestic_receiver_searchable_location_spinner);
        this.senderPostcode = view.findViewById(R.id.rates_domestic_sender_postcode);
        this.receiverPostcode = view.findViewById(R.id.rates_domestic_receiver_postcode);
        this.weightInput = view.findViewById(R.id.rates_domestic_details_weight);
        this.submitButton = view.findViewById(R.id.btn_submit);
        this.resetButton = view.findViewById(R.id.btn_reset);
        this.calculateWeightLink = view.findViewById(R.id.btn_click_here_calculate_weight);

        /* Setup Listeners */
        this.setupListeners(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_rates_domestic, container, false);
    }

    @Override
    public void onClick(View view) {
        // Any accepted click blocks all clicks handled here for one second. For example, tapping
        // Document and then Parcel half a second later ignores the Parcel tap.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.btn_click_here_calculate_weight:
                this.showWeightCalculator();
                break;
            case R.id.btn_submit:
                this.validateAndSubmit();
                break;
            case R.id.btn_reset:
                this.resetForm();
                break;
            case R.id.rates_domestic_details_cn_type_doc_container:
                // Tapping the selected type clears both types, and tapping the other one switches
                // to it, so at most one type is ever selected.
                if (this.isDocument)
                    this.setCnType(false, false);
                else this.setCnType(true, false);
                break;
            case R.id.rates_domestic_details_cn_type_pcs_container:
                if (this.isParcel)
                    this.setCnType(false, false);
                else this.setCnType(false, true);
                break;
            case R.id.rates_domestic_details_mode_lodge_in_container:
                // The mode containers follow the same toggle rule as the type containers.
                if (this.isLodgeIn)
                    this.setMode(false, false);
                else this.setMode(true, false);
                break;
            case R.id.rates_domestic_details_mode_pickup_container:
                if (this.isPickup)
                    this.setMode(false, false);
                else this.setMode(false, true);
                break;
            default:
                break;
        }
    }

}
