/*
 * Shows a domestic shipping rate that is passed in through intent extras. onCreate reads the
 * extras, binds three text views and calls showResult. showResult builds HTML strings, renders
 * them through TextFormatUtils.parseHtml, then calls the onDetailsRendered hook. With no extras,
 * the screen records a crash report and closes before any layout is set. Each lifecycle callback
 * leaves a Crashlytics breadcrumb tagged with TAG.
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

public class ResultRatesDomesticActivity extends BaseActivity {
    public static final String TAG = Logger.makeLogTag("ResultRatesDomesticActivity");

    /**
     * Obtained once in the constructor and used by each lifecycle callback to log breadcrumbs.
     */
    private FirebaseCrashlytics crashReporter;

    /**
     * Read from result_weight and divided by 1000 only when displayed; it is 0.0 if the extra is
     * absent.
     */
    private double weight;
    private double totalPrice;

    private String cnType;

    private TextView requestInfoView;
    private TextView totalPriceView;
    private TextView extraChargeView;

    private String fromPostcode;
    private String fromLocation;
    private String toPostcode;
    private String toLocation;

    public ResultRatesDomesticActivity() {
        this.crashReporter = FirebaseCrashlytics.getInstance();
    }

    protected void showResult() {
        // Concatenating a double keeps its decimal form, so a weight of 2500 gives 2.5kg and 1000
        // gives 1.0kg. A missing string extra is appended as the text null.
        String requestInfo = "The <b>" +
                this.cnType +
                "</b> weights <b>" +
                this.weight/1000 +
                "kg</b> <br/>sending from <b>" +
                this.fromPostcode + ", " +
                this.fromLocation +
                "</b> <br/>to <b>" +
                this.toPostcode + ", " +
                this.toLocation +
                "</b> will cost:";

        // formatAmount decides the digits shown; only the RM prefix is added here.
        String totalPriceText = "RM " + TextFormatUtils.formatAmount(this.totalPrice);

        this.requestInfoView.setText(TextFormatUtils.parseHtml(requestInfo));
        this.totalPriceView.setText(TextFormatUtils.parseHtml(totalPriceText));

        // The ampersand is written as &amp; because this text goes through the HTML parser.
        this.extraChargeView.setText(TextFormatUtils.parseHtml("15% Security &amp; Fuel Surcharge,<br/>20% Handling Charge and<br/>6% Service Tax included"));

        // Runs after all three views are filled, so an override sees their final text.
        this.onDetailsRendered();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.crashReporter.log(TAG + " onCreate()");

        Bundle extras = getIntent().getExtras();
        // Finishing before setContentView leaves the view fields null, so showResult must not run
        // on this path.
        if (extras == null) {
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException(TAG + "getIntent().getExtras() returns null value. Does not have sufficient information to display result rate domestic detail." ));
            finish();
        } else {
            setContentView(R.layout.activity_result_rates_dometics);

            // The views must be looked up before showResult runs at the end of this branch, since
            // it writes into them.
            Toolbar toolbar = findViewById(R.id.toolbar);
            this.requestInfoView = findViewById(R.id.result_info_request_info);
            this.totalPriceView = findViewById(R.id.result_info_total_price);
            this.extraChargeView = findViewById(R.id.result_info_extra_charge);

            toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
            this.setSupportActionBar(toolbar);
            // The title and up arrow can only be set when an action bar exists.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.general_label_result));
            }

            this.cnType = extras.getString("result_cn_type", null);
            this.fromPostcode = extras.getString("result_from_postcode", null);
            this.fromLocation = extras.getString("result_from_location", null);
            this.toPostcode = extras.getString("result_to_postcode", null);
            this.toLocation = extras.getString("result_to_location", null);
            // Numeric extras default to 0.00, so a missing price shows as RM followed by a
            // formatted zero.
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
        // The toolbar's up arrow closes this screen, and returning true marks the click as
        // handled.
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
     * Empty by default; a subclass can override it to act once showResult has filled the views.
     */
    protected void onDetailsRendered(){
        // hook called after the result has been displayed
    }
}
