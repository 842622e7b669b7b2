/*
 * Drives the e-tracking flow opened from the home tile, with StubServer answering. The scanner tab
 * collects typed or camera-scanned notes, and Done sends them and starts ScannedItemActivity. A
 * result row or history row opens ScannedItemDetailActivity, and the history tab lists what was
 * saved. Helpers build each activity from the Intent the previous screen started, reach into tab
 * fragments and RecyclerView rows, and run the main looper between steps so posted work and
 * replies land. Dialogs are read from the latest one shown, so each check assumes its dialog is
 * the newest.
 */
package com.pelrolix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.pelrolix.customerapp.activity.ETrackingActivity;
import com.pelrolix.customerapp.activity.ScannedItemActivity;
import com.pelrolix.customerapp.activity.ScannedItemDetailActivity;
import com.pelrolix.customerapp.volley.GDexResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.db.CnScanHistoryDb;
import courier.shipment.ConsignmentNote;
import stubserver.StubServer;

/**
 * E-tracking from the home tile: the scanner tab, the results, the tracking detail and the history tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ETrackingTest {

	@Before
	public void startServer() {
		// Started before each test so every activity reaches the server; the retry test stops and
		// restarts it.
		StubServer.start();
	}

	private static void idle() {
		// idleFor advances the main looper clock by two seconds, so tasks posted with delays up to
		// that also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static ETrackingActivity openETracking() {
		// The Intent comes from TestSupport.openFromHome with the home tile's view id, so the
		// activity starts as a tap on that tile would start it.
		ETrackingActivity et = Robolectric.buildActivity(ETrackingActivity.class,
			TestSupport.openFromHome(R.id.e_tracking_container)).setup().get();
		shadowOf(et).getNextStartedActivity(); // the camera permission request, if made
		return et;
	}

	private static Fragment tab(ETrackingActivity et, int position) {
		// in calls requireView, which throws when the fragment has no view, so tab must return the
		// fragment the pager has attached; position 0 is the scanner and 1 the history.
		return ((FragmentStatePagerAdapter) ((ViewPager) et.findViewById(R.id.viewPager)).getAdapter()).getItem(position);
	}

	private static <T extends View> T in(Fragment f, int id) {
		return f.requireView().findViewById(id);
	}

	private static void type(Fragment scanner, String note) {
		((EditText) in(scanner, R.id.input_barcode)).setText(note);
		idle();
		in(scanner, R.id.btn_add).performClick();
	}

	private static View row(RecyclerView list, int position, int id) {
		// A row only has a view holder once laid out, so the list scrolls to it and idles first;
		// otherwise findViewHolderForAdapterPosition returns null.
		list.scrollToPosition(position);
		idle();
		return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	private static int count(RecyclerView list) {
		return list.getAdapter().getItemCount();
	}

	private static List<String> column(RecyclerView list, int id) {
		// Reads one TextView from every row, scrolling to each, so lists longer than the screen
		// are read in full.
		List<String> values = new ArrayList<>();
		for (int i = 0; i < count(list); i++) {
			values.add(((TextView) row(list, i, id)).getText().toString());
		}
		return values;
	}

	private static void tap(RecyclerView list, int position, int id) {
		row(list, position, id).performClick();
		idle();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(int which) {
		// which is a DialogInterface.BUTTON_ constant; the idle lets the button's handler and any
		// dialog it opens run.
		dialog().getButton(which).performClick();
		idle();
	}

	private static String message() {
		// android.R.id.message is the AlertDialog's message view, so this returns the text of the
		// latest dialog.
		return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Types the notes, taps Done and opens the results screen the scanner starts. */
	private static ScannedItemActivity submit(ETrackingActivity et, String... notes) throws Exception {
		for (String note : notes) {
			type(tab(et, 0), note);
		}
		idle();
		// Done is tapped after an idle so the last added note is already listed.
		in(tab(et, 0), R.id.button_done).performClick();
		// peekNextStartedActivity waits without consuming; the Intent is then taken and used to
		// build the results screen.
		TestSupport.waitUntil(() -> shadowOf(et).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(ScannedItemActivity.class, shadowOf(et).getNextStartedActivity()).setup().get();
	}

	@Test
	public void typedNotesJoinTheListAndATapRemovesOne() {
		Fragment scanner = tab(openETracking(), 0);
		RecyclerView list = in(scanner, R.id.scan_record_recycler_view);
		// Notes are trimmed and upper-cased before joining, and each row shows its position
		// counted from 1.
		type(scanner, " my10234567801 ");
		type(scanner, "my10234567802");
		assertEquals(List.of("1", "2"), column(list, R.id.item_scan_record_scan_count));
		assertEquals(List.of("MY10234567801", "MY10234567802"), column(list, R.id.item_scan_record_scan_cn));

		// Deleting on the scanner tab removes the row at once, with no confirmation dialog.
		tap(list, 0, R.id.btn_delete);
		assertEquals(List.of("MY10234567802"), column(list, R.id.item_scan_record_scan_cn));
	}

	@Test
	public void scannerRefusesBlankSymbolsRepeatsAndA21stNote() {
		Fragment scanner = tab(openETracking(), 0);
		EditText input = in(scanner, R.id.input_barcode);
		// The checks refuse blank input, then non-alphanumeric characters, then a note already
		// listed once trimmed and case-folded, and finally anything past 20 notes.
		type(scanner, "   ");
		assertEquals("Please key in barcode", input.getError().toString());
		type(scanner, "MY-10234567801");
		assertEquals("Only accept alphanumeric barcode only", input.getError().toString());
		type(scanner, "MY10234567801");
		type(scanner, "my10234567801 ");
		assertEquals("Duplicate scans (C) in list", input.getError().toString());
		// MY10234567801 plus NOTE2 to NOTE20 fill the 20 places, so NOTE21 is refused and the
		// count stays at 20.
		for (int i = 2; i <= 21; i++) {
			type(scanner, "NOTE" + i);
		}
		assertEquals("You can scan up to 20 items at a time.", input.getError().toString());
		assertEquals(20, count(in(scanner, R.id.scan_record_recycler_view)));
	}

	private static void answer(Activity activity, int result) {
		// The activity asked for CAMERA; the test answers by calling onRequestPermissionsResult
		// itself with the same request code.
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
		idle();
	}

	private static BarcodeResult barcode(String text) {
		// A CODE_128 result with only its text set, as the decode callback receives from the
		// camera.
		return new BarcodeResult(new Result(text, null, null, BarcodeFormat.CODE_128), null);
	}

	@Test
	public void aCameraScanJoinsTheListAndTheCameraIsAskedFor() throws Exception {
		ETrackingActivity et = openETracking();
		// A denial with no rationale shows the dialog pointing to settings, and its positive
		// button opens this app's details page.
		answer(et, PackageManager.PERMISSION_DENIED);
		assertEquals(et.getString(R.string.required_permission_camera_for_action_scan), message());
		click(DialogInterface.BUTTON_POSITIVE);
		Intent settings = shadowOf(et).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + et.getPackageName(), settings.getDataString());

		// after a refusal the next visit explains first, and Yes asks again
		shadowOf(et.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		// With the rationale flag set, the reopened screen explains first; permission is granted
		// before the answer so the camera view can start.
		et = openETracking();
		assertEquals(et.getString(R.string.request_permission_camera_for_action_scan), message());
		click(DialogInterface.BUTTON_POSITIVE);
		shadowOf(et.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		answer(et, PackageManager.PERMISSION_GRANTED);

		DecoratedBarcodeView camera = in(tab(et, 0), R.id.scanner);
		// The decode callback sits in BarcodeView's private callback field, so reflection reaches
		// it to feed results without a camera.
		Field field = BarcodeView.class.getDeclaredField("callback");
		field.setAccessible(true);
		BarcodeCallback decoded = (BarcodeCallback) field.get(camera.getBarcodeView());
		// The lowercase scan joins the list as MY10234567803.
		decoded.barcodeResult(barcode("my10234567803"));
		long scanned = System.currentTimeMillis();
		decoded.barcodeResult(barcode("MY10234567804")); // within 2 s of the last scan: ignored
		// After the two second pause the repeat of 803 is handled and refused as a duplicate,
		// shown on the camera status line with the note appended.
		TestSupport.waitUntil(() -> System.currentTimeMillis() - scanned >= 2000);
		decoded.barcodeResult(barcode("MY10234567803"));
		assertEquals("Duplicate scans (C) in list : MY10234567803", camera.getStatusView().getText().toString());
		// Only 803 is listed, so the ignored 804 never joined.
		assertEquals(List.of("MY10234567803"), column(in(tab(et, 0), R.id.scan_record_recycler_view),
			R.id.item_scan_record_scan_cn));
	}

	@Test
	public void doneSavesTheNotesAndListsTheirStatus() throws Exception {
		ETrackingActivity et = openETracking();
		in(tab(et, 0), R.id.button_done).performClick();
		// Done with an empty list shows a toast and starts nothing.
		assertEquals("Please add some barcode", ShadowToast.getTextOfLatestToast());

		ScannedItemActivity results = submit(et, "MY10234567801", "MY10234567808", "NOSUCHNOTE2");
		RecyclerView rows = results.findViewById(R.id.scanned_item_recycler_view);
		assertEquals(List.of("MY10234567801", "MY10234567808", "NOSUCHNOTE2"), column(rows, R.id.item_scanned_item_cn));
		// Each note gets its own status from the server: delivered, unknown to the server, or
		// invalid.
		assertEquals(List.of("Delivered", "No record found", "Invalid CN"), column(rows, R.id.item_scanned_item_status));
		// All three notes are saved to the history, and the scanner list is emptied for the next
		// batch.
		assertEquals(3, CnScanHistoryDb.countScanHistory());
		assertEquals(0, count(in(tab(et, 0), R.id.scan_record_recycler_view)));

		RecyclerView history = in(tab(et, 1), R.id.scan_history_recycler_view);
		// The history tab loads asynchronously and lists two rows, leaving out the invalid note.
		TestSupport.waitUntil(() -> count(history) == 2);
		assertEquals(List.of("MY10234567801", "MY10234567808"), column(history, R.id.item_scan_history_scan_cn));
	}

	private static LinearLayout events(Activity detail) {
		// The container holds one TextView per line of the tracking events.
		return detail.findViewById(R.id.item_detail_status_detail_textView_container);
	}

	private static String event(Activity detail, int row) {
		return ((TextView) events(detail).getChildAt(row)).getText().toString();
	}

	@Test
	public void aValidNoteOpensItsTrackingDetail() throws Exception {
		ETrackingActivity et = openETracking();
		ScannedItemActivity results = submit(et, "MY10234567801");
		tap(results.findViewById(R.id.scanned_item_recycler_view), 0, R.id.item_scanned_item_container);
		Activity detail = Robolectric.buildActivity(ScannedItemDetailActivity.class,
			shadowOf(results).getNextStartedActivity()).setup().get();
		// 15 lines are five events of three lines each, date, detail and station, as the first
		// three below show.
		TestSupport.waitUntil(() -> events(detail).getChildCount() == 15);
		// getCreatedFromResId tells which drawable the status diagram was set from, here the
		// delivered one.
		assertEquals(R.drawable.img_cn_tracking_diagram_delivered, shadowOf(((ImageView)
			detail.findViewById(R.id.item_detail_status_diagram)).getDrawable()).getCreatedFromResId());
		assertEquals(List.of("29 Nov 2026, 02:12 PM", "Delivered, received by A. Rahman", "in KUL HUB"),
			List.of(event(detail, 0), event(detail, 1), event(detail, 2)));

		RecyclerView history = in(tab(et, 1), R.id.scan_history_recycler_view);
		TestSupport.waitUntil(() -> count(history) == 1);
		tap(history, 0, R.id.item_scan_history_container);
		// Opening from history goes through the e-tracking activity, with the note under the
		// scannedItemDetailCn extra.
		Intent fromHistory = shadowOf(et).getNextStartedActivity();
		assertEquals(ScannedItemDetailActivity.class.getName(), fromHistory.getComponent().getClassName());
		assertEquals("MY10234567801", fromHistory.getStringExtra("scannedItemDetailCn"));
	}

	/** Notes as an earlier LatestDeliveryStatus reply gave them, saved to the history. */
	private static void saved(String json) {
		// Gson reads the tests' single-quoted JSON as an array, and the whole list is saved in one
		// call.
		CnScanHistoryDb.saveScanHistory(List.of(new Gson().fromJson(json, ConsignmentNote[].class)));
	}

	private static Activity detail(String note) {
		// The detail screen needs only the note under the scannedItemDetailCn extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScannedItemDetailActivity.class);
		return Robolectric.buildActivity(ScannedItemDetailActivity.class, intent.putExtra("scannedItemDetailCn", note))
			.setup().get();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void trackingDetailOffersRetryOnFailOrNetworkError() throws Exception {
		saved("[{'ConsignmentNote':'MY10234567899','ConsignmentNoteStatus':'1','IsValid':true},"
			+ "{'ConsignmentNote':'MY10234567801','ConsignmentNoteStatus':'4','IsValid':true},"
			+ "{'ConsignmentNote':'NOSUCHNOTE4','IsValid':false}]");
		Activity unknown = detail("MY10234567899");
		// The server answers MY10234567899 with a fail, shown as a dialog naming the note.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog fail = dialog();
		assertEquals("Consignment note MY10234567899 not found", message());
		click(DialogInterface.BUTTON_POSITIVE);
		// Retry sends the request again, and a new fail dialog replaces the old one; its negative
		// button closes the screen.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != fail);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(unknown.isFinishing());

		// With the server stopped the detail request fails with a network error; the server is
		// restarted before Retry so the second attempt gets all 15 lines.
		StubServer.stop();
		Activity detail = detail("MY10234567801");
		TestSupport.waitUntil(() -> dialog().isShowing());
		assertEquals(detail.getString(R.string.volley_error_network), message());
		StubServer.start();
		click(DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitUntil(() -> events(detail).getChildCount() == 15);

		Activity invalid = detail("NOSUCHNOTE4");
		// An invalid saved note is shown without a request: the loader is hidden and no new dialog
		// is showing.
		assertEquals("Invalid CN", event(invalid, 0));
		assertEquals(View.GONE, invalid.findViewById(R.id.loader_view).getVisibility());
		assertFalse(dialog().isShowing());

		// a reply without a status is an unknown one: the dialog offers the retry
		Constructor<?> listener = Class.forName("com.pelrolix.customerapp.activity.TrackingInfoResponseListener")
			.getDeclaredConstructor(ScannedItemDetailActivity.class, String.class);
		// The listener class is not public, so it is built by reflection with the activity and
		// note, then fed a reply parsed from "{}".
		listener.setAccessible(true);
		((Response.Listener<GDexResponse<?>>) listener.newInstance(detail, "MY10234567801"))
			.onResponse(new Gson().fromJson("{}", GDexResponse.class));
		// That reply has no status, and the listener shows the default status-unknown message.
		assertEquals(detail.getString(R.string.volley_error_200_status_unknown_default), message());
	}

	@Test
	public void historyShowsNewestFirstByPagesAndDeletes() throws Exception {
		// scanned earlier, when the first was in transit and the second just picked up
		saved("[{'ConsignmentNote':'MY10234567801','ConsignmentNoteStatus':'2','IsValid':true},"
			+ "{'ConsignmentNote':'MY10234567802','ConsignmentNoteStatus':'1','IsValid':true}]");
		ETrackingActivity et = openETracking();
		Fragment historyTab = tab(et, 1);
		RecyclerView history = in(historyTab, R.id.scan_history_recycler_view);
		TestSupport.waitUntil(() -> count(history) == 2);
		// The tab shows statuses fetched anew, not the saved ones: 801, saved as In Transit, shows
		// Delivered, and 802, saved with code 1, shows In Transit.
		assertEquals(List.of("Delivered", "In Transit"), column(history, R.id.item_scan_history_delivery_status));

		// Ten more notes make twelve in the history, more than the first page holds.
		submit(et, "MY10234567803", "MY10234567804", "MY10234567805", "MY10234567806", "MY10234567807",
			"MY10234567808", "MY10234567809", "MY10234567810", "MY10234567811", "MY10234567812");
		((ViewPager) et.findViewById(R.id.viewPager)).setCurrentItem(1);
		// The first page holds ten rows; scrolling to its last row loads the next page, which
		// brings the two older notes.
		TestSupport.waitUntil(() -> count(history) == 10);
		history.scrollToPosition(9);
		TestSupport.waitUntil(() -> count(history) == 12);
		idle();
		// the list stays where it was scrolled to as the page is added
		assertTrue(((LinearLayoutManager) history.getLayoutManager()).findLastVisibleItemPosition() >= 9);
		// Loading a further page shows this toast.
		assertEquals("Load New Data", ShadowToast.getTextOfLatestToast());
		List<String> notes = column(history, R.id.item_scan_history_scan_cn);
		// Newest first: the ten notes from this batch lead, and the two saved earlier end the
		// list.
		assertEquals(List.of("MY10234567801", "MY10234567802"), notes.subList(10, 12));

		// Deleting from history asks for confirmation; Yes removes the row from the list and the
		// database.
		tap(history, 0, R.id.btn_delete);
		assertEquals(et.getString(R.string.warning_delete_item_title), message());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(notes.subList(1, 12), column(history, R.id.item_scan_history_scan_cn));
		assertEquals(11, CnScanHistoryDb.countScanHistory());

		// Clear all also asks first; Yes empties the database and shows the empty state.
		in(historyTab, R.id.btn_clear_all).performClick();
		assertEquals(et.getString(R.string.warning_delete_item_scan_history_desc), message());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, CnScanHistoryDb.countScanHistory());
		assertEquals(View.VISIBLE, in(historyTab, R.id.empty_scan_history_container).getVisibility());
	}
}
