/*
 * References menu with four tiles that open terms and conditions, dangerous goods, prohibited
 * items and the volumetric calculation screen. onCreate sets up the toolbar with an up arrow and a
 * title, then calls setListeners, which wires the tiles and then calls the setupExtras hook. Taps
 * are debounced for one second, and the up arrow finishes the activity. Lifecycle callbacks log
 * Crashlytics breadcrumbs.
 */
package com.pelrolix.customerapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.pelrolix.customerapp.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.Logger;

public class OtherReferenceActivity extends BaseActivity implements View.OnClickListener {

    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    public static final String TAG = Logger.makeLogTag("OtherReferenceActivity");

    private View tncContainer;
    private View dangerousGoodsContainer;
    private View prohibitedItemsContainer;
    private View volumetricContainer;

    /**
     * Elapsed-realtime milliseconds of the last accepted tap; 0 until the first one.
     */
    private long lastClickTime = 0;

    /**
     * Must run after onCreate assigns the four container fields, or setOnClickListener would hit
     * null.
     */
    protected void setListeners()
    {
        tncContainer.setOnClickListener(this);
        dangerousGoodsContainer.setOnClickListener(this);
        prohibitedItemsContainer.setOnClickListener(this);
        volumetricContainer.setOnClickListener(this);

        setupExtras();
    }

    /**
     * Empty here. It is protected and called last in setListeners, so a subclass can add setup
     * after the tiles are wired.
     */
    protected void setupExtras()
    {

    }

    @Override
    public void onClick(View view) {

        // Taps within 1000 ms of the previous accepted tap are ignored; an ignored tap doesn't
        // reset the window.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {

            case R.id.btn_tnc_container: {
                startActivity(new Intent(this, TermsAndConditionsActivity.class));
                break;
            }

            case R.id.btn_dangerous_goods_container: {
                startActivity(new Intent(this, DangerousGoodsActivity.class));
                break;
            }

            case R.id.btn_prohibited_items_container: {
                startActivity(new Intent(this, ProhibitedItemsActivity.class));
                break;
            }

            case R.id.btn_volumetric_calculation_container: {
                startActivity(new Intent(this, ReferenceVolumetricCalculationActivity.class));
                break;
            }

            default: {

                break;
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashlytics.log(TAG + " onCreate()");

        setContentView(R.layout.activity_other_reference);

        Toolbar toolbar = findViewById(R.id.toolbar);

        tncContainer = findViewById(R.id.btn_tnc_container);
        dangerousGoodsContainer = findViewById(R.id.btn_dangerous_goods_container);
        prohibitedItemsContainer = findViewById(R.id.btn_prohibited_items_container);
        volumetricContainer = findViewById(R.id.btn_volumetric_calculation_container);

        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        setSupportActionBar(toolbar);
        // The title can only be set once setSupportActionBar has installed the toolbar as the
        // action bar.
        if ( getSupportActionBar() != null )
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.general_label_references_capital));
        }

        setListeners();

    }

    /**
     * No menu is inflated; this defers entirely to the base class.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        crashlytics.log(TAG + " onDestroy()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate. Finishing returns to the previous
        // activity, and returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home)
        {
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
