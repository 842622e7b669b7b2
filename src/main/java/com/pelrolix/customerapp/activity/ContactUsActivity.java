/*
 * Collects a feedback form, validates it in a fixed order and posts it through EmailApi while a
 * progress dialog is shown. Name, email, contact number, subject and message are required; company
 * name and account number are optional. A submit tap runs validateForm, which stops at the first
 * failing field with a dialog and a scroll to that field, or else calls submitFeedback to build a
 * ContactForm and sendFeedback to send it. The response and error listeners share the
 * progressDialog field with showProgress and dismissProgress, and do nothing once the activity is
 * finishing. The screen also dials the hotline shown on it and opens the Facebook and Twitter
 * pages, in their apps when installed.
 */
package com.pelrolix.customerapp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.exception.GDexSendFeedbackException;
import com.pelrolix.customerapp.volley.GDexResponse;
import com.pelrolix.customerapp.volley.RequestQueueManager;
import com.pelrolix.customerapp.volley.VolleyErrorMessages;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConfig;
import app.request.api.EmailApi;
import courier.shipment.ContactForm;
import app.util.DialogUtils;
import app.util.KeyboardUtils;
import app.util.Logger;
import app.util.PhoneUtils;
import app.util.ValidationUtils;

import java.util.Date;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Prefix for every Crashlytics log line here, and also the request tag passed to EmailApi that
     * onDestroy uses to cancel this screen's requests.
     */
    public static final String TAG = Logger.makeLogTag("ContactUsActivity");

    private EditText nameField;
    private EditText companyNameField;
    private EditText accNoField;
    private EditText contactNoField;
    private EditText emailField;
    private EditText subjectField;
    private EditText messageField;
    /**
     * Holds the part of the phone number that submitFeedback puts in front of contactNoField;
     * validateForm never checks it and clearForm leaves it as it is.
     */
    private EditText contactNoPrefixField;

    private TextView hotlineLabel;

    private Button submitButton;
    private Button callButton;
    private View facebookButton;
    private View twitterButton;

    /**
     * Scroll targets that validateForm hands to scrollToView to bring a failing required field
     * into view.
     */
    private View nameContainer;
    private View contactNoContainer;
    private View emailContainer;
    private View subjectContainer;
    private View messageContainer;

    private ScrollView scrollView;

    /**
     * Set by showProgress before each request and closed by dismissProgress from the request
     * listeners; each showProgress call replaces the previous reference.
     */
    private ProgressDialog progressDialog;

    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Elapsed-realtime milliseconds of the last accepted click, read by onClick to drop repeated
     * taps; starting at 0 lets a first tap through.
     */
    private long lastClickTime = 0;

    /**
     * Checks the required fields in screen order and stops at the first failure, showing a
     * non-cancelable dialog and scrolling to that field; only when every check passes does it call
     * submitFeedback. Emptiness is judged on trimmed text, so a field of only spaces counts as
     * empty.
     */
    private void validateForm() {
        if (nameField.getText() == null || TextUtils.isEmpty(nameField.getText().toString().trim())) {
            showDialog(this, null, getString(R.string.warning_edit_text_key_in_required_field), false, getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(nameContainer);

            return;
        }

        if (emailField.getText() == null || TextUtils.isEmpty(emailField.getText().toString().trim())) {
            showDialog(this, null, getString(R.string.warning_edit_text_key_in_required_field), false, getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(emailContainer);

            return;
        }

        // The untrimmed text is passed here, so spaces around the address reach
        // ValidationUtils.isEmail as typed.
        if(!ValidationUtils.isEmail(emailField.getText().toString())) {
            showDialog(this, null, getString(R.string.warning_edit_text_invalid_email_address), false, getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(emailContainer);

            return;
        }

        if (contactNoField.getText() == null || TextUtils.isEmpty(contactNoField.getText().toString().trim())) {
            showDialog(this, null, getString(R.string.warning_edit_text_key_in_required_field), false, getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(contactNoContainer);

            return;
        }

        // Spaces and hyphens get their own messages before the general phone check, so the user is
        // told which character to remove; "12-3456789" is rejected here, not by isValidPhone.
        if(contactNoField.getText().toString().contains(" ")) {
            showDialog(this, null, getString(R.string.warning_edit_text_wrong_telephone_info_with_space), false, getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(contactNoContainer);

            return;
        }

        if(contactNoField.getText().toString().contains("-")) {
            showDialog(this, null, getString(R.string.warning_edit_text_wrong_telephone_info_with_symbol), false, getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(contactNoContainer);

            return;
        }

        // Only the part after the prefix is checked; see isValidPhone for the length rule.
        if(!isValidPhone(contactNoField.getText().toString())) {
            showDialog(this, null, getString(R.string.warning_edit_text_invalid_phone_number), false, getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(contactNoContainer);

            return;
        }

        if (subjectField.getText() == null || TextUtils.isEmpty(subjectField.getText().toString().trim())) {
            showDialog(this, null, getString(R.string.warning_edit_text_key_in_required_field), false, getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(subjectContainer);

            return;
        }

        if (messageField.getText() == null || TextUtils.isEmpty(messageField.getText().toString().trim())) {
            showDialog(this, null, getString(R.string.warning_edit_text_key_in_required_field), false, getString(R.string.general_dismiss), null, null, null, null, null);
            scrollToView(messageContainer);

            return;
        }

        submitFeedback();
    }

    /**
     * The scroll is posted to the scroll view's queue so it runs after the current UI work; getTop
     * is the target's offset within its own parent, and that value becomes the scroll position.
     */
    private void scrollToView(View view) {
        final View targetView = view;
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, targetView.getTop());
            }
        });
    }

    /**
     * Relies on showProgress having run first, since progressDialog is only set there; nothing is
     * dismissed while the activity is finishing.
     */
    private void dismissProgress() {
        if(!isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Accepts a number only when it is non-blank, passes ValidationUtils.isPhoneNumber and is
     * exactly 9 or 10 characters long. For example "123456789" (9) can pass, while "12345678" (8)
     * and "12345678901" (11) cannot. The length counted is that of the untrimmed text without the
     * prefix.
     */
    private boolean isValidPhone(String contactNo) {
        boolean isValid = false;

        if(contactNo == null || TextUtils.isEmpty(contactNo.trim())) {
            return false;
        }

        if(!ValidationUtils.isPhoneNumber(contactNo)) {
            return false;
        }

        if(contactNo.length() == 9 || contactNo.length() == 10) {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Dials whatever text the hotline label shows, so the number on screen and the number dialled
     * are the same.
     */
    private void callHotline() {
        PhoneUtils.dialNumber(this, hotlineLabel.getText().toString());
    }

    /**
     * Reads each field as typed, not trimmed. Name, email, subject and message default to an empty
     * string, while contact number, company name and account number default to null, so blank
     * optional fields reach the ContactForm as null. The contact number is the prefix text joined
     * to the number: "0" and "123456789" give "0123456789".
     */
    private void submitFeedback() {
        String name = "";
        String contactNo = null;
        String emailAddress = "";
        String companyName = null;
        String accountNumber = null;
        String subject = "";
        String message = "";

        if(nameField.getText() != null && !TextUtils.isEmpty(nameField.getText().toString().trim())) {
            name = nameField.getText().toString();
        }

        if(contactNoField.getText() != null && !TextUtils.isEmpty(contactNoField.getText().toString().trim())) {
            contactNo = contactNoPrefixField.getText().toString() + contactNoField.getText().toString();
        }

        if(emailField.getText() != null && !TextUtils.isEmpty(emailField.getText().toString().trim())) {
            emailAddress = emailField.getText().toString();
        }

        if(companyNameField.getText() != null && !TextUtils.isEmpty(companyNameField.getText().toString().trim())) {
            companyName = companyNameField.getText().toString();
        }

        if(accNoField.getText() != null && !TextUtils.isEmpty(accNoField.getText().toString().trim())) {
            accountNumber = accNoField.getText().toString();
        }

        if(subjectField.getText() != null && !TextUtils.isEmpty(subjectField.getText().toString().trim())) {
            subject = subjectField.getText().toString();
        }

        if(messageField.getText() != null && !TextUtils.isEmpty(messageField.getText().toString().trim())) {
            message = messageField.getText().toString();
        }

        ContactForm contactForm = new ContactForm(name, contactNo, emailAddress, companyName, accountNumber, subject, message);
        sendFeedback(contactForm);
    }

    /**
     * Shows the progress dialog, then sends the form tagged with TAG so onDestroy can cancel it.
     * Each listener path closes the progress dialog and shows exactly one dialog, unless the
     * activity is already finishing.
     */
    private void sendFeedback(ContactForm contactForm) {
        showProgress(getString(R.string.api_call_progressing_send_feedback));
        EmailApi.sendEmail(this, AppConfig.loadAppInfo(this), contactForm, new Response.Listener<GDexResponse<Object>>() {

            @Override
            public void onResponse(GDexResponse<Object> response) {
                // Once finishing, the listener returns before touching progressDialog or showing
                // any dialog.
                if (isFinishing()) {
                    return;
                }

                if (response != null) {

                    // String.valueOf turns a null status into "null", which falls to the default
                    // branch instead of making the string switch throw.
                    switch (String.valueOf(response.getStatus())) {
                        case "success":
                            dismissProgress();
                            // The form is cleared only on success, so after a failure the same
                            // text can be sent again without retyping.
                            clearForm();

                            String successMessage = getString(R.string.api_call_success_send_feedback);

                            showDialogIfActive(ContactUsActivity.this, null, successMessage, false,
                                    getString(R.string.general_dismiss), null, null, null, null, null);

                            break;
                        case "fail":
                            // Status and message go into the Crashlytics log before the exception
                            // is recorded, so they appear with that report.
                            crashlytics.log(TAG + " _postFeedbackInfoToServer() Status : " + response.getStatus());
                            crashlytics.log(TAG + " _postFeedbackInfoToServer() Error: " + response.getMessage());
                            FirebaseCrashlytics.getInstance().recordException(new GDexSendFeedbackException(getString(R.string.error_200_fail)));

                            // Prefers the server's message and falls back to a fixed string when
                            // it is null or empty.
                            String message = (response.getMessage() != null) && (!TextUtils.isEmpty(response.getMessage())) ? response.getMessage() : getString(R.string.volley_error_200_status_fail_default);
                            dismissProgress();
                            showDialog(ContactUsActivity.this, null, message, false, getString(R.string.general_dismiss), null, null, null, null, null);

                            break;
                        default:
                            crashlytics.log(TAG + " _postFeedbackInfoToServer() Status : " + response.getStatus());
                            crashlytics.log(TAG + " _postFeedbackInfoToServer() Error: " + response.getMessage());
                            FirebaseCrashlytics.getInstance().recordException(new GDexSendFeedbackException(getString(R.string.error_200_unknown)));

                            String defaultMessage = (response.getMessage() != null) && (!TextUtils.isEmpty(response.getMessage())) ? response.getMessage() : getString(R.string.volley_error_200_status_unknown_default);
                            dismissProgress();
                            showDialog(ContactUsActivity.this, null, defaultMessage, false, getString(R.string.general_dismiss), null, null, null, null, null);

                            break;
                    }
                } else {
                    // A null response is recorded and shown with its own message, apart from the
                    // status branches.
                    FirebaseCrashlytics.getInstance().recordException(new GDexSendFeedbackException(getString(R.string.error_200_empty_info)));

                    String message = getString(R.string.volley_error_200_respond_null);
                    dismissProgress();
                    showDialog(ContactUsActivity.this, null, message, false, getString(R.string.general_dismiss), null, null, null, null, null);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isFinishing()) {
                    return;
                }

                // networkResponse may be null, for example when no answer arrived, so the HTTP
                // status code is logged only when it exists.
                if (error.networkResponse != null) {
                    crashlytics.log(ContactUsActivity.TAG + " Status code : " + String.valueOf(error.networkResponse.statusCode));
                }

                // Connection and timeout failures are not recorded as exceptions; every other
                // Volley error is, with the current date in its text.
                if (!(error instanceof NetworkError) && !(error instanceof TimeoutError)) {
                    FirebaseCrashlytics.getInstance().recordException(new GDexSendFeedbackException(error + " Date:" + new Date()));
                }

                // The text shown to the user comes from VolleyErrorMessages for every kind of
                // error.
                String message = VolleyErrorMessages.getErrorMessage(ContactUsActivity.this, error);
                dismissProgress();
                showDialog(ContactUsActivity.this, null, message, false, getString(R.string.general_dismiss), null, null, null, null, null);
            }
        }, TAG, false);
    }

    /**
     * Empties every field except the contact-number prefix, which keeps its value for the next
     * message.
     */
    private void clearForm() {
        clearName();
        clearContactNo();
        clearEmail();
        clearCompanyName();
        clearAccNo();
        clearSubject();
        clearMessage();
    }

    private void clearAccNo() {
        accNoField.setText("");
    }

    private void clearCompanyName() {
        companyNameField.setText("");
    }

    private void clearContactNo() {
        contactNoField.setText("");
    }

    private void clearEmail() {
        emailField.setText("");
    }

    private void clearMessage() {
        messageField.setText("");
    }

    private void clearName() {
        nameField.setText("");
    }

    private void clearSubject() {
        subjectField.setText("");
    }

    /**
     * Passes straight through to showDialogIfActive, so every dialog here is skipped while
     * finishing. Callers pass null for the title and for the unused neutral and negative buttons.
     */
    private void showDialog(final Context context, String dialogTitle, String dialogMessage, boolean isCancelable, String positiveButtonText, DialogInterface.OnClickListener positiveListener, String neutralButtonText, DialogInterface.OnClickListener neutralListener, String negativeButtonText, DialogInterface.OnClickListener negativeListener) {
        showDialogIfActive(context, dialogTitle, dialogMessage, isCancelable, positiveButtonText, positiveListener, neutralButtonText, neutralListener, negativeButtonText, negativeListener);
    }

    private void showDialogIfActive(final Context context, String dialogTitle, String dialogMessage, boolean isCancelable, String positiveButtonText, DialogInterface.OnClickListener positiveListener, String neutralButtonText, DialogInterface.OnClickListener neutralListener, String negativeButtonText, DialogInterface.OnClickListener negativeListener) {
        if (!isFinishing()) {
            DialogUtils.createAlertDialogWithThreeButtons(context, dialogTitle, dialogMessage, isCancelable, positiveButtonText, positiveListener, neutralButtonText, neutralListener, negativeButtonText, negativeListener).show();
        }
    }

    /**
     * Creates a fresh dialog on each call and stores it before the finishing check, so
     * dismissProgress always has the latest one even when it was never shown.
     */
    private void showProgress(String msg) {
        progressDialog = DialogUtils.createProgressDialog(this, msg, false, false);

        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public String getFacebookUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String uri;

        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;

            if (versionCode >= 3002850) {
                uri = "fb://facewebmodal/f?href=" + getString(R.string.gdex_facebook_url);
            } else {
                uri = "fb://page/" + getString(R.string.gdex_facebook_page_id);
            }

            return uri;
        } catch (PackageManager.NameNotFoundException e) {
            return getString(R.string.gdex_facebook_url);
        }
    }

    public String getTwitterUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String uri;

        try {
            // throws if the Twitter app is not installed
            int versionCode = packageManager.getPackageInfo("com.twitter.android", 0).versionCode;

            uri = "twitter://user?user_id=" + getString(R.string.gdex_twitter_user_id);

            return uri;
        } catch (PackageManager.NameNotFoundException e) {
            return getString(R.string.gdex_twitter_url);
        }
    }

    /**
     * Must run after onCreate binds the views, since it dereferences the buttons and the message
     * field. All four buttons share onClick.
     */
    protected void setupListeners() {
        submitButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);

        setupTouchListener();
    }

    /**
     * On any touch in the message field, the scroll view is told not to intercept the gesture, so
     * dragging inside the multi-line field moves its text rather than the page. Returning false
     * leaves the event to the field for focus and cursor handling.
     */
    protected void setupTouchListener() {

        messageField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Drops taps that come less than 1000 ms after the last accepted one, across all four
        // buttons. lastClickTime only moves on accepted taps: after a tap at 5000 ms, one at 5600
        // ms is dropped and one at 6100 ms is accepted. elapsedRealtime does not change when the
        // wall clock is changed.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.btn_submit:
                // The keyboard is hidden before validation, so any dialog or scroll from
                // validateForm happens with it closed.
                KeyboardUtils.hideKeyboard(this);
                validateForm();
                break;
            case R.id.btn_call:
                callHotline();
                break;
            case R.id.btn_twitter_view: {
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                twitterIntent.setData(Uri.parse(getTwitterUrl(this)));
                startActivity(twitterIntent);
                break;
            }
            case R.id.btn_fb_view: {
                Intent fbIntent = new Intent(Intent.ACTION_VIEW);
                fbIntent.setData(Uri.parse(getFacebookUrl(this)));
                startActivity(fbIntent);
                break;
            }
            default:
                // do nothing
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lifecycle callbacks on this screen only write Crashlytics log lines, which come along
        // with any later crash report.
        crashlytics.log(TAG + " onCreate()");

        setContentView(R.layout.activity_contact_us);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Every view and container used by the other methods is bound here, after setContentView
        // and before setupListeners dereferences them.
        scrollView = findViewById(R.id.scroll_view);

        View formContainer = findViewById(R.id.feedback_form_container);
        nameContainer = findViewById(R.id.feedback_form_name_container);
        View companyNameContainer = findViewById(R.id.feedback_form_company_name_container);
        View accNoContainer = findViewById(R.id.feedback_form_acc_no_container);
        contactNoContainer = findViewById(R.id.feedback_form_contact_no_container);
        emailContainer = findViewById(R.id.feedback_form_email_address_container);
        subjectContainer = findViewById(R.id.feedback_form_subject_container);
        messageContainer = findViewById(R.id.feedback_form_message_container);
        // The text of this label is also the number that callHotline dials.
        hotlineLabel = findViewById(R.id.phone_number_cs_hot_line_label);

        nameField = findViewById(R.id.feedback_form_name);
        companyNameField = findViewById(R.id.feedback_form_company_name);
        accNoField = findViewById(R.id.feedback_form_acc_no);
        contactNoPrefixField = findViewById(R.id.feedback_form_contact_no_front_part);
        contactNoField = findViewById(R.id.feedback_form_contact_no);
        emailField = findViewById(R.id.feedback_form_email_address);
        subjectField = findViewById(R.id.feedback_form_subject);
        messageField = findViewById(R.id.feedback_form_message);

        submitButton = findViewById(R.id.btn_submit);
        callButton = findViewById(R.id.btn_call);
        facebookButton = findViewById(R.id.btn_fb_view);
        twitterButton = findViewById(R.id.btn_twitter_view);

        // actionbar
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        // The toolbar becomes the action bar, and its up arrow arrives in onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.general_label_contact_us_capital));
        }

        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        crashlytics.log(TAG + " onDestroy()");

        // Requests queued with this screen's TAG are cancelled when the screen goes; one still
        // running while it is only stopped goes on, so its progress dialog is closed by its
        // answer. Volley does not deliver responses for cancelled requests.
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(TAG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Up closes this screen; other items go to the base class.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        crashlytics.log(TAG + " onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        crashlytics.log(TAG + " onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        crashlytics.log(TAG + " onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        crashlytics.log(TAG + " onStop()");
    }

}
