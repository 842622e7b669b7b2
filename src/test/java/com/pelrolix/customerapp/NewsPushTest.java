/*
 * Checks what follows the home carousel: tapping a news page opens its group detail, and topic
 * pushes handed straight to CloudMessagingService.onMessageReceived set cache flags that the next
 * screen to open acts on. Each push test first marks the matching cache as current, then pushes
 * and checks the flag. It then opens the screen that should refetch and waits for the stored data
 * and the cleared flag. StubServer is started and a fresh service is set up before every test.
 */
package com.pelrolix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.google.firebase.messaging.RemoteMessage;
import com.pelrolix.customerapp.activity.GDexPublicMessageActivity;
import com.pelrolix.customerapp.activity.MainActivity;
import com.pelrolix.customerapp.activity.SplashActivity;
import com.pelrolix.customerapp.activity.StationActivity;
import com.pelrolix.customerapp.service.CloudMessagingService;
import com.pelrolix.customerapp.service.FirebaseIDService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import app.db.MessageDb;
import app.scan.list.FragmentListPagerAdapter;
import app.db.StationDb;
import stubserver.StubServer;

/**
 * A news page's detail, and pushes on topic "content_update", delivered by calling the messaging
 * service as the platform would.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPushTest {

	/**
	 * The application context, used by the MessageDb and StationDb cache-state calls and by the
	 * Intents built here.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private CloudMessagingService service;

	@Before
	public void setUp() {
		StubServer.start();
		service = Robolectric.setupService(CloudMessagingService.class);
	}

	/**
	 * keyValues are read in pairs, key then value; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last key. The from entry is the topic the service sees
	 * as the sender.
	 */
	private void push(String from, String... keyValues) {
		Bundle bundle = new Bundle();
		bundle.putString("from", from);
		for (int i = 0; i < keyValues.length; i += 2) {
			bundle.putString(keyValues[i], keyValues[i + 1]);
		}
		// The service is called the way the platform would call it, and the asserts that follow
		// expect its flag changes to be done as soon as it returns.
		service.onMessageReceived(new RemoteMessage(bundle));
	}

	@Test
	public void newsPageOpensItsGroupDetail() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitUntil(() -> ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount() == 5);
		FragmentListPagerAdapter pages = (FragmentListPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
		// Idles past the click guard before tapping the page's container.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pages.getItem(1).getView().findViewById(R.id.roof_container).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		// The detail screen is keyed by group id, here 1 for the first news page.
		assertEquals("1", detail.getStringExtra("groupId"));

		// The started Intent is passed to a new GDexPublicMessageActivity, so its extras reach it
		// as they would on the phone.
		GDexPublicMessageActivity screen = Robolectric.buildActivity(GDexPublicMessageActivity.class, detail).setup().get();
		assertEquals("New counter hours", ((TextView) screen.findViewById(R.id.news_title)).getText().toString());
		assertTrue(((TextView) screen.findViewById(R.id.news_description)).getText().toString().startsWith("From 1 December"));
		ImageView image = screen.findViewById(R.id.news_image);
		// The image arrives later; the wait ends once a TransitionDrawable has been set on the
		// view.
		TestSupport.waitUntil(() -> image.getDrawable() instanceof TransitionDrawable);

		AppBarLayout appBar = screen.findViewById(R.id.app_bar_layout);
		CollapsingToolbarLayout title = screen.findViewById(R.id.collapsing_toolbarLayout);
		// An offset of minus the total scroll range is the fully collapsed bar, where the news
		// title shows; offset 0 is fully expanded and leaves the title blank.
		screen.onOffsetChanged(appBar, -appBar.getTotalScrollRange());
		assertEquals(screen.getString(R.string.general_label_news_capital), title.getTitle().toString());
		screen.onOffsetChanged(appBar, 0);
		assertEquals("", title.getTitle().toString());

		// Group 2 has no image, so some placeholder drawable is expected; group 9 matches no news,
		// and the screen finishes at once.
		Intent noImage = new Intent(context, GDexPublicMessageActivity.class).putExtra("groupId", "2");
		ImageView placeholder = Robolectric.buildActivity(GDexPublicMessageActivity.class, noImage).setup().get().findViewById(R.id.news_image);
		TestSupport.waitUntil(() -> placeholder.getDrawable() != null);

		Intent unknown = new Intent(context, GDexPublicMessageActivity.class).putExtra("groupId", "9");
		assertTrue(Robolectric.buildActivity(GDexPublicMessageActivity.class, unknown).setup().get().isFinishing());
	}

	@Test
	public void publicMessagePushMakesTheNextHomeScreenFetchNews() throws Exception {
		// Marking the cache current first means a true flag after the push can only come from the
		// push.
		MessageDb.MessageCacheState.markMessagesUpdated(context);
		push("/topics/content_update", "type", "public_message");
		assertTrue(MessageDb.MessageCacheState.isMessageUpdateNeeded(context));

		Robolectric.buildActivity(MainActivity.class).setup();
		// Opening the home screen refetches; three stored main messages and the cleared flag show
		// that it did.
		TestSupport.waitUntil(() -> MessageDb.countMainMessages() == 3);
		assertFalse(MessageDb.MessageCacheState.isMessageUpdateNeeded(context));
	}

	@Test
	public void stationPushMakesTheNextMapVisitFetchStations() throws Exception {
		StationDb.StationCacheState.markStationsUpdated(context);
		// Type Station, capitalised, sets the station flag; the map screen then refetches, clears
		// the flag and stores 15 stations.
		push("/topics/content_update", "type", "Station");
		assertTrue(StationDb.StationCacheState.isStationUpdateNeeded(context));

		Robolectric.buildActivity(StationActivity.class).setup();
		TestSupport.waitUntil(() -> !StationDb.StationCacheState.isStationUpdateNeeded(context));
		assertEquals(15, StationDb.getAllStations().size());
	}

	@Test
	public void versionPushMakesTheNextStartAskForTheUpgrade() {
		// The version numbers travel as strings in the data; the next SplashActivity must show the
		// update-required message in its latest dialog.
		push("/topics/content_update", "type", "version", "a_min_version", "100022", "a_latest_version", "100025");

		Robolectric.buildActivity(SplashActivity.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView message = dialog.findViewById(android.R.id.message);
		assertEquals(context.getString(R.string.update_required_message), message.getText().toString());
	}

	@Test
	public void otherPushesChangeNothingAndTokensAreLogged() throws Exception {
		MessageDb.MessageCacheState.markMessagesUpdated(context);
		StationDb.StationCacheState.markStationsUpdated(context);
		// An unknown type on content_update only logs a warning, and any type on another topic is
		// ignored, so neither flag turns true.
		push("/topics/content_update", "type", "promotion");
		push("/topics/other", "type", "station");
		assertFalse(MessageDb.MessageCacheState.isMessageUpdateNeeded(context));
		assertFalse(StationDb.StationCacheState.isStationUpdateNeeded(context));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.WARN
			&& l.msg.equals("Unknown '/topics/content_update' type : promotion")));

		// Both the messaging service and FirebaseIDService log the same line for a new token, so
		// two such entries are awaited.
		service.onNewToken("token-1");
		Robolectric.setupService(FirebaseIDService.class).onNewToken("token-2");
		TestSupport.waitUntil(() -> ShadowLog.getLogs().stream()
			.filter(l -> l.msg.equals("Refreshed firebase token received")).count() == 2);
	}
}
