/*
 * Gates app start on a remote version check, then hands over to MainActivity. onCreate hides the
 * loading view at once and subscribes to a messaging topic. Each onResume starts VersionChecker
 * unless the upgrade dialog is showing. The callback then shows a forced or optional upgrade
 * dialog, or calls openMainScreen, which starts MainActivity and finishes this screen. Lifecycle
 * steps are logged to Crashlytics, and onStop cancels Volley requests tagged with this activity.
 */
package com.pelrolix.customerapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.NetworkError;
import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.exception.GDexVersioningException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obtevia.volley.VolleyQueueManager;

import app.util.Logger;
import app.version.check.UpdateDialogs;
import app.version.check.VersionChecker;
import app.version.check.VersionInfo;

public class SplashActivity extends BaseActivity {

    public static final String TAG = Logger.makeLogTag("SplashActivity");

    private FirebaseCrashlytics crashlytics= FirebaseCrashlytics.getInstance();

    private View loadingView;

    /**
     * Holds the last upgrade dialog shown, so onResume can skip another version check while that
     * dialog is still on screen.
     */
    private AlertDialog upgradeDialog;

    /**
     * Called from onCreate right after loadingView is found. It hides the view and then subscribes
     * to content updates, so the loading view is already gone before onResume starts the version
     * check.
     */
    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
        requestContentUpdates();
    }

    protected void requestContentUpdates() {
        com.google.firebase.messaging.FirebaseMessaging.getInstance()
                .subscribeToTopic("content_update");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashlytics.log(TAG + " onCreate()");

        setContentView(R.layout.activity_splash);

        // loadingView must be assigned before hideLoading, which dereferences it.
        loadingView = findViewById(R.id.loadingView);
        hideLoading();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        crashlytics.log(TAG + " onDestroy()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        crashlytics.log(TAG + " onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        crashlytics.log(TAG + " onResume()");

        // This runs on every resume, not only the first, so coming back to this screen repeats the
        // version check, unless its upgrade dialog is still open.
        if (upgradeDialog == null || !upgradeDialog.isShowing()) {
            checkAppVersion();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        crashlytics.log(TAG + " onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        crashlytics.log(TAG + " onStop()");
        // cancelAll(this) drops only requests whose tag is this activity, so a stopped screen gets
        // no callbacks from requests tagged that way.
        VolleyQueueManager.getInstance(this).getRequestQueue().cancelAll(this);
    }


    private void checkAppVersion() {

        VersionChecker.getInstance()
                .checkVersion(new VersionChecker.VersionCallback() {

                    @Override
                    public void onSuccess(VersionInfo versionInfo) {
                        // The forced check comes first, so it wins when both codes exceed 100021.
                        // A minimum of 100025 gives the forced dialog. A minimum of 100000 with a
                        // latest of 100030 gives the optional one. Both at or below 100021 go
                        // straight to the main screen.
                        if (versionInfo != null
                                && versionInfo.getMinimumVersionCode() > 100021) {

                            // Dialog that force user to upgrade their App
                             upgradeDialog = UpdateDialogs.createForceUpgradeDialog(SplashActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    // The forced dialog's button closes this activity without
                                    // opening the main screen.
                                    finish();
                                }
                            }).show();

                        } else if (versionInfo != null
                                && versionInfo.getLatestVersionCode() > 100021) {

                            // Dialog that optionally ask user to upgrade their App
                            upgradeDialog = UpdateDialogs.createOptionalUpgradeDialog(SplashActivity.this, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, final int which) {
                                            openMainScreen();
                                        }
                                    }).show();

                        } else if (versionInfo != null) {
                            openMainScreen();
                        } else {
                            // A null VersionInfo is logged and recorded as a
                            // GDexVersioningException, yet the app still continues to the main
                            // screen.
                            crashlytics.log(TAG + " : Version API call return empty VersionInfo");
                            FirebaseCrashlytics.getInstance().recordException(new GDexVersioningException(
                                    getString(R.string.error_200_empty_info)));
                            openMainScreen();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The callback can arrive after the activity has begun finishing.
                        // Returning here avoids building a dialog or starting MainActivity from a
                        // closing screen.
                        if (isFinishing()) {
                            return;
                        }

                        crashlytics.log(TAG + " : check app version fail ==>" + e);

                        // A NetworkError is not recorded as an exception; it only goes into the
                        // crashlytics.log message above.
                        if (!(e instanceof NetworkError)) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                        builder.setMessage("test");
                        builder.setCancelable(true);
                        builder.setPositiveButton(R.string.general_retry, null);

                        // The retry dialog is prepared but not shown; continue to the main screen
                         openMainScreen();

                    }


                });
    }



    /**
     * Finishing right after startActivity removes the splash screen from the back stack, so Back
     * from MainActivity does not return here.
     */
    private void openMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }



}
