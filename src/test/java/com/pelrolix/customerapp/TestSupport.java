/*
 * openFromHome returns the Intent that Robolectric recorded for the tapped tile and does not start
 * that screen. waitUntil alternates between checking a condition and running queued main-looper
 * work until the condition holds or ten seconds of wall time pass.
 */
package com.pelrolix.customerapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelrolix.customerapp.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Waits for replies that Volley delivers on the main looper, as the phone's main thread would run
 * them, and opens a screen from the home screen as a user would.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Taps a home screen tile (past its click guard) and returns the Intent it fires. The home
	 * screen is then paused and stopped, as on the phone when the new screen covers it.
	 */
	public static Intent openFromHome(int tileId) {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		// Moves the main looper's clock two seconds on and runs the tasks due by then; this step
		// takes the tap past the click guard.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		home.get().findViewById(tileId).performClick();
		Intent next = shadowOf(home.get()).getNextStartedActivity();
		home.pause().stop();
		return next;
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10_000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("Timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// Volley's network work runs on its own threads, so real time must pass before a reply
			// can be posted to the looper.
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
