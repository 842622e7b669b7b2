/*
 * Lets the user pick a destination country, a shipment type (document or parcel), a weight in
 * kilograms and a mode (lodge-in or pickup), then asks the server for an international rate and
 * opens a result screen with the quote. When the view is created, the widgets are bound, listeners
 * are attached, the form is cleared and countries are loaded from the local CountryDb cache, with
 * a fetch from AreaApi when the cache is empty or flagged for update. After a successful fetch the
 * list is saved, and loadCountries runs again to read it back into the spinner. Submitting goes
 * through validateAndSubmit, then requestRateFromForm, which builds a RateRequest, then
 * requestRate, which calls RateApi. Both network calls show a progress dialog held in
 * progressDialog and check that the fragment is still attached before their callbacks touch the
 * UI. Requests carry TAG, so onDestroy can cancel them all.
 */
package app.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.activity.ResultRatesInternationalActivity;
import com.pelrolix.customerapp.exception.GDexGetCountryInfoListException;
import com.pelrolix.customerapp.exception.GDexInternationalRateCalculateException;
import com.pelrolix.customerapp.view.ErrorRetryView;
import com.pelrolix.customerapp.volley.GDexResponse;
import com.pelrolix.customerapp.volley.RequestQueueManager;
import com.pelrolix.customerapp.volley.VolleyErrorMessages;

import app.config.AppConfig;
import app.db.CountryDb;
import app.realm.model.CountryInfo;
import app.request.api.AreaApi;
import app.request.api.RateApi;
import courier.shipment.CourierEnums;
import courier.shipment.RateQuote;
import courier.shipment.RateRequest;
import app.util.DecimalInputFilter;
import app.util.DialogUtils;
import app.util.KeyboardUtils;
import app.util.Logger;
import app.util.StringHelper;
import app.util.TextFormatUtils;
import app.volumetric.InternationalVolumetricDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Form state lives in four boolean flags, and one onClick switch keyed by view id handles the
 * selection containers, submit, reset and the weight-calculator link.
 */
public class RatesInternationalFragment extends Fragment implements View.OnClickListener {

