/*
 * Detects a change of the app's version code between launches by comparing the package's current
 * code with the one saved in private SharedPreferences. It reports the change to the context when
 * that context implements VersionChangeListener. On a first run the saved value is -1, so
 * installing 100020 triggers onUpgrade(-1, 100020).
 */
package com.pelrolix.customerapp.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import app.util.Logger;

public class VersionManager {
    public static final String LOG_TAG = Logger.makeLogTag("GdexApplicationManager");

    private static final String PREF_VERSION = "c.w.c.l.i.v";

    public interface VersionChangeListener {
        void onDowngrade(int oldVersion, int newVersion);
        void onUpgrade(int oldVersion, int newVersion);
    }

    public static void checkVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.pelrolix.customerapp", Context.MODE_PRIVATE);

        int packageVersion, installedVersion;

        try {
            packageVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.wtf(LOG_TAG, ex);
            // A failed lookup yields -1, so with 100020 saved the call reports onDowngrade(100020,
            // -1) and then stores -1.
            packageVersion = -1;
        }

        installedVersion = prefs.getInt(PREF_VERSION, -1);

        if (packageVersion != installedVersion) {
            if (context instanceof VersionChangeListener) {
                if (packageVersion > installedVersion) {
                    ((VersionChangeListener) context).onUpgrade(installedVersion, packageVersion);
                } else {
                    ((VersionChangeListener) context).onDowngrade(installedVersion, packageVersion);
                }
            }

            // Saved whether or not a listener was notified, so each change is reported once; apply
            // writes to disk asynchronously.
            prefs.edit().putInt(PREF_VERSION, packageVersion).apply();
        }
    }
}
