/*
 * Tests the rates screen opened from the home tile. It covers domestic postcode lookups that fill
 * state and location, the searchable spinner dialog, the order in which the form refuses missing
 * fields, the volumetric dialogs, the international country list with its cache and retry, and the
 * result screens with their totals. openRates sets the rates field that text and nextScreen read,
 * so each test must call it first. The helpers work the UI as a finger would, idling the main
 * looper past click guards and waiting on lookups and screen starts.
 */
package com.pelrolix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolix.customerapp.activity.RatesActivity;
import com.pelrolix.customerapp.activity.ResultRatesDomesticActivity;
import com.pelrolix.customerapp.activity.ResultRatesInternationalActivity;
import com.pelrolix.customerapp.util.searchableSpinner.SearchableSpinner;
import com.pelrolix.customerapp.view.ErrorRetryView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import app.db.CountryDb;
import app.news.RatesDomesticFragment;
import app.news.RatesInternationalFragment;
import stubserver.StubServer;

/**
 * The rates screen from the home tile: domestic and international quotes, the volumetric dialogs
 * and the result screens.
 */
@RunWith(RobolectricTestRunner.class)
public class RatesTest {

	/**
	 * View ids in the domestic fragment; they are used to find views and as the first column of
	 * the refusal table.
	 */
	private static final int SENDER = R.id.rates_domestic_sender_postcode;
	private static final int RECEIVER = R.id.rates_domestic_receiver_postcode;
	private static final int SENDER_STATE = R.id.rates_domestic_sender_state_spinner;
	private static final int RECEIVER_STATE = R.id.rates_domestic_receiver_state_spinner;
	private static final int SENDER_LOCATION = R.id.rates_domestic_sender_searchable_location_spinner;
	private static final int RECEIVER_LOCATION = R.id.rates_domestic_receiver_searchable_location_spinner;

	private RatesActivity rates;

	/**
	 * Runs before and after each test, so a test that stops the server still leaves it running for
	 * the next.
	 */
	@Before
	@After
	public void startServer() {
		StubServer.start();
	}

