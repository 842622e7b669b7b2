/*
 * Shows an international shipping rate passed in through intent extras, with the origin and
 * destination given as countries. onCreate checks for extras, inflates the layout, binds three
 * text views and reads the values. It then calls showResult, which renders HTML text into those
 * views and ends by calling onDetailsRendered. When extras are missing, the exception is recorded
 * and the activity finishes without any layout. Each lifecycle callback logs a Crashlytics
 * breadcrumb.
 */
package com.pelrolix.customerapp.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrolix.customerapp.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.Logger;
import app.util.TextFormatUtils;

public class ResultRatesInternationalActivity extends BaseActivity {
    public static final String TAG = Logger.makeLogTag("ResultRatesInternationalActivity");

    /**
     * Fetched in the constructor so that the breadcrumb in onCreate can be logged right away.
     */
    private FirebaseCrashlytics crashReporter;

    private double weight;
    /**
     * Comes from result_total_price and is shown with an RM prefix; it defaults to 0.00.
     */
    private double totalPrice;

    private String cnType;

    private TextView requestInfoView;
    private TextView totalPriceView;
    private TextView extraChargeView;

    private String fromCountry;
    private String toCountry;

    public ResultRatesInternationalActivity() {
        this.crashReporter = FirebaseCrashlytics.getInstance();
    }

    protected void showResult() {
        // Weight is divided by 1000 before the kg label, so 750 becomes 0.75kg. A null country
        // appears as the text null.
        String requestInfo = "The <b>" +
                this.cnType +
                "</b> weights <b>" +
                this.weight/1000 +
                "kg</b> <br/>sending from <b>" +
                this.fromCountry +
                "</b> <br/>to <b>" +
                this.toCountry +
                "</b> will cost:";

        String totalPriceText = "RM " + TextFormatUtils.formatAmount(this.totalPrice);

        this.requestInfoView.setText(TextFormatUtils.parseHtml(requestInfo));
        this.totalPriceView.setText(TextFormatUtils.parseHtml(totalPriceText));

        // &amp; keeps the ampersand literal once parseHtml interprets the string.
        this.extraChargeView.setText(TextFormatUtils.parseHtml("15% Security &amp; Fuel Surcharge and<br/>20% Handling Charge included"));

        // Called last, after every view has its text.
        this.onDetailsRendered();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.crashReporter.log(TAG + " onCreate()");

        Bundle extras = getIntent().getExtras();
        // With no extras, the layout and view fields are never set, so the method returns without
        // calling showResult.
        if (extras == null) {
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException(TAG + "getIntent().getExtras() returns null value. Does not have sufficient information to display result rate domestic detail." ));
            finish();
        } else {
            setContentView(R.layout.activity_result_rates_international);

            Toolbar toolbar = findViewById(R.id.toolbar);
            // These lookups must finish before showResult at the end of this branch uses the
            // fields.
            this.requestInfoView = findViewById(R.id.result_info_request_info);
            this.totalPriceView = findViewById(R.id.result_info_total_price);
            this.extraChargeView = findViewById(R.id.result_info_extra_charge);

            toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
            this.setSupportActionBar(toolbar);
            // Skips the title and up-arrow setup when no action bar is attached.
            if (getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.general_label_result));
            }

            // Missing string extras become null and missing numbers become 0.00; nothing here
            // rejects them.
            this.cnType = extras.getString("result_cn_type", null);
            this.fromCountry = extras.getString("result_from_country", null);
            this.toCountry = extras.getString("result_to_country", null);
            this.totalPrice = extras.getDouble("result_total_price", 0.00);
            this.weight = extras.getDouble("result_weight", 0.00);

            this.showResult();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.crashReporter.log(TAG + " onDestroy()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled above, and pressing it closes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.crashReporter.log(TAG + " onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.crashReporter.log(TAG + " onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();

        this.crashReporter.log(TAG + " onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();

        this.crashReporter.log(TAG + " onStop()");
    }

    /**
     * This is a no-op unless a subclass overrides it; showResult calls it after rendering.
     */
    protected void onDetailsRendered(){
        // hook called after the result has been displayed
    }
}
