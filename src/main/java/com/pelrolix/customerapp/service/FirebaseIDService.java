/*
 * Firebase messaging service that leaves incoming messages entirely to the base class and reacts
 * only to a new registration token. On each new token it asks the instance ID API for the current
 * token asynchronously. When that request completes successfully with a result, it passes the
 * token from the result to sendRegistrationToServer, which only writes a log line. The token is
 * never written to the logs.
 */
package com.pelrolix.customerapp.service;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util.Logger;

public class FirebaseIDService extends FirebaseMessagingService {

    private static final String TAG = Logger.makeLogTag("FirebaseIDService");

    /**
     * Send registration to server
     */
    private void sendRegistrationToServer(String refreshedToken) {
        // If you want to send message to the application server, write it here
        Logger.info(TAG, "FirebaseIDService sendRegistrationToServer()");

    }


    /**
     * Defers wholly to the base class, so no payload is read or stored here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("Refreshed token:", "new token received");

        // Get updated InstanceID token.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // A failed lookup is logged with its exception and nothing is forwarded.
                        if (!task.isSuccessful()) {
                            Logger.debug(TAG, "getInstanceId failed, " + task.getException());
                            return;
                        }

                        // Get new InstanceID token
                        if (task.getResult() != null) {
                            // The value forwarded is the token from the completed task's result,
                            // not the onNewToken argument.
                            String idToken = task.getResult().getToken();
                            // Log without exposing the token
                            Logger.debug(TAG, "Refreshed firebase token received");
                            sendRegistrationToServer(idToken);
                        }
                    }
                });
    }

}
