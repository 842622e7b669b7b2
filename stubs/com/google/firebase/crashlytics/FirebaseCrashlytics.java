// Stand-in for Firebase Crashlytics, a cloud crash-reporting service that needs a Google project's
// credentials and Google's servers: breadcrumbs and non-fatal exceptions go to Logcat instead.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

	private static final String TAG = "Crashlytics";
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	private FirebaseCrashlytics() {
	}

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public void log(String message) {
		Log.i(TAG, message);
	}

	public void recordException(Throwable throwable) {
		Log.w(TAG, "Non-fatal exception", throwable);
	}
}
