/*
 * Builds the parameters that identify this app install. loadAppInfo reads the package version from
 * PackageManager, three values from the manifest's application meta-data and a per-install device
 * id, then packs them into a RequestParams. getDeviceId keeps that id in private SharedPreferences
 * and creates it on first use, so repeated calls return the same value until the app's data is
 * cleared.
 */
package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.request.RequestParams;
import app.util.Logger;

import java.util.UUID;

public class AppConfig {

	private static final String LOG_TAG = Logger.makeLogTag("AppConfig");

	@SuppressLint("CommitPrefEdits")
	public static String getDeviceId(Context context) {
		String deviceId;

		SharedPreferences sharedPrefs = context.getSharedPreferences(
			"com.pelrolix.customerapp.app", Context.MODE_PRIVATE);

		deviceId = sharedPrefs.getString("loyalty.de.ud", null);
		// A missing or empty stored id gets a fresh random UUID. It is written with commit(),
		// which saves synchronously, so later calls read it back instead of generating another.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = UUID.randomUUID().toString();
			SharedPreferences.Editor e = sharedPrefs.edit();
			e.putString("loyalty.de.ud", deviceId);
			e.commit();
		}

		return deviceId;
	}

	public static RequestParams loadAppInfo(Context context) {
		PackageManager pm = context.getPackageManager();

		PackageInfo pkgInfo = null;
		ApplicationInfo pkgAppInfo = null;

		// If either lookup throws, the info objects it did not reach stay null, and the fields
		// that depend on them keep the -1 or null defaults below.
		try {
			pkgInfo = pm.getPackageInfo(
				context.getPackageName(), 0);

			pkgAppInfo = pm.getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);

		} catch (PackageManager.NameNotFoundException e) {
			Log.wtf(LOG_TAG, "Package not found! (Looking for '"
				+ context.getPackageName() + "')", e);
		}

		int pkgVCode = -1;
		String pkgVName = null;
		String domainName = null;
		int domainVersion = -1;
		String merchantId = null;
		String deviceId = null;

		if (pkgInfo != null) {
			pkgVCode = pkgInfo.versionCode;
			pkgVName = pkgInfo.versionName;
		}

		if (pkgAppInfo != null) {
			Bundle meta = pkgAppInfo.metaData;

			domainName = meta.getString("com.pelrolix.customerapp.domain");
			// getInt falls back to -1 when the key is absent, and the check further down logs that
			// as a failure.
			domainVersion = meta.getInt("com.pelrolix.customerapp.domain.version", -1);

			merchantId = meta.getString("com.pelrolix.customerapp.appid");

			// The device id is read only when application info was found, so a failed lookup
			// passes a null id.
			deviceId = getDeviceId(context);
		}

		// Each failed value is only logged; the RequestParams is still built from whatever values
		// and defaults remain.
		if (TextUtils.isEmpty(pkgVName))
			Logger.error(LOG_TAG, "Failed to obtain package's versionName.");

		if (pkgVCode <= 0)
			Logger.error(LOG_TAG, "Failed to obtain package's versionCode.");

		if (TextUtils.isEmpty(domainName))
			Logger.error(LOG_TAG, "Failed to obtain meta-data 'com.pelrolix.customerapp.domain'.");

		if (domainVersion <= 0)
			Logger.error(LOG_TAG, "Failed to obtain meta-data 'com.pelrolix.customerapp.domain.version'.");

		if (TextUtils.isEmpty(merchantId))
			Logger.error(LOG_TAG, "Failed to obtain meta-data 'com.pelrolix.customerapp.appid'.");

		return new RequestParams(merchantId, deviceId,
		                         context.getPackageName(), pkgVCode, pkgVName, null,
		                         domainName, domainVersion);
	}
}
