/*
 * Robolectric tests drive the station map screen, opened from the home tile, against StubServer,
 * which is started before each test and stopped by the tests that need to be offline. The activity
 * and map fields are set by openLoadedMap, or directly by a test, and the marker, codes, text and
 * shown helpers all read them, so one of these must run first. The map comes from getMapAsync and
 * is only delivered after the looper idles. openSearch and returnFrom share the search field and
 * must be called in pairs with the same controller. setLocalTime replaces the default time zone,
 * and restoreZone puts it back after every test.
 */
package com.pelrolix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pelrolix.customerapp.activity.StationActivity;
import com.pelrolix.customerapp.activity.StationSearchActivity;
import com.pelrolix.customerapp.view.ErrorRetryView;
import com.pelrolix.customerapp.volley.RequestQueueManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.db.BookmarkDb;
import stubserver.StubServer;

/**
 * The station network: map, filters, sheet, current position, search and back, from the home tile.
 */
@RunWith(RobolectricTestRunner.class)
public class StationTest {

	/**
	 * Captured when the instance is built, and JUnit builds one instance per test, so each test
	 * restores the zone it started with.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private StationActivity activity;
	private GoogleMap map;

	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static void idle() {
		// Runs every task due now on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(int seconds) {
		// Advances the looper clock as well, so tasks posted with a delay of up to that many
		// seconds also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void tap(View view) {
		// Two seconds of looper time pass before every click, so delayed tasks already posted run
		// first and clicks are spaced apart.
		idleFor(2);
		view.performClick();
		idle();
	}

	/** Home screen, Network tile, then the screen its Intent names. */
	private static ActivityController<StationActivity> openMap() {
		return Robolectric.buildActivity(StationActivity.class, TestSupport.openFromHome(R.id.network_container)).setup();
	}

	private static GoogleMap mapOf(StationActivity activity) {
		// A one-element array lets the callback store the map; it stays null unless idle delivers
		// the callback.
		GoogleMap[] map = new GoogleMap[1];
		((MapView) activity.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
		idle();
		return map[0];
	}

	private void tapMarker(String code) {
		map.tapMarker(marker(code));
		idle();
	}

	/**
	 * Matches the full title exactly and returns the first hit; a missing code fails the test with
	 * that code in the message.
	 */
	private Marker marker(String code) {
		for (Marker m : map.getMarkers()) {
			if (code.equals(m.getTitle())) {
				return m;
			}
		}
		throw new AssertionError("No marker " + code);
	}

	/** The drawable the marker was given (the real Marker has no getter for it). */
	private static int iconOf(Marker marker) throws Exception {
		// Reflection reads the private icon field of Marker, then the private resourceId of its
		// BitmapDescriptor; it throws NoSuchFieldException if the classes on the test classpath
		// lack those fields.
		Field icon = Marker.class.getDeclaredField("icon");
		icon.setAccessible(true);
		Field resource = BitmapDescriptor.class.getDeclaredField("resourceId");
		resource.setAccessible(true);
		return resource.getInt(icon.get(marker));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void stationsLoadIntoTheCacheAndShowAsMarkers() throws Exception {
		// Starts offline so the first load fails and the error view appears with the network
		// message.
		StubServer.stop();
		activity = openMap().get();
		ErrorRetryView error = activity.findViewById(R.id.errorRetryView);
		TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.volley_error_network), error.getDescriptionView().getText().toString());

		StubServer.start();
		tap(error.getRetryButton());
		map = mapOf(activity);
		// The retry must draw all fifteen stations and hide the error view again.
		TestSupport.waitUntil(() -> map.getMarkers().size() == 15);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(R.drawable.ic_map_maker_pop, iconOf(marker("Acme Kota Bharu POP")));
		assertEquals(R.drawable.ic_map_maker_pop_plus, iconOf(marker("Acme Kuala Terengganu POP+")));

		// within a day the next visit draws from the cache and asks the server nothing
		List<String> asked = new ArrayList<>();
		// Records the URL of every request event, so any request queued during the second visit is
		// caught.
		RequestQueue.RequestEventListener listener = (request, event) -> asked.add(request.getUrl());
		RequestQueue queue = RequestQueueManager.getInstance(activity).getRequestQueue();
		queue.addRequestEventListener(listener);
		StationActivity second = openMap().get();
		assertEquals(15, mapOf(second).getMarkers().size());
		queue.removeRequestEventListener(listener);
		// The check is a substring search over all recorded URLs; a station-detail request on the
		// second visit would fail it.
		assertFalse(asked.toString().contains("StationDetail"));
	}

