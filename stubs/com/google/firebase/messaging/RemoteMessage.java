// Stand-in for Firebase Cloud Messaging's RemoteMessage (see FirebaseMessagingService): the sender
// ("from") and the data payload of a push, read from the Bundle the platform delivers.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	private final Bundle bundle;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}

	public String getFrom() {
		return bundle.getString("from");
	}

	/**
	 * The payload: every string entry but the sender and the platform's own "google."/"gcm." keys.
	 */
	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<>();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			// Keeps message_type and collapse_key, which the real getData leaves out.
			if (value instanceof String && !key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
				data.put(key, (String) value);
			}
		}
		return data;
	}
}