    /**
     * Used as the prefix of every log line and as the Volley request tag, so that cancelAll(TAG)
     * in onDestroy reaches both the country fetch and the rate request.
     */
    public static final String TAG = Logger.makeLogTag("RatesInternationalFragment");
    /**
     * Holds the elapsedRealtime of the last click onClick accepted; it is only updated when a
     * click gets through, so the one-second window counts from that click.
     */
    private long lastClickTime = 0;
    private FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
    private ScrollView scrollView;
    private View contentContainer;
    private ErrorRetryView errorRetryView;
    private Spinner countrySpinner;
    private EditText weightInput;
    private ImageView docIcon, pcsIcon, lodgeInIcon, pickupIcon;
    private Button submitButton, resetButton;
    /**
     * Countries behind the spinner, without the placeholder entry; loadCountries, showCountries
     * and clearCountries replace it, and resetForm only checks it for emptiness.
     */
    private List<CountryInfo> countries;
    /**
     * populateSpinner inserts the placeholder into the very list it is given, so after a non-empty
     * load this list also holds the placeholder at index 0.
     */
    private List<String> countryNames;
    /**
     * Each pair is exclusive: onClick only ever passes at most one true to setCnTypeSelection or
     * setModeSelection, and setup and reset set all four to false.
     */
    private boolean docSelected, pclSelected, lodgeInSelected, pickupSelected;
    /**
     * Replaced on every showProgress, so dismissProgress closes only the dialog created most
     * recently.
     */
    private ProgressDialog progressDialog;
    private View receiverContainer, detailsContainer, pickupContainer, lodgeInContainer, pcsContainer, docContainer;
    private TextView calculateWeightLink;
    /**
     * Posting defers the scroll until pending layout has run, so getTop reads the laid-out
     * position; validateAndSubmit uses it to bring the failing section into view.
     */
    private void scrollToView(final View view) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, view.getTop());
            }
        });
    }

    /**
     * Resets the field to an empty list first, so the field stays empty while a fetch is running
     * or after a fetch fails.
     */
    private void loadCountries() {
        countries = new ArrayList<>();

        // This local list shadows the field of the same name; the field is only set from it in the
        // cached branch below.
        List<CountryInfo> countries = CountryDb.getAllCountries();

        // On success, fetchCountryList saves the list and calls this method again. The second pass
        // reaches the cached branch only if the saved list is non-empty and isCountryUpdateNeeded
        // now returns false; otherwise another fetch starts.
        if (countries.size() == 0 || CountryDb.CountryCacheState.isCountryUpdateNeeded(getContext())) {
            // no cached countries or the cache needs an update
            fetchCountryList();
        } else {
            this.countries = countries;
            showCountries(countries);
        }
    }

    /**
     * The list is shown straight from the response; the error paths swap the form for the retry
     * view, and each retry restores the form and calls this method again.
     */
    private void fetchCountryList() {
        showProgress(getString(R.string.api_call_progressing_get_country_list));

        AreaApi.getCountries(getContext(), AppConfig.loadAppInfo(getContext()),
                new Response.Listener<GDexResponse<List<courier.shipment.CountryInfo>>>() {
                    @Override
                    public void onResponse(GDexResponse<List<courier.shipment.CountryInfo>> response) {
                        // Callbacks arrive after the request finishes, possibly once the fragment
                        // has been detached; getString would then throw IllegalStateException
                        // because it needs an attached context.
                        if (getActivity() != null && isAdded()) {
                            if (response != null) {
                                // String.valueOf turns a null status into the text "null", which
                                // lands in the default branch instead of throwing inside the
                                // switch.
                                switch (String.valueOf(response.getStatus())) {
                                    case "success":
                                        // The response holds the server-side CountryInfo type; the
                                        // spinner is fed from the cache through loadCountries, not
                                        // from this list directly.
                                        List<courier.shipment.CountryInfo> countries = response.getData();

                                        // save to cache
                                        CountryDb.saveCountries(getContext(), countries);

                                        // The progress dialog is closed before loadCountries runs,
                                        // because a second fetch from there would open a new one.
                                        dismissProgress();
                                        showContent();
                                        loadCountries();
                                        break;

                                    // A "fail" status is recorded as a non-fatal exception, and
                                    // the server's error text is shown when there is one,
                                    // otherwise a default message.
                                    case "fail":
                                        logger.log(TAG + " _getCountryInfoListFromServer() Status : " + response.getStatus());
                                        logger.log(TAG + " _getCountryInfoListFromServer() Error: " + response.getError());

                                        FirebaseCrashlytics.getInstance().recordException(new GDexGetCountryInfoListException(getString(R.string.error_200_fail)));

                                        String msg;
                                        if (response.getError() == null || TextUtils.isEmpty(response.getError())) {
                                            msg = getString(R.string.volley_error_200_status_fail_default);
                                        } else {
                                            msg = response.getError();
                                        }

                                        dismissProgress();
                                        // The retry first calls showContent so the form sits under
                                        // the new progress dialog; a failed retry returns to the
                                        // error view through these same branches.
                                        showErrorRetry(msg, getString(R.string.general_retry), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showContent();
                                                fetchCountryList();
                                            }
                                        });

                                        break;

                                    // Any other status, including a missing one, is treated like a
                                    // failure but recorded under the "unknown" message.
                                    default:
                                        logger.log(TAG + " _getCountryInfoListFromServer() Status : " + response.getStatus());
                                        logger.log(TAG + " _getCountryInfoListFromServer() Error: " + response.getError());

                                        FirebaseCrashlytics.getInstance().recordException(new GDexGetCountryInfoListException(getString(R.string.error_200_unknown)));

                                        String unknownMsg;
                                        if (response.getError() != null && !TextUtils.isEmpty(response.getError())) {
                                            unknownMsg = response.getError();
                                        } else {
                                            unknownMsg = getString(R.string.volley_error_200_status_unknown_default);
                                        }

                                        dismissProgress();
                                        showErrorRetry(unknownMsg, getString(R.string.general_retry), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showContent();
                                                fetchCountryList();
                                            }
                                        });

                                        break;
                                }
                            } else {
                                // A null body is recorded and then offered for retry in the same
                                // way as a failed status.
                                FirebaseCrashlytics.getInstance().recordException(new GDexGetCountryInfoListException(getString(R.string.error_200_empty_info)));

                                String msg = getString(R.string.volley_error_200_respond_null);

                                dismissProgress();
                                showErrorRetry(msg, getString(R.string.general_retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showContent();
                                        fetchCountryList();
                                    }
                                });
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null && isAdded()) {
                            if (error.networkResponse != null)
                                logger.log(TAG + " Status code : " + error.networkResponse.statusCode);

                            // Network and timeout errors, which also cover Volley's
                            // NoConnectionError as a NetworkError subclass, are only shown to the
                            // user; every other Volley error is recorded with a timestamp.
                            if (!(error instanceof NetworkError) && !(error instanceof TimeoutError)) {
                                FirebaseCrashlytics.getInstance().recordException(new GDexGetCountryInfoListException(error + " Date:" + new Date()));
                            }

                            // VolleyErrorMessages turns the error type into the text shown in the
                            // retry view.
                            String msg = VolleyErrorMessages.getErrorMessage(getContext(), error);

                            dismissProgress();
                            showErrorRetry(msg, getString(R.string.general_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showContent();
                                    fetchCountryList();
                                }
                            });
                        }
                    }
                }, TAG, false);
    }

    /**
     * Assumes showProgress has already run, since progressDialog is only assigned there; nothing
     * happens once the fragment is detached.
     */
    private void dismissProgress() {
        if (getActivity() != null && isAdded()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Order matters: the listeners and the input filter are attached first, then the form is
     * reset, and the spinner is emptied and disabled before loadCountries fills it, so a fetch
     * that is still running leaves it disabled.
     */
    private void setupListeners(View view) {
        docContainer.setOnClickListener(this);
        pcsContainer.setOnClickListener(this);
        lodgeInContainer.setOnClickListener(this);
        pickupContainer.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        calculateWeightLink.setOnClickListener(this);

        // Every edit to the weight, including setText from the volumetric dialog, passes through
        // this filter.
        weightInput.setFilters(new InputFilter[]{new DecimalInputFilter(9, 2)});
        // Tapping a zero weight clears it so the user can type a new value without deleting the
        // zero first.
        weightInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearZeroWeight();
            }
        });
        weightInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false so the default long-press handling, such as text selection, still
                // runs after the zero is cleared.
                clearZeroWeight();
                return false;
            }
        });
        // Hides the keyboard on Done; returning false keeps the editor's default handling.
        weightInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        KeyboardUtils.hideKeyboard(getActivity());
                        break;
                }
                return false;
            }
        });

        showContent();

        // Nothing is preselected, so validateAndSubmit forces an explicit choice of shipment type
        // and mode.
        setCnTypeSelection(false, false);
        setModeSelection(false, false);

        String htmlWeightCalText = " <u>" + getString(R.string.general_click_here) + "</u>";
        calculateWeightLink.setText(TextFormatUtils.parseHtml(htmlWeightCalText));

        // Leaves the field empty with the "0.00" hint instead of a typed zero.
        clearWeightInput();
        clearCountries();
        loadCountries();
    }

    /**
     * Precondition: validateAndSubmit has passed, so a country past the placeholder is selected
     * and the weight text parses.
     */
    private void requestRateFromForm() {
        // get form info
        String toCountryNameFromForm = countrySpinner.getSelectedItem().toString();

        // The country id is parsed from the displayed spinner text, so the names shown must be in
        // the form StringHelper.getCountryId reads.
        int toCountryId = StringHelper.getCountryId(toCountryNameFromForm);
        // The displayed spinner text itself is sent as the destination name.
        String toCountryName = toCountryNameFromForm;

        // After validation one flag is always set, so the null branch is only reached if this
        // method runs without validateAndSubmit.
        CourierEnums.ShipmentType shipmentType;
        if (docSelected) {
            shipmentType = CourierEnums.ShipmentType.DOC;
        } else if (pclSelected) {
            shipmentType = CourierEnums.ShipmentType.PCL;
        } else {
            shipmentType = null;
        }

        // Need to convert to gram
        double weight_in_kg = Double.parseDouble(weightInput.getText().toString().replace(',', '.'));
        // Example: 1.5 kg becomes 1500.0 g, the unit the request carries.
        double weight_in_gram = weight_in_kg * 1000;

        // The mode is sent as a fixed product code string, one per mode choice.
        String productCode;
        if (lodgeInSelected) {
            productCode = "T0";
        } else if (pickupSelected) {
            productCode = "RP";
        } else {
            productCode = null;
        }

        // The origin is the same for every request, while the destination, type, weight in grams
        // and product code come from the form.
        RateRequest request = new RateRequest(
                0,
                "Malaysia",
                toCountryId,
                toCountryName,
                shipmentType,
                weight_in_gram,
                productCode
        );

        requestRate(request);
    }

    /**
     * The success branch carries the request's fields and the quote total to
     * ResultRatesInternationalActivity as intent extras; every failure shows a dismiss-only dialog
     * and keeps the form filled in.
     */
    private void requestRate(RateRequest request) {
        showProgress(getString(R.string.api_call_progressing_calculate_international_rate));

        RateApi.calculateRate(getContext(), AppConfig.loadAppInfo(getContext()), request,
                new Response.Listener<GDexResponse<RateQuote>>() {
                    @Override
                    public void onResponse(GDexResponse<RateQuote> response) {
                        if (getActivity() != null && isAdded()) {
                            if (response != null) {
                                switch (String.valueOf(response.getStatus())) {
                                    case "success":
                                        RateQuote quote = response.getData();

                                        Intent intent = new Intent(getContext(), ResultRatesInternationalActivity.class);
                                        intent.putExtra("result_total_price", quote.getTotal());

                                        // The type flags are read when the answer arrives, not
                                        // when the request was built; with neither flag set the
                                        // result is labelled "Document".
                                        if (docSelected) {
                                            intent.putExtra("result_cn_type", "Document");
                                        } else if (pclSelected) {
                                            intent.putExtra("result_cn_type", "Parcel");
                                        } else {
                                            intent.putExtra("result_cn_type", "Document");
                                        }

                                        // Carries the weight in grams as sent, not the kilogram
                                        // value the user typed.
                                        intent.putExtra("result_weight", request.getWeight());
                                        intent.putExtra("result_from_country_id", request.getFromChargeCodeId());
                                        intent.putExtra("result_from_country", request.getFromChargeCode());

                                        intent.putExtra("result_to_country_id", request.getToCountryId());
                                        intent.putExtra("result_to_country", request.getToCountryName());

                                        // The progress dialog is closed before the result screen
                                        // opens, so it does not stay on screen behind it.
                                        dismissProgress();
                                        startActivity(intent);
                                        break;
                                    case "fail":
                                        logger.log(TAG + " _postInternationalRateInfoToServer() Status : " + response.getStatus());
                                        logger.log(TAG + " _postInternationalRateInfoToServer() Error: " + response.getError());

                                        // Failures here are recorded under their own exception
                                        // type, which keeps them apart from country-list failures.
                                        FirebaseCrashlytics.getInstance().recordException(new GDexInternationalRateCalculateException(getString(R.string.error_200_fail)));

                                        String msg;
                                        if (response.getError() != null && !TextUtils.isEmpty(response.getError())) {
                                            msg = response.getError();
                                        } else {
                                            msg = getString(R.string.volley_error_200_status_fail_default);
                                        }

                                        dismissProgress();
                                        // A dialog is used here instead of the retry view, so the
                                        // user can change the form and submit again.
                                        showDialog(getContext(), null, msg, false, getString(R.string.general_dismiss),
                                                null, null, null, null, null);

                                        break;
                                    default:
                                        logger.log(TAG + " _postInternationalRateInfoToServer() Status : " + response.getStatus());
                                        logger.log(TAG + " _postInternationalRateInfoToServer() Error: " + response.getError());

                                        FirebaseCrashlytics.getInstance().recordException(new GDexInternationalRateCalculateException(getString(R.string.error_200_unknown)));

                                        String unknownMsg;
                                        if (response.getError() != null && !TextUtils.isEmpty(response.getError())) {
                                            unknownMsg = response.getError();
                                        } else {
                                            unknownMsg = getString(R.string.volley_error_200_status_unknown_default);
                                        }

                                        dismissProgress();
                                        showDialog(getContext(), null, unknownMsg, false, getString(R.string.general_dismiss),
                                                null, null, null, null, null);

                                        break;
                                }
                            } else {
                                // A null body gets the same dialog treatment as a failed status.
                                FirebaseCrashlytics.getInstance().recordException(new GDexInternationalRateCalculateException(getString(R.string.error_200_empty_info)));

                                String msg = getString(R.string.volley_error_200_respond_null);

                                dismissProgress();
                                showDialog(getContext(), null, msg, false, getString(R.string.general_dismiss),
                                        null, null, null, null, null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null && isAdded()) {
                            if (error.networkResponse != null)
                                logger.log(TAG + " Status code : " + String.valueOf(error.networkResponse.statusCode));

                            // As with the country fetch, only errors other than connectivity and
                            // timeout are recorded.
                            if (!(error instanceof NetworkError) && !(error instanceof TimeoutError)) {
                                FirebaseCrashlytics.getInstance().recordException(new GDexInternationalRateCalculateException(error + " Date:" + new Date()));
                            }

                            String msg = VolleyErrorMessages.getErrorMessage(getContext(), error);

                            dismissProgress();
                            showDialog(getContext(), null, msg, false, getString(R.string.general_dismiss),
                                    null, null, null, null, null);
                        }
                    }
                }, TAG, false);
    }

    /**
     * Clears the weight, moves the spinner back to the placeholder at position 0 when countries
     * are loaded, and clears both selection pairs; the country list itself is kept.
     */
    private void resetForm() {
        clearWeightInput();

        if (countries != null && countries.size() > 0) {
            countrySpinner.setSelection(0);
        }

        setCnTypeSelection(false, false);
        setModeSelection(false, false);
    }

    /**
     * Names are only built for a non-empty list, so an empty or null list gives an empty, disabled
     * spinner.
     */
    private void showCountries(List<CountryInfo> countries) {
        this.countries = countries;
        countryNames = new ArrayList<>();

        if (countries != null && countries.size() > 0) {
            countryNames = StringHelper.getCountryNames(this.countries);
        }

        populateSpinner(countryNames);
    }

    /**
     * For a non-empty list the placeholder goes in at position 0, so position 0 never means a real
     * country; validateAndSubmit relies on this.
     */
    private void populateSpinner(List<String> menuItems) {
        if (menuItems.size() > 0) {
            // add Please Select value as default
            menuItems.add(0, getString(R.string.spinner_default_selection_please_select));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.custom_spinner_text, menuItems);
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);

        countrySpinner.setAdapter(adapter);

        // An empty adapter leaves the spinner disabled with no selected item, which
        // validateAndSubmit reports through its final else branch.
        if (menuItems.size() > 0) {
            countrySpinner.setClickable(true);
            countrySpinner.setEnabled(true);
        } else {
            countrySpinner.setClickable(false);
            countrySpinner.setEnabled(false);
        }
    }

    /**
     * Used during setup so the spinner starts empty and disabled until countries arrive.
     */
    private void clearCountries() {
        countries = new ArrayList<>();
        showCountries(countries);
    }

    /**
     * The "0.00" hint shows in the empty field without being a value that validation would parse.
     */
    private void clearWeightInput() {
        weightInput.setText("");
        weightInput.setHint("0.00");
    }

    /**
     * This and the three setters below fall back to the non-selected drawable when they are given
     * an id of zero or less.
     */
    private void setDocIcon(int resId) {
        if (resId > 0) {
            docIcon.setImageResource(resId);
        } else {
            docIcon.setImageResource(R.drawable.ic_doc_non_selected);
        }
    }

    private void setPcsIcon(int resId) {
        if (resId > 0) {
            pcsIcon.setImageResource(resId);
        } else {
            pcsIcon.setImageResource(R.drawable.ic_pack_non_selected);
        }
    }

    private void setLodgeInIcon(int resId) {
        if (resId > 0) {
            lodgeInIcon.setImageResource(resId);
        } else {
            lodgeInIcon.setImageResource(R.drawable.ic_lodge_in_store_non_selected);
        }
    }

    private void setPickupIcon(int resId) {
        if (resId > 0) {
            pickupIcon.setImageResource(resId);
        } else {
            pickupIcon.setImageResource(R.drawable.ic_trolley_non_selected);
        }
    }

    /**
     * Stores both flags and redraws both icons; callers pass at most one true, so at most one type
     * shows as selected.
     */
    private void setCnTypeSelection(boolean doc, boolean pcs) {
        docSelected = doc;
        pclSelected = pcs;

        if (docSelected) {
            setDocIcon(R.drawable.ic_doc_selected);
        } else {
            setDocIcon(R.drawable.ic_doc_non_selected);
        }

        if (pclSelected) {
            setPcsIcon(R.drawable.ic_pack_selected);
        } else {
            setPcsIcon(R.drawable.ic_pack_non_selected);
        }
    }

    /**
     * Same pattern as setCnTypeSelection, for the lodge-in and pickup pair.
     */
    private void setModeSelection(boolean lodgeIn, boolean pickup) {
        lodgeInSelected = lodgeIn;
        pickupSelected = pickup;

        if (lodgeInSelected) {
            setLodgeInIcon(R.drawable.ic_lodge_in_store_selected);
        } else {
            setLodgeInIcon(R.drawable.ic_lodge_in_store_non_selected);
        }

        if (pickupSelected) {
            setPickupIcon(R.drawable.ic_trolley_selected);
        } else {
            setPickupIcon(R.drawable.ic_trolley_non_selected);
        }
    }

    /**
     * Clears text that parses to zero, such as "0", "0.00" or "0,0". Text starting with '.' is
     * skipped, so a lone "." is never parsed, since parseDouble would throw NumberFormatException
     * on it.
     */
    private void clearZeroWeight() {
        if (weightInput.getText() != null
                && !TextUtils.isEmpty(weightInput.getText().toString().trim())
                && weightInput.getText().toString().trim().length() > 0
                && !weightInput.getText().toString().trim().replace(',', '.').substring(0, 1).equals(".")
                && Double.parseDouble(weightInput.getText().toString().replace(',', '.')) == 0.00) {
            weightInput.setText("");
        }
    }

    /**
     * All dialogs go through here, so each one is only shown while the fragment is attached.
     */
    private void showDialog(Context context, String title, String message, boolean isCancelable, String firstButtonName, DialogInterface.OnClickListener firstButtonListener, String secondButtonName, DialogInterface.OnClickListener secondButtonListener, String thirdButtonName, DialogInterface.OnClickListener thirdButtonListener) {
        showDialogIfActive(context, title, message, isCancelable, firstButtonName, firstButtonListener, secondButtonName, secondButtonListener, thirdButtonName, thirdButtonListener);
    }

    /**
     * Hides the form and shows the retry view with the message; the given listener runs when the
     * view is clicked.
     */
    private void showErrorRetry(String errorMessage, String buttonText, View.OnClickListener onClickListener) {
        contentContainer.setVisibility(View.GONE);
        errorRetryView.show();
        errorRetryView.setErrorDescription(errorMessage);
        errorRetryView.setRetryText(buttonText);
        errorRetryView.setOnClickListener(onClickListener);
    }

    /**
     * The attached check stops a dialog from being built on a context that is gone.
     */
    private void showDialogIfActive(Context context, String title, String message, boolean isCancelable, String firstButtonName, DialogInterface.OnClickListener firstButtonListener, String secondButtonName, DialogInterface.OnClickListener secondButtonListener, String thirdButtonName, DialogInterface.OnClickListener thirdButtonListener) {
        if (getActivity() != null && isAdded()) {
            DialogUtils.createAlertDialogWithThreeButtons(
                    context,
                    title,
                    message,
                    isCancelable,
                    firstButtonName, firstButtonListener,
                    secondButtonName, secondButtonListener,
                    thirdButtonName, thirdButtonListener
            ).show();
        }

    }

    /**
     * The dialog is built on every call but only shown while attached; dismissProgress closes it
     * later.
     */
    private void showProgress(String desc) {
        progressDialog = DialogUtils.createProgressDialog(getContext(), desc, false, false);
        if (getActivity() != null && isAdded()) {
            progressDialog.show();
        }
    }

    /**
     * Reverses showErrorRetry.
     */
    private void showContent() {
        contentContainer.setVisibility(View.VISIBLE);
        errorRetryView.hide();
    }

    /**
     * Lets the user work out a weight in the volumetric dialog and copies the result into the
     * weight field.
     */
    private void openWeightCalculator() {
        InternationalVolumetricDialog dialog = new InternationalVolumetricDialog(getContext(), new InternationalVolumetricDialog.InternationalVolumetricListener() {
            @Override
            public void onApply(View v, double weight) {
                // String.valueOf always writes '.', for example 2.5 becomes "2.5", and setText
                // runs the text through the input filter set in setupListeners.
                weightInput.setText(String.valueOf(weight));
            }

            // Closing the dialog without applying leaves the weight unchanged.
            @Override
            public void onDismiss(View v) {

            }
        });
        dialog.show();
    }

    /**
     * Creates the fragment with no arguments bundle; all state comes from the cache and the form.
     */
    public static RatesInternationalFragment newInstance() {
        RatesInternationalFragment fragment = new RatesInternationalFragment();
        return fragment;
    }

    /**
     * Checks run in a fixed order (country, type, weight present, weight non-zero, mode), and the
     * first failure shows a dialog and scrolls to its section. Only when all of them pass is the
     * request built.
     */
    private void validateAndSubmit() {
        if (countrySpinner.getSelectedItem() != null && !TextUtils.isEmpty(countrySpinner.getSelectedItem().toString().trim())) {
            // Position 0 is the placeholder that populateSpinner inserts.
            if (countrySpinner.getSelectedItemPosition() == 0) {
                showDialog(getContext(), null, getString(R.string.warning_spinner_warning_selection_country), false, getString(R.string.general_dismiss),
                        null, null, null, null, null);
                scrollToView(receiverContainer);
                return;
            }

            if (!(docSelected || pclSelected)) {
                showDialog(getContext(), null, getString(R.string.warning_spinner_empty_selection_cn_type), false, getString(R.string.general_dismiss),
                        null, null, null, null, null);
                scrollToView(detailsContainer);
                return;
            }

            // An empty field shows only its hint, so this catches a weight that was never entered.
            if (weightInput.getText() == null || TextUtils.isEmpty(weightInput.getText().toString().trim())) {
                showDialog(getContext(), null, getString(R.string.warning_edit_text_empty_weight_info), false, getString(R.string.general_dismiss),
                        null, null, null, null, null);
                scrollToView(detailsContainer);
                return;
            }

            // EDIT TEXT IS NOT EMPTY, CHECK WHETHER USER STARTS WITH (.) eg. .25kg instead of 0.25 kg
            // OR INPUT ZERO WEIGHT
            if (weightInput.getText() != null
                    && !TextUtils.isEmpty(weightInput.getText().toString().trim())
                    && weightInput.getText().toString().trim().length() > 0
                    && weightInput.getText().toString().trim().replace(',', '.').substring(0, 1).equals(".")) {
                // Example: ".25" becomes "0.25". A lone "." becomes "0.", which parses to 0.0 and
                // is then rejected as zero instead of throwing.
                String newWeight = "0" + weightInput.getText().toString();
                weightInput.setText(newWeight);
            }

            // Zero weights such as "0" or "0,00" get the same message as an empty field.
            if (Double.parseDouble(weightInput.getText().toString().replace(',', '.')) == 0.00) {
                showDialog(getContext(), null, getString(R.string.warning_edit_text_empty_weight_info),
                        false, getString(R.string.general_dismiss), null, null, null, null, null);
                scrollToView(detailsContainer);
                return;
            }

            if (!(lodgeInSelected || pickupSelected)) {
                showDialog(getContext(), null, getString(R.string.warning_spinner_empty_selection_mode),
                        false, getString(R.string.general_dismiss), null, null, null, null, null);
                scrollToView(detailsContainer);
                return;
            }

            requestRateFromForm();
        } else {
            // Reached when the spinner has no items, which happens while countries are still
            // loading or after a fetch has failed.
            showDialog(getContext(), null, getString(R.string.warning_spinner_empty_selection_country), false, getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(receiverContainer);
        }
    }

    @Override
    public void onStart() {
        // Lifecycle steps are written to the Crashlytics log, so they appear with any report
        // recorded afterwards.
        super.onStart();

        logger.log(TAG + " onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();

        logger.log(TAG + " onStop()");
    }

    @Override
    public void onDestroy() {
        // The context is still available here because onDestroy runs before the fragment detaches.
        super.onDestroy();

        // cancel volley request queue; a request still running while the screen is only stopped
        // goes on, so its progress dialog is closed by its answer
        RequestQueueManager.getInstance(getContext()).getRequestQueue().cancelAll(TAG);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs each time the view is created, so the form is reset and countries are reloaded
        // every time.
        super.onViewCreated(view, savedInstanceState);
        logger.log(TAG + " onViewCreated()");

        // All views are bound before setupListeners, which uses these fields straight away.
        errorRetryView = view.findViewById(R.id.error_retry_view);

        contentContainer = view.findViewById(R.id.main_content_container);
        scrollView = view.findViewById(R.id.rates_international_scroll_view);
        receiverContainer = view.findViewById(R.id.rates_international_receiver_container);
        countrySpinner = view.findViewById(R.id.rates_international_country_spinner);

        detailsContainer = view.findViewById(R.id.rates_international_details_container);
        docContainer = view.findViewById(R.id.rates_international_details_cn_type_doc_container);
        pcsContainer = view.findViewById(R.id.rates_international_details_cn_type_pcs_container);
        lodgeInContainer = view.findViewById(R.id.rates_international_details_mode_lodge_in_container);
        pickupContainer = view.findViewById(R.id.rates_international_details_mode_pickup_container);
        weightInput = view.findViewById(R.id.rates_international_details_weight);
        docIcon = view.findViewById(R.id.rates_international_details_cn_type_doc_img);
        pcsIcon = view.findViewById(R.id.rates_international_details_cn_type_pcs_img);
        lodgeInIcon = view.findViewById(R.id.rates_international_details_mode_lodge_in_img);
        pickupIcon = view.findViewById(R.id.rates_international_details_mode_pickup_img);

        submitButton = view.findViewById(R.id.btn_submit);
        resetButton = view.findViewById(R.id.btn_reset);
        calculateWeightLink = view.findViewById(R.id.btn_click_here_calculate_weight);

        setupListeners(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rates_international, container, false);
    }

    /**
     * Shared by all the clickable views in the form, so the debounce below applies to each of
     * them.
     */
    @Override
    public void onClick(View v) {
        // ignore clicks within one second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.btn_click_here_calculate_weight:
                openWeightCalculator();
                break;
            case R.id.btn_reset:
                resetForm();
                break;
            case R.id.btn_submit:
                validateAndSubmit();
                break;
            // Tapping the selected type clears the pair; tapping the other type switches to it,
            // for example parcel selected plus a document tap gives setCnTypeSelection(true,
            // false).
            case R.id.rates_international_details_cn_type_doc_container:
                if (docSelected) {
                    setCnTypeSelection(false, false);
                } else {
                    setCnTypeSelection(true, false);
                }
                break;
            case R.id.rates_international_details_cn_type_pcs_container:
                if (pclSelected) {
                    setCnTypeSelection(false, false);
                } else {
                    setCnTypeSelection(false, true);
                }
                break;
            // The mode pair toggles the same way as the type pair.
            case R.id.rates_international_details_mode_lodge_in_container:
                if (lodgeInSelected) {
                    setModeSelection(false, false);
                } else {
                    setModeSelection(true, false);
                }
                break;
            case R.id.rates_international_details_mode_pickup_container:
                if (pickupSelected) {
                    setModeSelection(false, false);
                } else {
                    setModeSelection(false, true);
                }
                break;
        }
    }
}