	/** The map, reached from home, with the server's stations drawn. */
	private ActivityController<StationActivity> openLoadedMap() throws Exception {
		// The controller is returned so the search tests can drive the map's lifecycle around the
		// search screen.
		ActivityController<StationActivity> controller = openMap();
		activity = controller.get();
		map = mapOf(activity);
		TestSupport.waitUntil(() -> map.getMarkers().size() == 15);
		return controller;
	}

	private List<String> codes() {
		List<String> codes = new ArrayList<>();
		for (Marker m : map.getMarkers()) {
			codes.add(m.getTitle());
		}
		return codes;
	}

	@Test
	public void typeFiltersShowOnlyTheSelectedTypes() throws Exception {
		openLoadedMap();
		// icons and shown are parallel: index i pairs a filter icon with the comma-joined names it
		// should leave, in marker order.
		int[] icons = {R.id.filter_agent_icon, R.id.filter_premier_agent_icon, R.id.filter_branch_icon,
			R.id.filter_collection_point_icon, R.id.filter_lodge_in_icon, R.id.filter_reseller_icon,
			R.id.filter_distribution_centre_icon, R.id.filter_pop_icon, R.id.filter_pop_plus_icon};
		String[] shown = {"George Town Agent,Putrajaya Agent", "Seremban Premier Agent",
			"Kuala Lumpur Branch,Alor Setar Branch,Labuan Branch", "Kuantan Collection Point", "Kuching Lodge-In",
			"Melaka Reseller", "Johor Bahru Distribution Centre", "Kota Bharu POP", "Kuala Terengganu POP+"};
		// The nine rows list twelve stations in all, so the other three of the fifteen markers
		// belong to no single filter shown.
		for (int i = 0; i < icons.length; i++) {
			// One tap selects only that type; a second tap on the same icon brings all fifteen
			// markers back.
			tap(activity.findViewById(icons[i]));
			// Adds the common prefix before every name, so a list of two names becomes two full
			// marker titles.
			assertEquals("Acme " + shown[i].replace(",", ",Acme "), String.join(",", codes()));
			tap(activity.findViewById(icons[i]));
			assertEquals(15, map.getMarkers().size());
		}
		// With two types selected the map shows the union, one marker of each.
		tap(activity.findViewById(R.id.filter_pop_icon));
		tap(activity.findViewById(R.id.filter_pop_plus_icon));
		assertEquals("Acme Kota Bharu POP,Acme Kuala Terengganu POP+", String.join(",", codes()));
	}

	/**
	 * Sets the device clock's zone so that the local time is now the given weekday at the given
	 * hour and half past: the sheet reads the day and time through the default zone.
	 */
	private static void setLocalTime(int dayOfWeek, int hour) {
		// Worked example: if UTC now is Tuesday 09:10:05 and Saturday at 14 is asked for, local
		// becomes Saturday 14:30:05 of the same week, the offset is 4 days 5 h 20 min, and the
		// default zone then reads Saturday 14:30.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Calendar local = (Calendar) utc.clone();
		local.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		local.set(Calendar.HOUR_OF_DAY, hour);
		local.set(Calendar.MINUTE, 30);
		// The offset is under about a week, far below the int limit of roughly 24.8 days in
		// milliseconds.
		TimeZone.setDefault(new SimpleTimeZone((int) (local.getTimeInMillis() - utc.getTimeInMillis()), "Device"));
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void tappingAMarkerShowsTheStationInTheSheet() throws Exception {
		openLoadedMap();
		tapMarker("Acme Kuala Lumpur Branch");
		assertEquals("Acme Kuala Lumpur Branch", text(R.id.station_name));
		assertEquals("Kuala Lumpur", text(R.id.station_state));
		assertEquals("Branch", text(R.id.station_type));
		assertEquals("18 Jalan Ampang, 50450 Kuala Lumpur", text(R.id.station_address));
		assertEquals("Sun (10:00 - 14:00)\nMon (09:00 - 18:00)\nTues (09:00 - 18:00)\nWed (09:00 - 18:00)\n"
			+ "Thurs (09:00 - 18:00)\nFri (09:00 - 18:00)\nSat (09:00 - 13:00)", text(R.id.station_operationHours));
		// The sheet opens collapsed when a marker is tapped.
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED,
			BottomSheetBehavior.from(activity.findViewById(R.id.mapBottomSheet)).getState());
	}

