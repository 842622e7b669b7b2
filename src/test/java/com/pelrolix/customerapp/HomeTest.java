/*
 * Drives the home screen under Robolectric against StubServer: the version label, the five tiles
 * and the screens they start, the news carousel filled from the server or from the message cache,
 * and the error view whose retry recovers once the server is back. Each test builds its own
 * MainActivity. Carousel views are looked up again after every wait, because the news fragment is
 * replaced when news is stored. The server is restarted after every test, so a test that stops it
 * still leaves it running for the next.
 */
package com.pelrolix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.pelrolix.customerapp.activity.ContactUsActivity;
import com.pelrolix.customerapp.activity.ETrackingActivity;
import com.pelrolix.customerapp.activity.MainActivity;
import com.pelrolix.customerapp.activity.OtherReferenceActivity;
import com.pelrolix.customerapp.activity.RatesActivity;
import com.pelrolix.customerapp.activity.StationActivity;
import com.pelrolix.customerapp.view.ErrorRetryView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import app.db.MessageDb;
import app.message.model.PublicMessage;
import app.scan.list.FragmentListPagerAdapter;
import stubserver.StubServer;

/**
 * The home screen: version, tiles and the news carousel.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@After
	public void restartServer() {
		StubServer.start();
	}

	@Test
	public void versionAndTiles() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("v 1.0.21", ((TextView) main.findViewById(R.id.app_version_text)).getText().toString());

		// The two arrays pair by index: tile i must start screens[i], so a new tile needs its
		// screen at the same position.
		int[] tiles = {R.id.e_tracking_container, R.id.network_container, R.id.rates_container, R.id.others_container,
			R.id.contact_us_container};
		Class<?>[] screens = {ETrackingActivity.class, StationActivity.class, RatesActivity.class,
			OtherReferenceActivity.class, ContactUsActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			// Idling two seconds before each tap puts the tap past the click guard that follows
			// the previous one.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			main.findViewById(tiles[i]).performClick();
			// getNextStartedActivity removes the recorded start, so each pass sees only the Intent
			// its own tap fired.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The news fragment is replaced when new news is stored, so its views are looked up afresh. */
	private static int pageCount(MainActivity main) {
		return ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount();
	}

	/**
	 * Reads the news_id argument of the fragment the adapter builds for a position; getItem is
	 * called directly, not through the pager.
	 */
	private static String newsId(FragmentListPagerAdapter adapter, int position) {
		Fragment page = adapter.getItem(position);
		return page.getArguments().getString("news_id");
	}

	@Test
	public void newsCarouselIsFilledFromTheServer() throws Exception {
		StubServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Five pages for the three news items the server returns: the three items plus one padding
		// page at each end, as the asserts below pin down.
		TestSupport.waitUntil(() -> pageCount(main) == 5);

		ViewPager pager = main.findViewById(R.id.viewPager);
		LinearLayout dots = main.findViewById(R.id.viewPagerCountDots);
		// Three dots, one per real item; the padding pages get no dot.
		assertEquals(3, dots.getChildCount());
		FragmentListPagerAdapter adapter = (FragmentListPagerAdapter) pager.getAdapter();
		String first = MessageDb.getMainMessages().get(0).getRecordId();
		String last = MessageDb.getMainMessages().get(2).getRecordId();
		// Pages run last, first, second, last, first, so index 1 is the first stored item and
		// index 4 repeats it.
		assertEquals(first, newsId(adapter, 1));
		// the padding pages: the last page before the first, the first after the last
		assertEquals(last, newsId(adapter, 0));
		assertEquals(first, newsId(adapter, 4));
		// each page shows its news item's title and text
		View page = adapter.getItem(1).getView();
		assertEquals("New counter hours", ((TextView) page.findViewById(R.id.message_title)).getText().toString());
		assertEquals("New hours KUL HUB counter now opens at 8am on weekdays.",
			((TextView) page.findViewById(R.id.message_description)).getText().toString());
	}

	@Test
	public void cachedNewsWithoutIdsLeavesThePlaceholderPage() {
		// Two items are written to the cache before the screen opens: one with a blank id and one
		// with no id at all.
		MessageDb.saveMessages(RuntimeEnvironment.getApplication(), Arrays.asList(new Gson().fromJson(
			"[{'id':' ','groupItemSequence':'1'},{'groupItemSequence':'1'}]", PublicMessage[].class)));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Neither item becomes a page: the pager holds three pages and a single dot, against five
		// pages and three dots for three real items.
		assertEquals(3, pageCount(main));
		assertEquals(1, ((LinearLayout) main.findViewById(R.id.viewPagerCountDots)).getChildCount());
	}

	@Test
	public void withoutServerOrCacheTheErrorViewOffersRetry() throws Exception {
		StubServer.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ErrorRetryView error = main.findViewById(R.id.error_retry_view);
		// With the server stopped and nothing cached, the error view must become visible with the
		// network-error text.
		TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.volley_error_network), error.getDescriptionView().getText().toString());

		StubServer.start();
		// A retry after the restart loads the five pages; the error view only has to be not
		// VISIBLE, so either GONE or INVISIBLE passes.
		error.getRetryButton().performClick();
		TestSupport.waitUntil(() -> pageCount(main) == 5);
		assertTrue(error.getVisibility() != View.VISIBLE);
	}
}
