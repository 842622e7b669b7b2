/*
 * Opens the reference screens and Contact us the way a user reaches them from the home tiles,
 * checking each Intent's target before building the activity from it. It covers the terms text and
 * the image screens, including the pinch and drag rules of ZoomImageView, measured by catching
 * where the view draws its bitmap. It also covers the two-tab volumetric calculator and the
 * feedback form's refusals, success and failures against StubServer. Last come the dial and social
 * links, which switch to app links when a matching package is installed.
 */
package com.pelrolix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.pelrolix.customerapp.activity.ContactUsActivity;
import com.pelrolix.customerapp.activity.DangerousGoodsActivity;
import com.pelrolix.customerapp.activity.ImageDetailsActivity;
import com.pelrolix.customerapp.activity.OtherReferenceActivity;
import com.pelrolix.customerapp.activity.ProhibitedItemsActivity;
import com.pelrolix.customerapp.activity.ReferenceVolumetricCalculationActivity;
import com.pelrolix.customerapp.activity.TermsAndConditionsActivity;
import com.pelrolix.customerapp.view.ZoomImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The references (terms, dangerous goods, prohibited items, volumetric calculator) and Contact us.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceContactTest {

	@Before
	public void startServer() {
		StubServer.start();
	}

	/** Taps a view (past the click guards) and returns the Intent it fires. */
	private static Intent fired(Activity activity, int viewId) {
		// The two-second idle gets the tap past the click guard. If the tap started nothing, this
		// returns null, and the callers' getComponent then throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		activity.findViewById(viewId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps a view and starts the screen its Intent names. */
	private static <T extends Activity> T tap(Activity from, int viewId, Class<T> screen) {
		return start(fired(from, viewId), screen);
	}

	private static <T extends Activity> T start(Intent next, Class<T> screen) {
		// Fails here, naming both classes, when the Intent targets another screen.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static OtherReferenceActivity references() {
		return start(TestSupport.openFromHome(R.id.others_container), OtherReferenceActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Where the view draws its bitmap, as the phone would draw it on the next frame. */
	private static RectF drawn(View view) {
		RectF[] rect = new RectF[1];
		// An anonymous Canvas subclass catches drawBitmap(Bitmap, Matrix, Paint) and maps the
		// bitmap's own rectangle through the matrix to get where it lands on the view. The
		// one-element array carries the result out. It stays null if nothing is drawn through that
		// overload, and only the last such call counts.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
				rect[0] = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
				matrix.mapRect(rect[0]);
			}
		});
		return rect[0];
	}

	/** Where the zoom view shows its image now. */
	private RectF shown;

	/** One touch event; the phone then draws the view on its next frame if the event invalidated it. */
	private void touch(View view, int action, float... xy) {
		// xy holds an x and y per finger; finger i gets pointer id i, so the second pair is always
		// pointer 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// One event carries every finger's position, with the action code as the caller gives it,
		// including the pointer index for POINTER_DOWN and POINTER_UP.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// isDirty tells whether the event invalidated the view; when it did not, the previous
		// position stands.
		shown = view.isDirty() ? drawn(view) : shown;
	}

	@Test
	public void termsAndConditions() {
		TermsAndConditionsActivity terms = tap(references(), R.id.btn_tnc_container, TermsAndConditionsActivity.class);
		String text = text(terms, R.id.tnc_txt);
		// Passing the text as the assert message prints it in full when either check fails.
		assertTrue(text, text.startsWith("Application Terms & Conditions") && text.contains("To Return to the Application"));
	}

	@Test
	public void dangerousGoodsAndProhibitedItems() {
		OtherReferenceActivity references = references();
		DangerousGoodsActivity goods = tap(references, R.id.btn_dangerous_goods_container, DangerousGoodsActivity.class);
		Activity prohibited = tap(references, R.id.btn_prohibited_items_container, ProhibitedItemsActivity.class);
		// The image screens receive the drawable id as the image_resource_id extra; 0, the default
		// when the extra is missing, is never a resource id.
		assertEquals(R.drawable.img_prohibited_items_20190618,
			tap(prohibited, R.id.img_refer_one, ImageDetailsActivity.class).getIntent().getIntExtra("image_resource_id", 0));
		assertEquals(R.drawable.img_dangerous_goods_one,
			tap(goods, R.id.img_refer_one, ImageDetailsActivity.class).getIntent().getIntExtra("image_resource_id", 0));

		int down = MotionEvent.ACTION_DOWN, move = MotionEvent.ACTION_MOVE, up = MotionEvent.ACTION_UP;
		// Pointer index 1, shifted into place, marks the second finger in POINTER_DOWN and
		// POINTER_UP actions.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// the 480x640 image two fitted by width into the 320x470 view, centred down it
		View zoom = tap(goods, R.id.img_refer_two, ImageDetailsActivity.class).findViewById(R.id.zoom_image_view);
		// 320 / 480 scales the width to fit, so the height is 640 x 2/3, about 426.67, which
		// leaves about 21.67 above and below in the 470-high view.
		float height = 640 * (320 / 480f);
		float top = (470 - height) / 2;
		RectF fitted = new RectF(0, top, 320, top + height);
		shown = drawn(zoom);
		assertEquals(fitted, shown);
		// at that size a drag has no room to move it
		touch(zoom, down, 160, 235);
		touch(zoom, move, 160, 235);
		touch(zoom, move, 150, 240);
		assertEquals(fitted, shown);
		touch(zoom, up, 150, 240);
		// a pinch to twice the finger distance doubles it about the fingers' midpoint (160, 235)
		touch(zoom, down, 110, 235);
		touch(zoom, MotionEvent.ACTION_POINTER_DOWN | second, 110, 235, 210, 235);
		// The fingers start 100 apart and end 200 apart about the same midpoint, so the scale is 2
		// about (160, 235): left 0 becomes 160 - 2 x 160 = -160, right 320 becomes 480, and top
		// becomes 235 + 2 x (top - 235).
		touch(zoom, move, 60, 235, 260, 235);
		assertEquals(new RectF(-160, 2 * top - 235, 480, 2 * top - 235 + 2 * height), shown);
		// a drag moves it with the finger; a move that would open a gap at an edge is dropped
		touch(zoom, MotionEvent.ACTION_POINTER_UP | second, 60, 235, 260, 235);
		touch(zoom, move, 60, 235);
		// Only the first finger remains; moving it by (-10, +5) shifts the whole rectangle, so
		// left becomes -170 and top moves down by 5 to 2 x top - 230.
		touch(zoom, move, 50, 240);
		float y = 2 * top - 230;
		assertEquals(new RectF(-170, y, 470, y + 2 * height), shown);
		// A jump of +200 would put the left edge at 30 and open a gap, so the move is dropped and
		// left stays at -170.
		touch(zoom, move, 250, 240);
		assertEquals(-170, shown.left, 0.01);
		touch(zoom, up, 250, 240);
		// no more than four times the fitted size, the point under the fingers kept, no less than fitted
		touch(zoom, down, 110, 235);
		touch(zoom, MotionEvent.ACTION_POINTER_DOWN | second, 110, 235, 210, 235);
		// Fingers at opposite corners are about 569 apart against 100 at the start, far past the
		// limit. The scale stops at 4 x fitted, twice the current size, about the unchanged
		// midpoint (160, 235): left 160 + 2 x (-170 - 160) = -500, right 780.
		touch(zoom, move, 0, 0, 320, 470);
		assertEquals(new RectF(-500, 2 * y - 235, 780, 2 * y - 235 + 4 * height), shown);
		// Fingers 10 apart ask for a tenth of the starting distance; the scale stops at the fitted
		// size, and the image returns exactly to fitted.
		touch(zoom, move, 150, 235, 160, 235);
		assertEquals(fitted, shown);
		// on a 720x1280 screen the 480x640 image is smaller than the view: back at fitted size it is centred
		RuntimeEnvironment.setQualifiers("+w360dp-h640dp-xhdpi");
		zoom = tap(goods, R.id.img_refer_two, ImageDetailsActivity.class).findViewById(R.id.zoom_image_view);
		fitted = drawn(zoom);
		// At its own size the image is centred: (720 - 480) / 2 = 120 and (1280 - 640) / 2 = 320.
		assertEquals(new RectF(120, 320, 600, 960), fitted);
		touch(zoom, down, 310, 640);
		touch(zoom, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 310, 640, 410, 640);
		// Doubling about (360, 640) reaches exactly the view's top and bottom: 640 - 2 x 320 = 0
		// and 640 + 2 x 320 = 1280, while left and right go to -120 and 840.
		touch(zoom, move, 260, 640, 460, 640);
		assertEquals(new RectF(-120, 0, 840, 1280), shown);
		touch(zoom, move, 355, 640, 365, 640);
		assertEquals(fitted, shown);
		// a new image after a zoom is fitted afresh
		touch(zoom, move, 260, 640, 460, 640);
		((ZoomImageView) zoom).setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		// The new 200x100 bitmap drops the zoom and sits centred at its own size: 360 ± 100 across
		// and 640 ± 50 down.
		assertEquals(new RectF(260, 590, 460, 690), drawn(zoom));

		// opened without an image: the dialog, and Close leaves
		ImageDetailsActivity empty = Robolectric.buildActivity(ImageDetailsActivity.class).setup().get();
		// Built with no Intent extras, the screen shows the missing-image warning; the positive
		// button, after an idle, finishes the screen.
		AlertDialog dialog = (AlertDialog) getLatestDialog();
		assertEquals(empty.getString(R.string.warning_missing_image_information), message(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(empty.isFinishing());
	}

	@Test
	public void volumetricCalculator() {
		ReferenceVolumetricCalculationActivity calculator =
			tap(references(), R.id.btn_volumetric_calculation_container, ReferenceVolumetricCalculationActivity.class);
		ViewPager pager = calculator.findViewById(R.id.viewPager);
		assertEquals("DOMESTIC", pager.getAdapter().getPageTitle(0));
		assertEquals("INTERNATIONAL", pager.getAdapter().getPageTitle(1));

		// length, width, height and the result of each tab; 30 x 20 x 10 cm is 6000 cm3
		int[][] ids = {
			{R.id.rates_domestic_container_input_length, R.id.rates_domestic_container_input_width,
				R.id.rates_domestic_container_input_height, R.id.rates_domestic_container_dim_weight},
			{R.id.rates_international_container_input_length, R.id.rates_international_container_input_width,
				R.id.rates_international_container_input_height, R.id.rates_international_container_dim_weight}};
		// 6000 cm3 over 6000 gives 1.00 on the domestic tab and over 5000 gives 1.20 on the
		// international one, written as two-decimal text in the default locale.
		String[] expected = {String.format("%.2f", 6000 / 6000.0), String.format("%.2f", 6000 / 5000.0)};
		for (int tab = 0; tab < 2; tab++) {
			((SmartTabLayout) calculator.findViewById(R.id.contentTabLayout)).getTabAt(tab).performClick();
			// The idle lets the pager settle on the tapped tab before the current item is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(tab, pager.getCurrentItem());
			String[] typed = {"30", "20", "10"};
			for (int i = 0; i < 3; i++) {
				((EditText) calculator.findViewById(ids[tab][i])).setText(typed[i]);
			}
			assertEquals(expected[tab], text(calculator, ids[tab][3]));
			// a comma-decimal keyboard types the point as a comma
			((EditText) calculator.findViewById(ids[tab][2])).setText("10,0");
			assertEquals(expected[tab], text(calculator, ids[tab][3]));
			// An empty or zero height gives 0.0, with one decimal rather than the two of a real
			// result.
			for (String side : new String[] {"", "0"}) {
				((EditText) calculator.findViewById(ids[tab][2])).setText(side);
				assertEquals("0.0", text(calculator, ids[tab][3]));
			}
		}
	}

	private static ContactUsActivity contactUs() {
		return start(TestSupport.openFromHome(R.id.contact_us_container), ContactUsActivity.class);
	}

	private static final int[] FIELDS = {R.id.feedback_form_name, R.id.feedback_form_contact_no,
		R.id.feedback_form_email_address, R.id.feedback_form_subject, R.id.feedback_form_message};

	/**
	 * Values fill FIELDS in order; fewer values leave the later fields as they were, which the
	 * refusal table relies on.
	 */
	private static void fill(Activity contact, String... values) {
		for (int i = 0; i < values.length; i++) {
			((EditText) contact.findViewById(FIELDS[i])).setText(values[i]);
		}
	}

	/** Taps Submit and waits for the dialog that answers it (not the progress dialog). */
	private static AlertDialog submit(Activity contact) throws Exception {
		// Clearing the recorded dialogs first stops the wait from matching an AlertDialog left by
		// an earlier submit.
		ShadowDialog.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		contact.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitUntil(() -> getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) getLatestDialog();
		// Dismissed before returning so it does not stay over the form; its text can still be read
		// afterwards.
		dialog.dismiss();
		return dialog;
	}

	@Test
	public void feedbackIsSent() throws Exception {
		ContactUsActivity contact = contactUs();
		// Emails are listed before and after the submit, so only the one it added is checked.
		List<Map<String, Object>> before = StubServer.start().sentEmails();
		fill(contact, "Ann Lee", "123456789", "ann.lee+parcel@example.info", "Parcel", "Where is my parcel?");
		assertEquals(contact.getString(R.string.api_call_success_send_feedback), message(submit(contact)));

		List<Map<String, Object>> sent = StubServer.start().sentEmails();
		assertEquals(before.size() + 1, sent.size());
		// The mobile number is the 60 shown in the front part followed by the typed digits.
		assertEquals(Map.of("Name", "Ann Lee", "MobileNumber", "60123456789", "EmailAddress", "ann.lee+parcel@example.info",
			"Subject", "Parcel", "Message", "Where is my parcel?"), sent.get(sent.size() - 1));
		// A successful send empties every field but keeps the 60 prefix.
		for (int field : FIELDS) {
			assertEquals("", text(contact, field));
		}
		assertEquals("60", text(contact, R.id.feedback_form_contact_no_front_part));
	}

	/** On a short screen, so that each field has its own scroll position. */
	@Test
	@Config(qualifiers = "h240dp")
	public void feedbackRefusals() throws Exception {
		ContactUsActivity contact = contactUs();
		int sent = StubServer.start().sentEmails().size();
		int required = R.string.warning_edit_text_key_in_required_field;
		int phone = R.id.feedback_form_contact_no_container;
		// Each case holds the field values, the expected message and the container the form
		// scrolls to. The cases show the checks run name, email, phone, subject, message: the
		// second case has an empty phone, yet it is refused at the email. Cases with two values
		// keep email, subject and message from the case before.
		Object[][] cases = {
			{new String[] {"", "123456789", "ann@example.com", "Parcel", "Hello"}, required, R.id.feedback_form_name_container},
			{new String[] {"Ann", "", " ", "", ""}, required, R.id.feedback_form_email_address_container},
			{new String[] {"Ann", "", "ann@example", "", ""}, R.string.warning_edit_text_invalid_email_address,
				R.id.feedback_form_email_address_container},
			{new String[] {"Ann", "", "ann@example.com", "", ""}, required, phone},
			{new String[] {"Ann", "12345 6789"}, R.string.warning_edit_text_wrong_telephone_info_with_space, phone},
			{new String[] {"Ann", "1234-56789"}, R.string.warning_edit_text_wrong_telephone_info_with_symbol, phone},
			{new String[] {"Ann", "12345678"}, R.string.warning_edit_text_invalid_phone_number, phone},
			{new String[] {"Ann", "0123456789", "ann@example.com", " ", "Hello"}, required, R.id.feedback_form_subject_container},
			{new String[] {"Ann", "0123456789", "ann@example.com", "Parcel", "\n"}, required, R.id.feedback_form_message_container},
		};
		ScrollView scroll = contact.findViewById(R.id.scroll_view);
		for (Object[] c : cases) {
			fill(contact, (String[]) c[0]);
			// Scrolling to the top first means the scroll position after submit comes from the
			// refusal.
			scroll.scrollTo(0, 0);
			assertEquals(contact.getString((Integer) c[1]), message(submit(contact)));
			// The scroll must land on the top of the failing field's container.
			assertEquals(contact.findViewById((Integer) c[2]).getTop(), scroll.getScrollY());
		}
		// None of the refused cases sent an email.
		assertEquals(sent, StubServer.start().sentEmails().size());
	}

	@Test
	public void feedbackFailReplyAndNetworkError() throws Exception {
		ContactUsActivity contact = contactUs();
		// a full-width space is not blank to the form, but the server refuses it
		fill(contact, "Ann Lee", "123456789", "ann@example.com", "\u3000", "Hello");
		assertEquals("Subject is required", message(submit(contact)));
		// After a refusal from the server the fields are kept, unlike after a success.
		assertEquals("ann@example.com", text(contact, R.id.feedback_form_email_address));

		StubServer.stop();
		fill(contact, "Ann Lee", "123456789", "ann@example.com", "Parcel", "Hello");
		// With the server stopped, the network-error text shows and the typed subject remains.
		assertEquals(contact.getString(R.string.volley_error_network), message(submit(contact)));
		assertEquals("Parcel", text(contact, R.id.feedback_form_subject));
	}

	/**
	 * Registers a package with the given name and version code in the shadow package manager.
	 */
	private static void install(Activity activity, String packageName, int versionCode) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.versionCode = versionCode;
		shadowOf(activity.getPackageManager()).installPackage(app);
	}

	@Test
	public void callAndSocialLinks() {
		ContactUsActivity contact = contactUs();
		// the phone's dialer
		ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.DialActivity");
		IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
		dial.addCategory(Intent.CATEGORY_DEFAULT);
		dial.addDataScheme("tel");
		shadowOf(contact.getPackageManager()).addActivityIfNotPresent(dialer);
		shadowOf(contact.getPackageManager()).addIntentFilterForActivity(dialer, dial);

		Intent call = fired(contact, R.id.btn_call);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The Intent dials the number shown in the hot line label.
		assertEquals("tel:" + text(contact, R.id.phone_number_cs_hot_line_label), call.getDataString());

		String facebook = contact.getString(R.string.gdex_facebook_url);
		// With no Facebook or Twitter app installed, the links open the web addresses from the
		// resources.
		Intent web = fired(contact, R.id.btn_fb_view);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(facebook, web.getDataString());
		assertEquals(contact.getString(R.string.gdex_twitter_url), fired(contact, R.id.btn_twitter_view).getDataString());

		install(contact, "com.facebook.katana", 3002849);
		assertEquals("fb://page/" + contact.getString(R.string.gdex_facebook_page_id), fired(contact, R.id.btn_fb_view).getDataString());
		install(contact, "com.facebook.katana", 3002850);
		assertEquals("fb://facewebmodal/f?href=" + facebook, fired(contact, R.id.btn_fb_view).getDataString());
		install(contact, "com.twitter.android", 1);
		assertEquals("twitter://user?user_id=" + contact.getString(R.string.gdex_twitter_user_id),
			fired(contact, R.id.btn_twitter_view).getDataString());
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
