/*
 * Shows a dangerous-goods information screen with two reference images, and a tap on either opens
 * ImageDetailsActivity for that image's drawable. onCreate binds the views and toolbar, then
 * setupListeners wires both images to onClick and calls the empty setupExtras hook, which a
 * subclass can override. Taps within one second of the last accepted one are dropped, and the
 * lifecycle callbacks only write Crashlytics log lines.
 */
package com.pelrolix.customerapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import com.pelrolix.customerapp.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.Logger;

public class DangerousGoodsActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = Logger.makeLogTag("DangerousGoodsActivity");

    private Toolbar toolbar;

    private ImageView referOneImage;
    private ImageView referTwoImage;

    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Elapsed-realtime milliseconds of the last accepted tap; after a tap at 5000 ms, a tap at
     * 5400 ms is ignored and one at 6000 ms is accepted.
     */
    private long lastClickTime = 0;

    /**
     * Empty hook run at the end of setupListeners, after both images have their click listener.
     */
    protected void setupExtras() { }

    protected void setupListeners() {
        referOneImage.setOnClickListener(this);
        referTwoImage.setOnClickListener(this);

        setupExtras();
    }

    @Override
    public void onClick(View v) {
        // Only accepted taps update lastClickTime, so a burst of quick taps opens the details
        // screen once.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.img_refer_one:
                // The intent carries an empty image_path and the drawable id under
                // image_resource_id; the two cases differ only in which id is sent.
                Intent imageOneIntent = new Intent(DangerousGoodsActivity.this, ImageDetailsActivity.class);
                imageOneIntent.putExtra("image_path", "");
                imageOneIntent.putExtra("image_resource_id", getImageOneResId());
                startActivity(imageOneIntent);

                break;
            case R.id.img_refer_two:
                Intent imageTwoIntent = new Intent(DangerousGoodsActivity.this, ImageDetailsActivity.class);
                imageTwoIntent.putExtra("image_path", "");
                imageTwoIntent.putExtra("image_resource_id", getImageTwoResId());
                startActivity(imageTwoIntent);

                break;
            default:
                // do nothing
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        crashlytics.log(TAG + " onCreate()");

        setContentView(R.layout.activity_dangerous_goods);

        // Both images must be bound here before setupListeners dereferences them.
        toolbar = findViewById(R.id.toolbar);
        ScrollView scrollView = findViewById(R.id.scroll_view);

        referOneImage = findViewById(R.id.img_refer_one);
        referTwoImage = findViewById(R.id.img_refer_two);

        // actionbar
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.general_label_dangerous_goods));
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

    private int getImageOneResId() {
        return R.drawable.img_dangerous_goods_one;
    }

    private int getImageTwoResId() {
        return R.drawable.img_dangerous_goods_two;
    }

}
