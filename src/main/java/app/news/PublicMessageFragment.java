/*
 * Shows cached news messages as a swipeable, wrapping carousel with a row of dots, and refreshes
 * that cache from the network. onStart builds pages from MessageDb at once and registers a Realm
 * change listener; when a fetch saves messages, the listener rebuilds the pages and sends a local
 * refresh broadcast. Every page list holds two more entries than there are dots, one at each end,
 * and onPageSelected jumps from either end entry to the matching real page without animation so
 * swiping wraps around. The content, spinner and error-with-retry views are switched by
 * showContent, showLoadingState and showError. Views are bound in onViewCreated before onStart
 * uses them, and the Realm instance lives from onStart to onStop.
 */
package app.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.view.ErrorRetryView;
import com.pelrolix.customerapp.volley.RequestQueueManager;
import com.pelrolix.customerapp.volley.VolleyErrorMessages;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.db.MessageDb;
import app.db.RealmProvider;
import app.message.PublicMessageApi;
import app.message.model.PublicMessage;
import app.realm.model.DeliveryRecord;
import app.scan.list.FragmentListPagerAdapter;
import app.util.Logger;
import app.util.ZoomPageTransformer;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PublicMessageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PublicMessageFragment extends Fragment {

    public static final String TAG = Logger.makeLogTag("PublicMessageFragment");

    private Thread autoSlideThread;
    private View contentContainer;
    private ErrorRetryView errorRetryView;
    private ProgressBar loaderView;

    /**
     * Number of pager entries including the two end entries; the real pages run from index 1 to
     * pageCount - 2.
     */
    private int pageCount = 0;
    private int delayAutoSlide = 0;// the timer for auto slide
    private int autoSlideDelay = 3; // auto slide delay

    private ViewPager viewPager;
    private LinearLayout dotsContainer;

    private List<Fragment> pages;
    private FragmentListPagerAdapter pagerAdapter;
    private Realm realm;
    private RealmChangeListener realmChangeListener;

    /**
     * Lifecycle callbacks below each append a line here so crash reports show the order in which
     * they ran.
     */
    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Number of real pages, always pageCount - 2 and at least 1, because every page list built in
     * this class has three or more entries; dots holds one indicator per real page.
     */
    private int dotCount;
    private ImageView[] dots;

    /**
     * Pager index after any wrap jump; onPageSelected keeps it between 1 and pageCount - 2.
     */
    private int currentPage;

    public PublicMessageFragment() {
        // Required empty public constructor
    }

    private void initViews(View mainView) {
        autoSlideThread = null;
        setupViewPager(mainView);
    }

    /**
     * Builds the pager state shown before any cached data is read: three placeholder pages, hence
     * one dot, with index 1 showing. onStart then replaces these through updatePages.
     */
    private void setupViewPager(View mainView){

        pages = new ArrayList<>();
        pages.add(DefaultNewsFragment.newInstance());
        pages.add(DefaultNewsFragment.newInstance());
        pages.add(DefaultNewsFragment.newInstance());

        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), pages);
        pageCount = pagerAdapter.getCount();
        // The off-screen limit equals the number of real pages, for example 1 for the three
        // placeholders.
        viewPager.setOffscreenPageLimit(pageCount - 2);

        //Enable custom transformer
        viewPager.setPageTransformer(true, new ZoomPageTransformer());
        viewPager.setAdapter(pagerAdapter);

        // Index 0 is the wrap copy of the last page, so the carousel starts on the first real
        // page.
        currentPage = 1;
        viewPager.setCurrentItem(currentPage); //avoid opening first fragment

        //Tell the pager to call this class when a page is selected
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // With real pages A, B, C the list is [C, A, B, C, A] and pageCount is 5: landing
                // on index 4 jumps to 1 (A) and landing on 0 jumps to 3 (C), both with smooth
                // scroll off so the swap is not seen.
                currentPage = position;

                // handle when swipe left loop to begin page
                if (currentPage == pageCount-1) {
                    viewPager.setCurrentItem(position);
                    currentPage = 1;
                    viewPager.setCurrentItem(currentPage, false);
                } else
                 // handle when swipe right loop to last page
                 if (currentPage == 0) {
                    viewPager.setCurrentItem(position);
                     currentPage = pageCount - 2;
                    viewPager.setCurrentItem(currentPage, false);
                } else {
                    viewPager.setCurrentItem(position);
                }

                // handle image for dot display
                for (int i = 0; i < dotCount; i++) {
                    dots[i].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_dot_non_selected, null));
                }
                // All dots were reset just above so exactly one ends up lit. The original
                // position, not currentPage, picks it: in the five-page example index 4 lights
                // dots[0], index 0 lights dots[2] and index 2 lights dots[1].
                if (position == pageCount-1){
                    position = 1;
                } else if (position == 0) {
                    position = dotCount;
                }
                dots[position - 1].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_dot_selected, null));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupDots reads pagerAdapter, so it must run after the adapter is created above.
        setupDots();
        delayAutoSlide = autoSlideDelay;
        Log.e(TAG, " default delayAutoSlide : " + delayAutoSlide, null);

    }

    /**
     * Passes an empty arguments bundle; nothing in this class reads it.
     */
    public static PublicMessageFragment newInstance() {
        PublicMessageFragment fragment = new PublicMessageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // handle the drawing request
    private void setupDots() {
        // The old row is cleared first because updatePages calls this again on every rebuild, and
        // new dots would otherwise be appended after the previous ones.
        dotCount = pagerAdapter.getCount() - 2;
        dots = new ImageView[dotCount];

        dotsContainer.removeAllViews();
        //make a row of dots
        for (int i = 0; i < dotCount; i++) {
            dots[i] = new ImageView(getContext());
            dots[i].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_dot_non_selected, null));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //margin between the dot
            params.setMargins(8, 0, 8, 0);
            // Copied into a final local so each click listener keeps its own index; dot i opens
            // pager index i + 1, skipping the leading wrap copy.
            final int position = i;
            // clicking a dot shows its page
            dots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(position + 1);
                }
            });
            dotsContainer.addView(dots[i], params);
        }

        //make the first dot selected
        dots[0].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_dot_selected, null));
    }

    /**
     * Number of cached main messages; loadLatestNews uses it to decide between keeping cached
     * pages and showing the error view.
     */
    private long countCachedNews() {
        return MessageDb.countMainMessages();
    }

    private void reloadNews() {
        loadLatestNews();
    }

    /**
     * Results reach the pager only indirectly: saved messages trigger the Realm listener, which
     * rebuilds the pages.
     */
    private void loadLatestNews() {
        hideErrorView();

        // The spinner replaces the content only when nothing is cached, so cached pages stay
        // visible during a refresh.
        if (countCachedNews() < 1) {
            showLoadingState();
        }

        // onStop cancels queue requests tagged with this fragment, which is passed as the second-last
        // argument.
        PublicMessageApi.fetchPublicMessages(getContext(), new Response.Listener<List<PublicMessage>>() {
            @Override
            public void onResponse(List<PublicMessage> response) {

                if (response != null) {
                    // An empty list shows the retry error even when cached messages exist, while a
                    // null list or a network error falls back to cached content whenever there is
                    // any.
                    if (response.size() == 0) {
                        showError(getString(R.string.warning_empty_latest_news_list), getString(R.string.general_retry), new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                reloadNews();
                            }
                        });
                    } else {
                        // The pager is not rebuilt here; updatePages runs from onStart and from the
                        // Realm change listener.
                        MessageDb.saveMessages(getContext(), response);
                        showContent();
                    }
                } else if (countCachedNews() == 0) {
                    showError(getString(R.string.warning_empty_latest_news_list), getString(R.string.general_retry), new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            reloadNews();
                        }
                    });
                } else {
                    showContent();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loaderView.setVisibility(View.GONE);

                // Turns the Volley failure into readable text for the error view.
                String errorMessage = VolleyErrorMessages.getErrorMessage(getContext(), error);

                if (countCachedNews() == 0) {
                    showError(errorMessage, getString(R.string.general_retry), new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            reloadNews();
                        }
                    });
                } else {
                    showContent();
                }
            }
        }, this, true);

    }

    /**
     * Sends a local, in-process broadcast with this action string, so only receivers registered
     * inside this app get it; the Realm listener calls this after a change that leaves messages.
     */
    private void broadcastRefresh() {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("gdex-loyalty-app-refresh-new-page");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_public_message, container, false);
    }

    /**
     * Rebuilds the pager from the cached records with a non-empty id. Two or more of them give one
     * page each, plus one extra copy at each end. A single one gives three copies of it, and none
     * give three placeholder pages. In every case the first real page is index 1.
     */
    private void updatePages(List<DeliveryRecord> records) {

        if (autoSlideThread != null) {
            autoSlideThread.interrupt();
        }

        // Records whose id is null or only whitespace are dropped. For kept ids a and b the list
        // becomes [b, a, b, a], giving pageCount 4, an off-screen limit of 2 and two dots.
        List<DeliveryRecord> list = new ArrayList<>();
        for (DeliveryRecord deliveryRecord : records) {
            if(deliveryRecord.getRecordId() == null || TextUtils.isEmpty(deliveryRecord.getRecordId().trim())) {
                continue;
            }
            list.add(deliveryRecord);
        }

        if (list.size() > 1) {
            pages = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                DeliveryRecord deliveryRecord = list.get(i);
                pages.add(SingleNewsFragment.newInstance(deliveryRecord.getRecordId()));
            }
            // The leading copy is inserted after the loop so it holds the last record and the
            // trailing copy holds the first, matching the wrap jumps in onPageSelected.
            pages.add(0, SingleNewsFragment.newInstance(list.get(list.size() - 1).getRecordId()));
            pages.add(SingleNewsFragment.newInstance(list.get(0).getRecordId()));

        } else if (list.size() == 1) {
            pages = new ArrayList<>();
            DeliveryRecord deliveryRecord = list.get(0);
            pages.add(SingleNewsFragment.newInstance(deliveryRecord.getRecordId()));
            pages.add(SingleNewsFragment.newInstance(deliveryRecord.getRecordId()));
            pages.add(SingleNewsFragment.newInstance(deliveryRecord.getRecordId()));

        } else {
            pages = new ArrayList<>();
            pages.add(DefaultNewsFragment.newInstance());
            pages.add(DefaultNewsFragment.newInstance());
            pages.add(DefaultNewsFragment.newInstance());
        }

        // The adapter is attached again after its list is replaced so the pager lays out the new
        // pages; pageCount is read only after that.
        pagerAdapter.setFragments(pages);
        viewPager.setAdapter(pagerAdapter);
        pageCount = pagerAdapter.getCount();
        viewPager.setOffscreenPageLimit(pageCount - 2);


        currentPage = 1;
        viewPager.setCurrentItem(currentPage); //avoid opening first fragment

        // Dots are rebuilt for the new count, with the first lit to match index 1.
        setupDots();
        delayAutoSlide = autoSlideDelay;
        Log.e(TAG, " default delayAutoSlide : " + delayAutoSlide, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        crashlytics.log(TAG + " onAttach()");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        crashlytics.log(TAG + " onViewCreated()");

        // Every view field used by the pager and state methods is bound here before initViews;
        // onStart relies on these, so the view must exist before it runs.
        errorRetryView = view.findViewById(R.id.error_retry_view);
        loaderView = view.findViewById(R.id.loader_view);
        contentContainer = view.findViewById(R.id.main_content_container);
        viewPager = view.findViewById(R.id.viewPager);
        dotsContainer = view.findViewById(R.id.viewPagerCountDots);

        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        crashlytics.log(TAG + " onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        crashlytics.log(TAG + " onStart()");

        // Opened here and released in onStop. From then on, any change to the Realm data rebuilds the
        // pages through the listener.
        realm = Realm.getInstance(RealmProvider.getRealm());
        realmChangeListener = new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                // Rereads all main messages rather than using the change payload, then rebuilds
                // every page.
                List<DeliveryRecord> list = MessageDb.getMainMessages();
                updatePages(list);

                // An empty cache after a change shows the message with no retry button, because
                // the retry text is null.
                if (list.size() == 0) {
                    showError(getString(R.string.warning_empty_latest_news_list), null, null);
                } else {
                    broadcastRefresh();
                }
            }
        };
        realm.addChangeListener(realmChangeListener);

        // Pages are built from the cache right away, since the listener reacts only to later
        // changes.
        final List<DeliveryRecord> list = MessageDb.getMainMessages();
        updatePages(list);

        // A fetch starts when the cache is empty or MessageCacheState reports an update is due;
        // otherwise the cached pages are shown as they are.
        if (list.size() == 0 || MessageDb.MessageCacheState.isMessageUpdateNeeded(getContext())) {
            reloadNews();
        } else {
            showContent();
        }

    }
    @Override
    public void onStop() {
        super.onStop();
        crashlytics.log(TAG + " onStop()");
        RequestQueueManager volleySingleton = RequestQueueManager.getInstance(getContext());
        // Requests tagged with this fragment are cancelled so their callbacks do not run after the
        // fragment stops.
        volleySingleton.getRequestQueue().cancelAll(this);

        // The listener is removed before the instance is closed; onStart opens a fresh instance
        // and listener each time.
        realm.removeChangeListener(realmChangeListener);
        realm.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        crashlytics.log(TAG + " onPause()");
        if (autoSlideThread != null) {
            autoSlideThread.interrupt();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        crashlytics.log(TAG + " onDetach()");
        if (autoSlideThread != null) {
            autoSlideThread.interrupt();
        }
    }

    /**
     * Sets delayAutoSlide back to autoSlideDelay, the same value assigned after each page build.
     */
    public void resetAutoSlideDelay() {
        delayAutoSlide = autoSlideDelay;
        Log.e(TAG, " reset delayAutoSlide : " + delayAutoSlide, null);
    }

    private void hideErrorView() {
        errorRetryView.hide();
    }

    private void hideProgress() {
        loaderView.setVisibility(View.GONE);
    }

    private void hideMainContent() {
        contentContainer.setVisibility(View.GONE);
    }

    /**
     * showError, showLoadingState and showContent each set all three of content, spinner and error
     * view, so exactly one of them is visible afterwards.
     */
    private void showError(String errorText, final String retryText, final View.OnClickListener onClickListener) {
        hideMainContent();
        hideProgress();
        showErrorRetry(errorText, retryText, onClickListener);
    }

    private void showErrorRetry(String errorText, final String retryText, final View.OnClickListener onClickListener) {
        // Retry text and click listener are cleared first so nothing from an earlier error
        // remains; the listener is attached only when the retry text is also non-null.
        errorRetryView.show();
        errorRetryView.setErrorDescription(errorText);
        errorRetryView.setRetryText(null);
        errorRetryView.setOnClickListener(null);
        if (retryText != null) {
            errorRetryView.setRetryText(retryText);

            if (onClickListener != null) {
                errorRetryView.setOnClickListener(onClickListener);
            }
        }
    }

    private void showLoadingState() {
        hideMainContent();
        showProgress();
        hideErrorView();
    }

    private void showProgress() {
        loaderView.setVisibility(View.VISIBLE);
    }

    private void showMainContent() {
        contentContainer.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        showMainContent();
        hideProgress();
        hideErrorView();
    }
}
