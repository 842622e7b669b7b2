/*
 * Volumetric-calculation reference screen, built like the rates screen but with pages from
 * DomesticIntlTabsAdapter. onCreate finds the toolbar, tab layout and pager, sets the title and up
 * arrow, then setupViewPager attaches the adapter and fade transform, links the SmartTabLayout and
 * calls the empty setupExtras hook. The up arrow finishes the activity, and lifecycle callbacks
 * log Crashlytics breadcrumbs.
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

import app.scan.list.DomesticIntlTabsAdapter;
import app.util.FadePageTransformer;
import app.util.Logger;

public class ReferenceVolumetricCalculationActivity extends BaseActivity {

    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    public static final String TAG = Logger.makeLogTag("ReferenceVolumetricCalculationActivity");

     private SmartTabLayout tabLayout;
     private ViewPager viewPager;

    /**
     * Requires both view fields to be assigned first. The adapter goes in before
     * tabLayout.setViewPager, since the tab strip reads its tabs from the adapter.
     */
    protected void setupViewPager()
    {

        // Pages are fragments managed through this activity's support fragment manager.
        DomesticIntlTabsAdapter tabsAdapter
                = new DomesticIntlTabsAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager.setAdapter(tabsAdapter);
        // true reverses the drawing order of pages while FadePageTransformer animates them during
        // swipes.
        viewPager.setPageTransformer(true, new FadePageTransformer());
        // Up to two pages on each side of the visible one stay alive, so nearby pages aren't
        // recreated when swiping back.
        viewPager.setOffscreenPageLimit(2); //HERE SETS OFF SCREEN PAGE LIMIT
        viewPager.setCurrentItem(0);

        // All three callbacks are empty, so registering this listener changes no behavior.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });

        // Linking the tab strip last makes it reflect the adapter and the first page selected
        // above.
        tabLayout.setViewPager(viewPager);

        setupExtras();
    }

    /**
     * Does nothing here. It is protected and runs after the pager is linked, so a subclass can add
     * setup at that point.
     */
    protected void setupExtras()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashlytics.log(TAG + " onCreate()");
        setContentView(R.layout.activity_reference_volumetric_calculation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.contentTabLayout);
        viewPager = findViewById(R.id.viewPager);

        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        setSupportActionBar(toolbar);
        if ( getSupportActionBar() != null )
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.general_label_volumetric_calculation));
        }

        // Runs only after the views above are found, because setupViewPager uses viewPager and
        // tabLayout directly.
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
        // The up arrow enabled in onCreate finishes this screen and reports the item as handled.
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