	/**
	 * Builds RatesActivity from the Intent the home tile fires and returns the view of the first
	 * fragment of the given class. An AssertionError means that fragment was not attached. Each
	 * call replaces the rates field.
	 */
	private View openRates(Class<? extends Fragment> tab) {
		rates = Robolectric.buildActivity(RatesActivity.class, TestSupport.openFromHome(R.id.rates_container)).setup().get();
		for (Fragment f : rates.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) return f.getView();
		}
		throw new AssertionError(tab + " not shown");
	}

	private static void tap(View view) {
		// Two seconds of idle put the tap past the click guard; the idle afterwards runs whatever
		// the click posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return rates.getString(id);
	}

	private static String alert() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Returns null when the spinner has no selection, as after an unknown postcode or a reset.
	 */
	private static Object state(View page, int id) {
		return ((Spinner) page.findViewById(id)).getSelectedItem();
	}

	/** Types a postcode and waits until its lookup has been answered. */
	private static void type(View page, int id, String postcode) throws Exception {
		((EditText) page.findViewById(id)).setText(postcode);
		// Done once the latest dialog is not a ProgressDialog or is no longer showing, so a lookup
		// that shows no progress dialog does not hold the test up.
		TestSupport.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
			|| !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps a searchable spinner as a finger would; returns its dialog. */
	private static Dialog open(View spinner) {
		// Uses touch events rather than performClick; the idle afterwards lets the dialog appear
		// before it is fetched.
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Filters the list to the entry, draws it as the screen would and taps the row in the band. */
	private static void choose(View spinner, String entry) {
		Dialog dialog = open(spinner);
		((EditText) dialog.findViewById(R.id.filter)).setText(entry);
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = dialog.findViewById(R.id.list);
		// Rows are only inspected after this draw. Every child whose text equals the entry exactly
		// is clicked; an entry with no matching row clicks nothing and fails the later asserts.
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView row = (TextView) list.getChildAt(i);
			if (entry.contentEquals(row.getText())) row.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private Intent nextScreen() throws Exception {
		// A one-element array lets the lambda store the Intent it polls for;
		// getNextStartedActivity also removes that Intent from the record.
		Intent[] next = new Intent[1];
		TestSupport.waitUntil(() -> (next[0] = shadowOf(rates).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void domesticPostcodesFillStateAndLocations() throws Exception {
		View page = openRates(RatesDomesticFragment.class);
		SearchableSpinner senderLocation = page.findViewById(SENDER_LOCATION);
		// Postcode 27000 selects Pahang, while the location stays on the please-select entry until
		// one is chosen.
		type(page, SENDER, "27000");
		assertEquals("Pahang", state(page, SENDER_STATE));
		assertEquals(text(R.string.spinner_default_selection_please_select), senderLocation.getSelectedItem());
		choose(senderLocation, "Kuala Tahan");
		// Kuala Tahan lies outside the service area and is reported by toast; further down,
		// Kampung Terian does the same for the receiver.
		assertEquals(text(R.string.warning_spinner_sender_warning_selection_non_service_area), ShadowToast.getTextOfLatestToast());

		type(page, RECEIVER, "88000");
		assertEquals("Sabah", state(page, RECEIVER_STATE));
		choose(page.findViewById(RECEIVER_LOCATION), "Kampung Terian");
		assertEquals(text(R.string.warning_spinner_receiver_warning_selection_non_service_area), ShadowToast.getTextOfLatestToast());

		// An unknown postcode shows an alert with the server's text and clears both the state and
		// the location selection.
		type(page, SENDER, "99999");
		assertEquals("Postcode 99999 not found", alert());
		assertNull(state(page, SENDER_STATE));
		assertEquals("", senderLocation.getSelectedItem());
	}

	@Test
	public void searchableSpinnerOpensFiltersAndSelects() throws Exception {
		View page = openRates(RatesDomesticFragment.class);
		SearchableSpinner location = page.findViewById(SENDER_LOCATION);
		type(page, SENDER, "40150");
		Dialog dialog = open(location);
		assertTrue(dialog.isShowing());
		RecyclerView list = dialog.findViewById(R.id.list);
		// placeholder and four locations, between two blank rows at each end
		assertEquals(5 + 4, list.getAdapter().getItemCount());
		((EditText) dialog.findViewById(R.id.filter)).setText("AR");
		// The filter applies as soon as the text is set: two locations remain, and the four blank
		// rows stay.
		assertEquals(2 + 4, list.getAdapter().getItemCount());
		dialog.dismiss();

		choose(location, "Meru");
		// Choosing a row closes the dialog and makes that row the selected item.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Meru", location.getSelectedItem());
	}

	@Test
	public void domesticQuoteOpensTheResultAndResetClears() throws Exception {
		View page = openRates(RatesDomesticFragment.class);
		type(page, SENDER, "50450");
		choose(page.findViewById(SENDER_LOCATION), "Bukit Bintang");
		type(page, RECEIVER, "88000");
		choose(page.findViewById(RECEIVER_LOCATION), "Likas");
		// Document type, weight 1.2 and lodge-in mode complete the form before submit.
		tap(page.findViewById(R.id.rates_domestic_details_cn_type_doc_container));
		((EditText) page.findViewById(R.id.rates_domestic_details_weight)).setText("1.2");
		tap(page.findViewById(R.id.rates_domestic_details_mode_lodge_in_container));
		tap(page.findViewById(R.id.btn_submit));

		// Worked total: 9.00 + 6.00 = 15.00; fuel 2.25 and handling 3.00 bring it to 20.25; 6% on
		// each gives 21.465, shown rounded as 21.47.
		Activity result = Robolectric.buildActivity(ResultRatesDomesticActivity.class, nextScreen()).setup().get();
		assertEquals("The Document weights 1.2kg \nsending from 50450, Bukit Bintang \nto 88000, Likas will cost:",
			shown(result, R.id.result_info_request_info));
		// east zone document: 9.00 + 2 steps of 3.00, plus 15% fuel, 20% handling and 6% tax on each
		assertEquals("RM 21.47", shown(result, R.id.result_info_total_price));

		// Reset empties both postcodes and the weight and clears the receiver state; submitting
		// again then fails on the very first check.
		tap(page.findViewById(R.id.btn_reset));
		assertEquals("", shown(rates, SENDER) + shown(rates, RECEIVER) + shown(rates, R.id.rates_domestic_details_weight));
		assertNull(state(page, RECEIVER_STATE));
		tap(page.findViewById(R.id.btn_submit));
		assertEquals(text(R.string.warning_edit_text_empty_sender_postcode_info), alert());
	}

	@Test
	public void domesticFormRefusesMissingFieldsInOrder() throws Exception {
		View page = openRates(RatesDomesticFragment.class);
		EditText weight = page.findViewById(R.id.rates_domestic_details_weight);
		// Each row is field id, value and expected message. The message is always the last
		// element, so the first row, which fills no field, has only two. Each row fills one more
		// field, and the alert names the next check to fail. This pins the order: sender postcode,
		// state, location, then the same for the receiver, then type, weight and mode.
		Object[][] steps = {
			{null, R.string.warning_edit_text_empty_sender_postcode_info},
			{SENDER, "504", R.string.warning_edit_text_wrong_sender_postcode_info},
			{SENDER, "99999", R.string.warning_spinner_sender_empty_selection_state},
			{SENDER, "50450", R.string.warning_spinner_sender_warning_selection_location},
			{SENDER_LOCATION, "KLCC", R.string.warning_edit_text_empty_receiver_postcode_info},
			{RECEIVER, "4015", R.string.warning_edit_text_wrong_receiver_postcode_info},
			{RECEIVER, "99999", R.string.warning_spinner_receiver_empty_selection_state},
			{RECEIVER, "40150", R.string.warning_spinner_receiver_warning_selection_location},
			{RECEIVER_LOCATION, "Kapar", R.string.warning_spinner_empty_selection_cn_type},
			{R.id.rates_domestic_details_cn_type_pcs_container, null, R.string.warning_edit_text_empty_weight_info},
			{R.id.rates_domestic_details_weight, ",", R.string.warning_edit_text_empty_weight_info},
			{R.id.rates_domestic_details_weight, "0", R.string.warning_edit_text_empty_weight_info},
			{R.id.rates_domestic_details_weight, ".5", R.string.warning_spinner_empty_selection_mode},
		};
		for (Object[] step : steps) {
			// A null field id submits the form as it stands. An EditText is typed and waited on, a
			// value names a spinner entry to choose, and a null value is a plain tap on a
			// container.
			if (step[0] != null) {
				View field = page.findViewById((Integer) step[0]);
				if (field instanceof EditText) type(page, (Integer) step[0], (String) step[1]);
				else if (step[1] != null) choose(field, (String) step[1]);
				else tap(field);
			}
			tap(page.findViewById(R.id.btn_submit));
			assertEquals(text((Integer) step[step.length - 1]), alert());
		}
		// The accepted .5 is shown back with a leading zero.
		assertEquals("0.5", weight.getText().toString());
	}

	/** Opens the calculator through "click here", refuses Apply without a height, then applies 30 x 20 x 10. */
	private static void applyVolumetric(View page, int weight, String result, String applied) {
		// 30 x 20 x 10 is 6000 cm3; the calls below expect 1.00 from the domestic dialog and 1.20
		// from the international one, with one decimal written to the form.
		tap(page.findViewById(R.id.btn_click_here_calculate_weight));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_length)).setText("30");
		((EditText) dialog.findViewById(R.id.input_width)).setText("20");
		dialog.findViewById(R.id.btn_apply).performClick();
		// Apply with the height still empty toasts, and the dialog stays in use; the dimensional
		// weight updates as soon as the height is typed.
		assertEquals("Please key in the height information", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.input_height)).setText("10");
		assertEquals(result, ((EditText) dialog.findViewById(R.id.dim_weight)).getText().toString());
		dialog.findViewById(R.id.btn_apply).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(applied, ((EditText) page.findViewById(weight)).getText().toString());
	}

	@Test
	public void volumetricDialogsWriteTheWeight() {
		applyVolumetric(openRates(RatesDomesticFragment.class), R.id.rates_domestic_details_weight, "1.00", "1.0");
		applyVolumetric(openRates(RatesInternationalFragment.class), R.id.rates_international_details_weight, "1.20", "1.2");
		// on a comma-decimal phone the weight is shown with a point, as it is read back
		Locale locale = Locale.getDefault();
		// Locale.setDefault is process-wide, which is why the finally restores it for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			applyVolumetric(openRates(RatesDomesticFragment.class), R.id.rates_domestic_details_weight, "1.00", "1.0");
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void internationalCountriesAreCachedAndQuoted() throws Exception {
		StubServer.stop();
		View page = openRates(RatesInternationalFragment.class);
		ErrorRetryView error = page.findViewById(R.id.error_retry_view);
		// With the server down and no cached countries, the error view shows the network text and
		// the form container is hidden.
		TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(text(R.string.volley_error_network), error.getDescriptionView().getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.main_content_container).getVisibility());

		StubServer.start();
		tap(error.getRetryButton());
		Spinner list = page.findViewById(R.id.rates_international_country_spinner);
		// Waits until more than the please-select entry is listed, then expects 12 countries plus
		// that entry, and the same 12 in CountryDb.
		TestSupport.waitUntil(() -> list.getCount() > 1);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(13, list.getCount());
		assertEquals(text(R.string.spinner_default_selection_please_select), list.getItemAtPosition(0));
		assertEquals(12, CountryDb.getAllCountries().size());

		// a second visit reads the cache, with no server
		StubServer.stop();
		// A new activity with the server stopped still lists 13 entries and shows no error view,
		// so the list came from CountryDb. The server is restarted before the quote is requested.
		page = openRates(RatesInternationalFragment.class);
		Spinner country = page.findViewById(R.id.rates_international_country_spinner);
		assertEquals(13, country.getCount());
		assertEquals(View.GONE, page.findViewById(R.id.error_retry_view).getVisibility());
		StubServer.start();

		View submit = page.findViewById(R.id.btn_submit);
		EditText weight = page.findViewById(R.id.rates_international_details_weight);
		// Each submit names the next missing piece: country, consignment type, a non-zero weight,
		// then mode.
		tap(submit);
		assertEquals(text(R.string.warning_spinner_warning_selection_country), alert());
		country.setSelection(1);
		tap(submit);
		assertEquals(text(R.string.warning_spinner_empty_selection_cn_type), alert());
		tap(page.findViewById(R.id.rates_international_details_cn_type_pcs_container));
		weight.setText("0.00");
		tap(submit);
		assertEquals(text(R.string.warning_edit_text_empty_weight_info), alert());
		weight.setText("1.2");
		tap(submit);
		assertEquals(text(R.string.warning_spinner_empty_selection_mode), alert());
		tap(page.findViewById(R.id.rates_international_details_mode_pickup_container));
		tap(submit);

		// Worked total: 32.00 + 16.00 = 48.00, and 48.00 x 1.10 = 52.80; fuel 7.92 and handling
		// 10.56 make 71.28.
		Activity result = Robolectric.buildActivity(ResultRatesInternationalActivity.class, nextScreen()).setup().get();
		assertEquals("The Parcel weights 1.2kg \nsending from Malaysia \nto Singapore will cost:",
			shown(result, R.id.result_info_request_info));
		// zone A parcel by pickup: (32.00 + 2 steps of 8.00) x 1.10, plus 15% fuel and 20% handling
		assertEquals("RM 71.28", shown(result, R.id.result_info_total_price));
	}
}
