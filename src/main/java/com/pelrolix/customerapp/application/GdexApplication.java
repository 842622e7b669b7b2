/*
 * Initializes process-wide libraries at startup and reacts to a change in the installed version
 * code. onCreate initializes Realm and VersionChecker, then has VersionManager compare the stored
 * version code with the current one. VersionManager calls back into onUpgrade or onDowngrade on
 * this object, because it implements VersionChangeListener. onUpgrade marks cached station data
 * stale for certain target versions.
 */
package com.pelrolix.customerapp.application;

import androidx.appcompat.app.AppCompatDelegate;

import support.app.BaseApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.db.StationDb;
import app.version.check.VersionChecker;

import io.realm.Realm;

public class GdexApplication extends BaseApplication implements VersionManager.VersionChangeListener {

    @Override
    public void onCreate() {
        super.onCreate();

        Realm.init(this);

        VersionChecker.init(this);
        VersionManager.checkVersion(this);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion) {
        // Do nothing
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        // Chooses by the new version alone. Both 100004 and 100005 mark stations stale only when
        // the old code is below 100004, so 100003→100005 marks them stale while 100004→100005 does
        // nothing. A first run passes -1, which meets that test.
        switch (newVersion) {
            case 100004:
                if (oldVersion < 100004) {
                    try {
                        StationDb.StationCacheState.markStationsStale(this);
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().log("Error : " + ex);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
                break;
            case 100005:
                if (oldVersion < 100004) {
                    try {
                        StationDb.StationCacheState.markStationsStale(this);
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().log("Error : " + ex);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
                break;
            // Upgrading to any code from 100013 to 100021 marks stations stale whatever the old
            // code was, without a try/catch, then falls into default and returns.
            case 100013:
            case 100014:
            case 100015:
            case 100016:
            case 100017:
            case 100018:
            case 100019:
            case 100020:
            case 100021:
                StationDb.StationCacheState.markStationsStale(this);
            default:
                return;
        }
    }
}
