/*
 * Robolectric tests of the launch screen, which reads the minimum and latest versions cached in
 * CacheSettings and compares them with this build. With nothing cached it starts the home screen
 * and finishes. A minimum above the build shows the required-update dialog, and its positive
 * button finishes the screen without starting anything. A latest above the build, with the minimum
 * not above it, shows the optional dialog, and its positive button goes on to the home screen.
 */
package com.pelrolix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelrolix.customerapp.activity.MainActivity;
import com.pelrolix.customerapp.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.db.CacheSettings;

/**
 * The launcher screen: straight to the home screen, or the forced or optional upgrade dialog
 * when the "version" push stored codes above this build (100021).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Reads the dialog body through the platform's message view id, where AlertDialog puts the
	 * text given to setMessage.
	 */
	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void withoutStoredVersionsTheHomeScreenOpens() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aMinimumAboveThisBuildForcesTheUpgrade() {
		// One above the build, so the upgrade is forced; the latest is also above the build, which
		// shows the forced branch wins over the optional one.
		CacheSettings.setAmvVersion(context, 100022);
		CacheSettings.setAlvVersion(context, 100030);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.update_required_message), message(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's work is posted to the main looper, so the test idles it before checking the
		// result.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(splash.isFinishing());
		// Leaving with no next started activity shows the forced path never reaches the home
		// screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void aLatestAboveThisBuildOffersTheUpgrade() {
		// Equal to the build does not count as above it, so only the latest version triggers a
		// dialog here.
		CacheSettings.setAmvVersion(context, 100021);
		CacheSettings.setAlvVersion(context, 100030);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.update_available_message), message(dialog));
		// Nothing starts while the optional dialog waits for an answer.
		assertNull(shadowOf(splash).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
