/*
 * Holds a single instance created by init and hands callers the stored minimum and latest version
 * codes through a callback.
 */
package app.version.check;

import android.content.Context;

import app.db.CacheSettings;

/**
 * Reports the minimum and latest version codes that the "version" push message stored (0 while none
 * came).
 */
public class VersionChecker {

	private static VersionChecker instance;

	private final Context context;

	private VersionChecker(Context context) {
		this.context = context;
	}

	/**
	 * Must run before getInstance, which returns null until then. Keeping the application context
	 * means no activity is held by the static field.
	 */
	public static void init(Context context) {
		instance = new VersionChecker(context.getApplicationContext());
	}

	public static VersionChecker getInstance() {
		return instance;
	}

	public void checkVersion(VersionCallback callback) {
		// checkVersion only calls onSuccess, synchronously, with the values CacheSettings returns
		// at that moment.
		callback.onSuccess(new VersionInfo(CacheSettings.getAmvVersion(context), CacheSettings.getAlvVersion(context)));
	}

	public interface VersionCallback {

		void onSuccess(VersionInfo versionInfo);

		void onFailure(Exception e);
	}
}
