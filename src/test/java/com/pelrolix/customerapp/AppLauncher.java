/*
 * Drives the app like a user for a manual run. It starts StubServer and opens the launcher
 * activity, then, for up to ten screens, builds each activity from the Intent the previous one
 * fired, waits for replies and dumps that screen. run hands each screen's decor view, or a showing
 * dialog's, to report. report prints the visible texts that collectTexts gathers depth first and
 * saves a PNG under target/screens/. The loop ends when a screen starts no further activity.
 */
package com.pelrolix.customerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Plays the phone for a local run (README: start command): starts the server stand-in and the
 * manifest's launcher activity, follows each Intent a screen fires to the next screen, and prints
 * each screen's visible texts and writes a PNG of it under target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	@Test
	public void run() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// and the loop then opens nothing.
		Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		for (int screen = 1; next != null && screen <= 10; screen++) {
			// The Intent's component names the class to build; asSubclass throws
			// ClassCastException if that class is not an Activity.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			settle();
			// A showing dialog covers the screen, so its window is captured instead of the
			// activity's.
			View view = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				? ShadowDialog.getLatestDialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
			report(screen + "-" + type.getSimpleName(), view);
			// getNextStartedActivity consumes the Intent, so each one is followed once; file and
			// heading names join the counter and class, as "2-" plus the simple name.
			next = shadowOf(activity).getNextStartedActivity();
		}
	}

	/** Lets network replies arrive on the main looper for a few seconds. */
	private static void settle() throws InterruptedException {
		// 300 rounds of idling with 10 ms sleeps give background replies about three seconds to
		// post their callbacks.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void report(String name, View root) throws Exception {
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		System.out.println("== " + name + " ==");
		for (String text : texts) {
			System.out.println("  " + text);
		}
		// createBitmap rejects a zero width or height, so an unmeasured view still gets a 1 by 1
		// image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// mkdirs creates target/screens for the first screen; later calls find it already there.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  [" + file.getPath() + "]");
	}

	private static void collectTexts(View view, List<String> texts) {
		// Returning on a non-visible view also skips its whole subtree, so texts inside GONE or
		// INVISIBLE containers are never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their labels and contents are listed;
		// empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
