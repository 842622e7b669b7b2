// Stand-in for Firebase Cloud Messaging's service (Google's servers deliver the pushes): an Android
// Service whose callbacks the platform calls when a push or a new token arrives. A run delivers a
// push by calling onMessageReceived as the platform would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	public void onNewToken(String token) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
