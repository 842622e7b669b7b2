/*
 * Rates screen: a ViewPager whose pages come from DomesticIntlPagerAdapter, with a SmartTabLayout
 * header and a fade page transform. onCreate finds the toolbar, tab layout and pager, sets the
 * title and up arrow, then calls setupViewPager, which ends with the empty setupExtras hook. The
 * up arrow finishes the activity, and lifecycle callbacks log Crashlytics breadcrumbs.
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

import app.scan.list.DomesticIntlPagerAdapter;
import app.util.FadePageTransformer;
import app.util.Logger;

public class RatesActivity extends BaseActivity {

    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    public static final String TAG = Logger.makeLogTag("RatesActivity");

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;


    /**
     * Needs viewPager and tabLayout already assigned. The adapter must be set before the tab
     * layout is linked, because the tabs are built from the pager's adapter.
     */
    protected void setupViewPager()
    {
        // The adapter uses the support fragment manager, so its pages are fragments owned by this
        // activity.
        DomesticIntlPagerAdapter tabsAdapter
                = new DomesticIntlPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager.setAdapter(tabsAdapter);
        // Passing true reverses the pages' drawing order while the fade transformer animates them.
        viewPager.setPageTransformer(true, new FadePageTransformer());
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // tabs doesn't rebuild them.
        viewPager.setOffscreenPageLimit(2); //HERE SETS OFF SCREEN PAGE LIMIT
        viewPager.setCurrentItem(0);

        // Every callback is empty, so this listener currently has no effect on paging.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });

        // Linking after setCurrentItem(0) lets the tab strip start on the first tab.
        tabLayout.setViewPager(viewPager);

        setupExtras();
    }

    /**
     * Empty hook, protected and called last in setupViewPager, so a subclass can extend setup once
     * the pager is linked.
     */
    protected void setupExtras()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashlytics.log(TAG + " onCreate()");
        setContentView(R.layout.activity_rates);

        Toolbar toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.contentTabLayout);
        viewPager = findViewById(R.id.viewPager);

        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        setSupportActionBar(toolbar);
        if ( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.general_label_rates_capital));
        }

        // Must come after the findViewById calls above, because setupViewPager dereferences both
        // view fields.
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
        // The up arrow closes this screen; true reports the item as consumed.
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
