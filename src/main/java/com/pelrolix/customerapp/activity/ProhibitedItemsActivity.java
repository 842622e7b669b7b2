/*
 * Shows a single prohibited-items reference image. Tapping it opens ImageDetailsActivity with a
 * drawable resource id and an empty path, so the viewer shows the resource zoomable. Taps are
 * debounced for one second, and the toolbar's up arrow finishes the activity. Lifecycle callbacks
 * log Crashlytics breadcrumbs.
 */
package com.pelrolix.customerapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.pelrolix.customerapp.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.Logger;

public class ProhibitedItemsActivity extends BaseActivity implements View.OnClickListener {

    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    public static final String TAG = Logger.makeLogTag("ProhibitedItemsActivity");

    private ImageView referenceImage;

    private long lastClickTime = 0;

    /**
     * Must run after referenceImage is assigned in onCreate; it then calls the setupExtras hook.
     */
    protected void setListeners() {
        referenceImage.setOnClickListener(this);

        setupExtras();
    }

    /**
     * Empty hook, protected so a subclass can add setup after the listener is attached.
     */
    protected void setupExtras() {

    }

    @Override
    public void onClick(View view) {

        // A second tap within 1000 ms of the last accepted one is dropped, which stops a double
        // tap from opening the viewer twice.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {

            case R.id.img_refer_one: {

                Intent intentImageDetails = new Intent(this, ImageDetailsActivity.class);
                // The empty path is treated as absent by ImageDetailsActivity, so it falls back to
                // the resource id below.
                intentImageDetails.putExtra("image_path", "");
                intentImageDetails.putExtra("image_resource_id", this.getImageResourceId());
                startActivity(intentImageDetails);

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
        setContentView(R.layout.activity_prohibited_items);

        Toolbar toolbar = findViewById(R.id.toolbar);
        referenceImage = findViewById(R.id.img_refer_one);

        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.general_label_prohibited_items));
        }

        this.setListeners();

    }

    /**
     * App resource ids are positive, so the viewer's greater-than-zero check accepts this value.
     */
    private int getImageResourceId()
    {
        return R.drawable.img_prohibited_items_20190618;
    }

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
        // The up arrow enabled in onCreate finishes this screen and reports the item as handled.
        if (item.getItemId() == android.R.id.home) {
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
