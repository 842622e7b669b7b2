/*
 * Hosts the pages from ScanPagerAdapter in a ViewPager with a fading page transition and a
 * SmartTabLayout tab strip linked to it. onCreate sets the layout, binds the tab layout and pager,
 * installs the toolbar as action bar with an up arrow, then calls setupViewPager, which needs both
 * views already bound. The page-change listener's callbacks are empty, and setupExtras is an empty
 * hook run last. The lifecycle callbacks only write Crashlytics log lines.
 */
package com.pelrolix.customerapp.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.pelrolix.customerapp.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.scan.list.ScanPagerAdapter;
import app.util.FadePageTransformer;
import app.util.Logger;

public class ETrackingActivity extends BaseActivity {

    public static final String TAG = Logger.makeLogTag("ETrackingActivity");

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Empty hook that runs after the tabs are linked to the pager, for a subclass to override.
     */
    protected void setupExtras() { }
    protected void setupViewPager() {
        ScanPagerAdapter scanPagerAdapter = new ScanPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(scanPagerAdapter);
        // Passing true reverses the drawing order, so pages are drawn from last to first while the
        // transformer fades them.
        viewPager.setPageTransformer(true, new FadePageTransformer());
        // Keeps up to two pages on each side of the current one alive, rather than the default of
        // one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        // Linking the tabs after the adapter is set lets the tab strip build one tab for each
        // adapter page.
        tabLayout.setViewPager(viewPager);

        setupExtras();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        crashlytics.log(TAG + " onCreate()");

        setContentView(R.layout.activity_e_tracking);

        Toolbar toolbar = findViewById(R.id.toolbar);

        tabLayout = findViewById(R.id.contentTabLayout);
        viewPager = findViewById(R.id.viewPager);

        // actionbar
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.general_label_e_tracking_capital));
        }

        // setup view pager and corresponding page
        setupViewPager();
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

        // Up closes this screen; other items go to the base class.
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