	@Test
	public void openNowFollowsTheClockAndThatDaysHours() throws Exception {
		openLoadedMap();
		// open: Sunday 10:00 - 14:00
		setLocalTime(Calendar.SUNDAY, 12);
		// The clock is set before the tap because the open state is read when the marker is
		// tapped.
		tapMarker("Acme Kuala Lumpur Branch");
		assertTrue(shown(R.id.station_isOpen) && !shown(R.id.station_isClose));
		// closed: after Saturday's 13:00
		setLocalTime(Calendar.SATURDAY, 14);
		tapMarker("Acme Kuala Lumpur Branch");
		assertTrue(!shown(R.id.station_isOpen) && shown(R.id.station_isClose));
		// no hours that day: the headquarters close on Sunday
		setLocalTime(Calendar.SUNDAY, 12);
		tapMarker("Acme Headquarters Shah Alam");
		assertTrue(!shown(R.id.station_isOpen) && shown(R.id.station_isClose));
	}

	/** Answers the dialog on screen with its positive button. */
	private static String confirm() {
		// The message is read before the click, which dismisses the dialog, and is returned for
		// the caller to check.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return message;
	}

	private static int drawableOf(ImageView view) {
		// The shadow of the drawable reports the resource id it was created from, since ImageView
		// keeps only the drawable.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theSheetOpensInMapsSharesAndBookmarks() throws Exception {
		openLoadedMap();
		// The branch filter leaves three markers, a count checked again after bookmarking.
		tap(activity.findViewById(R.id.filter_branch_icon));
		tapMarker("Acme Kuala Lumpur Branch");

		tap(activity.findViewById(R.id.stationFab));
		Intent geo = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The geo URI carries the position twice, the second with the station name as the label in
		// parentheses.
		assertEquals("geo:3.1578,101.7123?q=3.1578,101.7123(Acme Kuala Lumpur Branch)", geo.getDataString());

		tap(activity.findViewById(R.id.btnShareLocation));
		// The started activity is a chooser; the share intent itself sits in its EXTRA_INTENT.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://www.google.com/maps/place/3.1578,101.7123", share.getStringExtra(Intent.EXTRA_TEXT));

		ImageView heart = activity.findViewById(R.id.btnBookmark);
		tap(heart);
		// The first tap asks to add the bookmark; after it is stored, the same heart asks to
		// remove it.
		assertEquals(activity.getString(R.string.general_label_set_as_bookmark_with_question_mark), confirm());
		assertTrue(BookmarkDb.isBookmarkedStation(1002));
		// the sheet stays on its station, the map keeps its filter, and the heart is filled
		assertTrue(heart.isShown());
		assertEquals(3, map.getMarkers().size());
		assertEquals(R.drawable.ic_favorite_black_24dp, drawableOf(heart));
		tap(heart);
		assertEquals(activity.getString(R.string.general_label_cancel_the_bookmark_with_question_mark), confirm());
		assertFalse(BookmarkDb.isBookmarkedStation(1002));
		assertTrue(heart.isShown());
		assertEquals(R.drawable.ic_favorite_border_black_24dp, drawableOf(heart));
	}

