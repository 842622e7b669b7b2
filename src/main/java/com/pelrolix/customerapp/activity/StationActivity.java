/*
 * Shows a StationFragment under a toolbar with an up arrow. onCreate builds the fragment from the
 * intent's "quickSearch" extra (false when absent) and from getMarkerResource(), then puts it in
 * the container. The toolbar home button finishes the activity. Back first pops the fragment back
 * stack and leaves only when it is empty. Lifecycle steps are logged to Crashlytics.
 */
package com.pelrolix.customerapp.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolix.customerapp.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.news.StationFragment;
import app.util.Logger;

/**
 * Hosts a StationFragment. The marker resource comes from getMarkerResource(), so a subclass can
 * choose it without changing onCreate.
 */
public class StationActivity extends BaseActivity {

    public static final String TAG = Logger.makeLogTag("StationActivity");

    private FirebaseCrashlytics crashlytics= FirebaseCrashlytics.getInstance();

    /**
     * Passed to StationFragment.newInstance as the marker resource. A subclass overrides this; here
     * it is always 0.
     */
    protected int getMarkerResource() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only when no fragment transactions are on the back stack;
        // otherwise it undoes the latest one.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashlytics.log(TAG + " onCreate()");

        setContentView(R.layout.activity_station);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.general_label_network_capital));
        }

        // The first argument is fixed at true for this host, and the second is false when the
        // intent carries no "quickSearch" extra.
        StationFragment fragment = StationFragment.newInstance(
                true,
                getIntent().getBooleanExtra("quickSearch", false),
                getMarkerResource());
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // replace rather than add, so the container holds only this fragment and not one stacked
        // on an earlier one.
        transaction.replace(R.id.station_fragment_container, fragment);
        transaction.commit();




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        crashlytics.log(TAG + " onDestroy()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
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
