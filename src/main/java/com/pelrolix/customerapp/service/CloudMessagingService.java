package com.pelrolix.customerapp.service;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.db.CacheSettings;
import app.db.MessageDb;
import app.db.StationDb;
import app.util.Logger;
import app.util.ValidationUtils;

import java.util.Map;

/**
 * Handles the messages received from Firebase Cloud Messaging.
 *
 * Messages of the '/topics/content_update' topic mark the cached messages or
 * stations as stale, or store the minimum and latest app versions.
 * */
public class CloudMessagingService extends FirebaseMessagingService {

    private static final String TAG = Logger.makeLogTag("CloudMessagingService");

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // from # sender or topic of the message
        String from = remoteMessage.getFrom();

        // payload # data key/value pairs
        Map<String, String> payload = remoteMessage.getData();

        Logger.info(TAG, "onMessageReceived :    from # '" + from + "'");

        // check if the message contains data payload
        if (payload.size() > 0) {

            Logger.info(TAG, "onMessageReceived : payload # size more than 0");

            for (Map.Entry<String, String> entry: payload.entrySet()) {
                Logger.info(TAG, "onMessageReceived : payload # \t[" + entry.getKey() +"] " + entry.getValue());
            }

            Logger.info(TAG, "onMessageReceived :           ---  end of payload  ---");
        }
        else {
            Logger.info(TAG, "onMessageReceived : payload # ---  no payload ---");
        }

        //------------------------------------------
        // message from /topics
        //------------------------------------------
        if (from != null
                && from.contains("/topics/")
                && from.equals("/topics/content_update")) {

            // Only messages from exactly '/topics/content_update' get here; any other sender is
            // just logged above. A payload without a "type" key is ignored silently.
            String type = payload.get("type");

            if (type != null) {

                // Matching ignores case, so "Station" and "STATION" both reach the station case.
                switch (type.toLowerCase()) {

                    // public messages changed
                    case "public_message":
                        MessageDb.MessageCacheState.markMessagesStale(this);
                        break;

                    // stations changed
                    case "station":
                        StationDb.StationCacheState.markStationsStale(this);
                        break;

                    case "version":
                        String a_min_version      = remoteMessage.getData().get("a_min_version");
                        String a_latest_version   = remoteMessage.getData().get("a_latest_version");

                        // initialize values
                        int minVersion = 0;
                        // Both default to 0. If either key is missing, both stay 0. If one value
                        // is not numeric, only that one stays 0. Example: "12" and "abc" store min
                        // 12, latest 0; "12" alone stores 0 and 0.
                        int latestVersion = 0;

                        if ((a_min_version != null) && (a_latest_version != null)) {

                            // if both number are "numeric"
                            if ((ValidationUtils.isNumeric(a_min_version)) && (ValidationUtils.isNumeric(a_latest_version))) {

                                // value from server is number only
                                minVersion = Integer.parseInt(a_min_version.trim());

                                // value from server is number only
                                latestVersion = Integer.parseInt(a_latest_version.trim());
                            }
                            // min version is numeric
                            else if ((ValidationUtils.isNumeric(a_min_version)) && (!ValidationUtils.isNumeric(a_latest_version))) {

                                // value from server is number only
                                minVersion = Integer.parseInt(a_min_version.trim());

                            }
                            // latest version is numeric
                            else if ((!ValidationUtils.isNumeric(a_min_version)) && (ValidationUtils.isNumeric(a_latest_version))) {

                                // value from server is number only
                                latestVersion = Integer.parseInt(a_latest_version.trim());
                            }
                        }

                        // store the version numbers
                        CacheSettings.setAmvVersion(this, minVersion);
                        // Both values are always written, so a version message with bad or missing
                        // values overwrites earlier stored versions with 0.
                        CacheSettings.setAlvVersion(this, latestVersion);

                        break;

                    default:
                        // Unknown types go to the Crashlytics log as well, so new server types
                        // show up in crash reports.
                        FirebaseCrashlytics.getInstance().log(TAG + " : Unknown '/topics/content_update' type : " + type);
                        Logger.warn(TAG, "Unknown '/topics/content_update' type : " + type);
                        break;
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token argument is not used. The token is fetched again asynchronously and only its
        // arrival is logged, never its value.
        super.onNewToken(token);
        Log.e("Refreshed token:", "new token received");

        // Get updated InstanceID token.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure nothing is retried; the next token refresh is the next
                        // attempt.
                        if (!task.isSuccessful()) {
                            Log.d(TAG, "getInstanceId failed, " + task.getException());
                            return;
                        }

                        // Get new InstanceID token
                        if (task.getResult() != null) {
                            // Log without exposing the token
                            Log.d(TAG, "Refreshed firebase token received");
                        }
                    }
                });
    }
}

// ~ eof (CloudMessagingService.java) ########################