	@Test
	public void currentPositionAsksForPermissionAndLocation() throws Exception {
		openLoadedMap();
		View button = activity.findViewById(R.id.btn_currentPosition);
		ShadowLocationManager location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));

		// no permission: the reason, the request, the refusal and the way to the app's settings
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
		tap(button);
		assertEquals(activity.getString(R.string.request_permission_location_for_action_get_current_location), confirm());
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Robolectric records permission requests without answering them, so the test hands the
		// activity two denials itself.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
			new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		idle();
		assertEquals(activity.getString(R.string.required_permission_location_for_current_location), confirm());
		// The refusal dialog's positive button opens this app's details in the system settings.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// permission and a last known fix: the map moves there and marks it
		allowLocation();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(2.9);
		fix.setLongitude(101.6);
		location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		tap(button);
		// The camera moves to the fix at zoom 14, and a sixteenth marker joins the fifteen
		// stations.
		assertEquals(2.9, map.getCameraPosition().target.latitude, 0);
		assertEquals(14f, map.getCameraPosition().zoom, 0);
		assertEquals(16, map.getMarkers().size());

		// location off: the dialog leads to the location settings
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		tap(button);
		assertEquals(activity.getString(R.string.required_permission_gps_for_current_location), confirm());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	/** Offline at first: the position, allowed while the stations cannot load, stays as they arrive. */
	@Test
	public void aPositionShownBeforeTheStationsLoadStaysWithThem() throws Exception {
		StubServer.stop();
		activity = openMap().get();
		ErrorRetryView error = activity.findViewById(R.id.errorRetryView);
		TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE);
		allowLocation();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(2.9);
		fix.setLongitude(101.6);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
			.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// The request the map made when it opened, before the permission was granted, is answered
		// while the error view is still up.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
			new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		idle();

		StubServer.start();
		// After the retry the stations must still load fully and hide the error view.
		tap(error.getRetryButton());
		map = mapOf(activity);
		TestSupport.waitUntil(() -> map.getMarkers().size() == 15);
		assertEquals(View.GONE, error.getVisibility());
	}

	private StationSearchActivity search;

	private void openSearch(ActivityController<StationActivity> controller) {
		// The search screen is built from the exact Intent the map started, and the map is paused
		// and stopped as real navigation would do.
		tap(activity.findViewById(R.id.btn_search));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		controller.pause().stop();
		search = Robolectric.buildActivity(StationSearchActivity.class, intent).setup().get();
	}

	/** The search screen has closed: the map comes back with its result. */
	private void returnFrom(ActivityController<StationActivity> controller) {
		// Only a search screen that has finished has a result to hand back.
		assertTrue(search.isFinishing());
		// The result is delivered between restart and resume, the order in which the platform
		// calls onActivityResult before onResume.
		controller.restart();
		shadowOf(activity).receiveResult(search.getIntent(), shadowOf(search).getResultCode(),
			shadowOf(search).getResultIntent());
		controller.resume();
		idle();
	}

	private RecyclerView list() {
		return search.findViewById(R.id.station_recyclerView);
	}

	/** The station names of the rows on screen, once the list has settled. */
	private String rows() {
		// One second of looper time lets filtering and layout settle; only the child views on
		// screen are read.
		idleFor(1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list().getChildCount(); i++) {
			names.add(((TextView) list().getChildAt(i).findViewById(R.id.station_name)).getText().toString());
		}
		return String.join(",", names);
	}

	private static void allowLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@Test
	public void searchListsFiltersBookmarksAndSelects() throws Exception {
		allowLocation(); // so the map asks for nothing when it opens
		ActivityController<StationActivity> controller = openLoadedMap();
		openSearch(controller);
		assertEquals(15, list().getAdapter().getItemCount());
		EditText query = search.findViewById(R.id.search_edit_text);
		// The query matches more than the name: "pahang" is not in the station name it finds.
		query.setText("pahang");
		assertEquals("Acme Kuantan Collection Point", rows());
		query.setText("point");
		// Neither of the last two names contains "point", yet both rows match the query.
		assertEquals("Acme Kuantan Collection Point,Acme Kota Bharu POP,Acme Kuala Terengganu POP+", rows());
		query.setText("kuching");
		assertEquals("Acme Kuching Lodge-In", rows());
		// The heart of the only row is tapped to bookmark that station.
		ImageView heart = list().getChildAt(0).findViewById(R.id.btn_bookmark);
		tap(heart);
		assertEquals(search.getString(R.string.general_label_set_as_bookmark_with_question_mark), confirm());
		assertTrue(BookmarkDb.isBookmarkedStation(1007));
		assertEquals(R.drawable.ic_favorite_black_24dp, drawableOf(heart));
		search.finish();
		returnFrom(controller);

		openSearch(controller);
		// On reopening, the bookmarked station is listed first.
		assertTrue(rows().startsWith("Acme Kuching Lodge-In,"));
		tap(list().getChildAt(0).findViewById(R.id.btn_bookmark));
		assertEquals(search.getString(R.string.general_label_cancel_the_bookmark_with_question_mark), confirm());
		assertFalse(BookmarkDb.isBookmarkedStation(1007));
		// Tapping the row selects it, closes the search screen and sends the station back to the
		// map.
		tap(list().getChildAt(0));
		returnFrom(controller);
		assertEquals("Acme Kuching Lodge-In", text(R.id.station_name));
		assertTrue(activity.findViewById(R.id.btnBookmark).isShown());
		// The map opens its sheet on the chosen station and shows that marker's info window.
		assertTrue(marker("Acme Kuching Lodge-In").isInfoWindowShown());
	}

	private void pressBack() {
		// A down and then an up event make one full press of the back key.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void backClearsTheSelectionThenRecentresThenLeaves() throws Exception {
		openLoadedMap();
		tapMarker("Acme Melaka Reseller");
		// The first back press clears the selection and hides the sheet's button and info window,
		// but does not leave.
		pressBack();
		assertFalse(activity.findViewById(R.id.stationFab).isShown());
		assertFalse(marker("Acme Melaka Reseller").isInfoWindowShown());
		assertFalse(activity.isFinishing());

		pressBack();
		// The second press shows the exit reminder and zooms the camera out to 4.5.
		assertEquals(activity.getString(R.string.reminder_double_click_to_exit), ShadowToast.getTextOfLatestToast());
		assertEquals(4.5f, map.getCameraPosition().zoom, 0);
		// After three seconds the earlier press no longer counts, so the next press only warns
		// again and the one after it leaves.
		idleFor(3);
		pressBack();
		assertFalse(activity.isFinishing());
		pressBack();
		assertTrue(activity.isFinishing());
	}
}
