/*
 * Home screen with five tiles that each open another activity, a news area hosting
 * PublicMessageFragment, and a version label. onCreate finds the views, then initViews wires the
 * clicks, sizes the news area, shows the fragment and shows the version, which also clears invalid
 * scan history. Between onStart and onStop, a local broadcast named
 * "gdex-loyalty-app-refresh-new-page" rebuilds the news fragment. onStop also cancels Volley
 * requests tagged with this activity. Any user interaction resets the fragment's auto-slide delay.
 */
package com.pelrolix.customerapp.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.volley.RequestQueueManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.db.CnScanHistoryDb;
import app.news.PublicMessageFragment;
import app.core.common.util.AppVersionUtils;
import app.util.Logger;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    public static final String TAG = Logger.makeLogTag("MainActivity");

    private TextView versionText;

    private View eTrackingContainer;
    private View networkContainer;
    private View ratesContainer;
    private View othersContainer;
    private View contactUsContainer;
    private View newsContainer;

    /**
     * Holds the elapsedRealtime of the last accepted click, in milliseconds; onClick uses it to
     * drop repeat taps.
     */
    private long lastClickTime = 0;

    /**
     * Replaced on every showNewsFragment call; stays null until the first call.
     */
    PublicMessageFragment newsFragment = null;


    /**
     * Rebuilds the news fragment on each refresh broadcast. It is only registered while the
     * activity is started.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            MainActivity.this.showNewsFragment();
        }
    };


    private void clearInvalidScanHistory()
    {
        CnScanHistoryDb.clearInvalidScanHistory(TAG);
    }

    private void showNewsFragment()
    {

        // A fresh instance is made on every call, and replace discards the fragment previously in
        // news_container.
        newsFragment = PublicMessageFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.news_container, newsFragment);
        fragmentTransaction.commit();

    }

    private void showVersion()
    {
        // For example, a version name of "1.2" produces "v 1.2".
        String versionTextStr = "v " + AppVersionUtils.getVersionName(this);

        if (versionTextStr != null && !TextUtils.isEmpty(versionTextStr.trim())) {
            versionText.setVisibility(View.VISIBLE);
            versionText.setText(versionTextStr);
        }
        else
        {
            versionText.setVisibility(View.GONE);
            versionText.setText(null);
        }

        // Runs once per initViews, that is, once per onCreate.
        this.clearInvalidScanHistory();

    }

    protected void initViews()
    {
        eTrackingContainer.setOnClickListener(this);
        networkContainer.setOnClickListener(this);
        ratesContainer.setOnClickListener(this);
        othersContainer.setOnClickListener(this);
        contactUsContainer.setOnClickListener(this);

        // Width is only known after layout, so the height is set from a global-layout callback.
        newsContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        int width = newsContainer.getWidth();
                        int height = newsContainer.getHeight();

                        ViewGroup.LayoutParams params = newsContainer.getLayoutParams();

                        params.width = width;
                        // The height is 70% of the width, and integer division truncates: a width
                        // of 1080 gives 756.
                        params.height = (width * 70) / 100;

                        // requestLayout triggers another layout pass. Removing the listener below
                        // keeps this from firing again on every later pass.
                        newsContainer.requestLayout();

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            newsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            // Before API 16 only this older, since-renamed removal method exists.
                            newsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        showNewsFragment();
        showVersion();
    }


    @Override
    public void onClick(View view) {

        // Taps within 1000 ms of the last accepted tap are ignored and don't move the timestamp.
        // For example, taps at 5000, 5600 and 6000 ms: the first is accepted, the second is
        // dropped (600 < 1000), and the third is accepted (exactly 1000).
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Only the five containers registered in initViews reach this switch; newsContainer has no
        // click listener here.
        switch (view.getId()) {

            case R.id.e_tracking_container: {
                startActivity(new Intent(this, ETrackingActivity.class));
                break;
            }

            case R.id.network_container: {
                startActivity(new Intent(this, StationActivity.class));
                break;
            }

            case R.id.rates_container: {
                startActivity(new Intent(this, RatesActivity.class));
                break;
            }

            case R.id.others_container: {
                startActivity(new Intent(this, OtherReferenceActivity.class));
                break;
            }

            case R.id.contact_us_container: {
                startActivity(new Intent(this, ContactUsActivity.class));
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
        setContentView(R.layout.activity_main);

        versionText = findViewById(R.id.app_version_text);

        eTrackingContainer = findViewById(R.id.e_tracking_container);
        networkContainer = findViewById(R.id.network_container);
        ratesContainer = findViewById(R.id.rates_container);
        othersContainer = findViewById(R.id.others_container);
        contactUsContainer = findViewById(R.id.contact_us_container);
        newsContainer = findViewById(R.id.news_container);

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        crashlytics.log(TAG + " onDestroy()");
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
        // Registration here is paired with unregistration in onStop; the two must stay balanced.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("gdex-loyalty-app-refresh-new-page"));
    }

    @Override
    public void onStop() {
        super.onStop();
        crashlytics.log(TAG + " onStop()");
        // Cancels only the Volley requests whose tag is this activity instance.
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    /**
     * Called when a user-interaction has occured
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Null only before the first showNewsFragment call.
        if (newsFragment != null)
        {
            newsFragment.resetAutoSlideDelay();
        }
    }

}
