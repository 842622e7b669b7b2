/*
 * Caches public messages as DeliveryRecord rows in Realm, converted from PublicMessage objects,
 * and tracks freshness in the shared cache preferences with a one-day expiry. groupItemSequence
 * separates main entries ("1") from the group entry ("2") that shares a main entry's groupId.
 * Readers return detached copies. markMessagesStale lets callers force the next
 * isMessageUpdateNeeded check to return true.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.message.model.PublicMessage;
import app.realm.model.DeliveryRecord;
import app.util.DateUtils;
import app.util.Logger;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

public class MessageDb
	extends RealmProvider {

	private static final String LOG_TAG = Logger.makeLogTag("GDexMessageDb");

	public static class MessageCacheState {

		public static boolean isMessageUpdateNeeded(Context context) {

			SharedPreferences sharedPrefs = context.getSharedPreferences(
				"com.pelrolix.customerapp.cache", Context.MODE_PRIVATE);

			// The flag defaults to true, and markMessagesStale sets it back to true. Either case
			// reports new content without looking at the timestamp.
			if (sharedPrefs.getBoolean("f.me.ue.rd", true)) {
				Logger.debug(LOG_TAG, "New content available");
				return true;

			} else {
				long ts_now = DateUtils.currentTimestamp();
				// Example: a gap of 86,401 exceeds 86,400 and marks the cache outdated, while a
				// gap of exactly 86,400 does not. A missing timestamp reads as 0, so the gap is
				// the whole current timestamp.
				long ts_last = sharedPrefs.getLong("f.me.ud.on", 0);

				// cached messages expire after one day (in seconds)
				if (86400L < (ts_now - ts_last)) {
					Logger.debug(LOG_TAG, "Content outdated");
					return true;
				}
			}

			Logger.debug(LOG_TAG, "Content is up-to-date");
			return false;
		}

		@SuppressLint("CommitPrefEdits")
		public static void markMessagesUpdated(Context context) {

			SharedPreferences sharedPrefs = context.getSharedPreferences(
				"com.pelrolix.customerapp.cache", Context.MODE_PRIVATE);

			SharedPreferences.Editor e = sharedPrefs.edit();
			e.putLong("f.me.ud.on", DateUtils.currentTimestamp());
			e.putBoolean("f.me.ue.rd", false);
			e.commit();
		}

		@SuppressLint("CommitPrefEdits")
		public static void markMessagesStale(Context context) {

			SharedPreferences sharedPrefs = context.getSharedPreferences(
				"com.pelrolix.customerapp.cache", Context.MODE_PRIVATE);

			SharedPreferences.Editor e = sharedPrefs.edit();
			// Only the flag changes here. The stored timestamp is kept until the next
			// markMessagesUpdated overwrites it.
			e.putBoolean("f.me.ue.rd", true);
			e.commit();
		}
	}

	public static void clearMessages() {

		Realm realm = Realm.getInstance(getRealm());

		realm.beginTransaction();
		realm.delete(DeliveryRecord.class);
		realm.commitTransaction();
		realm.close();
	}

	public static void saveMessages(final Context context, final List<PublicMessage> messages) {
		// Clearing and storing run as separate transactions. An exception in either step skips
		// markMessagesUpdated and leaves the previous freshness state as it was.
		clearMessages();
		storeMessages(messages);

		MessageCacheState.markMessagesUpdated(context);
	}

	public static long countMainMessages() {

		Realm realm = Realm.getInstance(getRealm());
		RealmQuery<DeliveryRecord> query = realm.where(DeliveryRecord.class);

		// Sequence values are stored and compared as strings, so "1" matches but "01" would not.
		query.equalTo("groupItemSequence", "1");
		long count = query.count();

		realm.close();
		return count;
	}

	public static DeliveryRecord getGroupMessage(final String groupId) {

		// A null groupId returns null before any Realm is opened.
		if (groupId == null) {
			return null;
		}

		DeliveryRecord managedGroupMessage = null;
		Realm realm = Realm.getInstance(getRealm());

		RealmQuery<DeliveryRecord> query = realm.where(DeliveryRecord.class);
		query.equalTo("groupId", groupId);
		// Both conditions must hold: the row must be in group groupId and have sequence "2".
		query.equalTo("groupItemSequence", "2");
		DeliveryRecord message = query.findFirst();

		if (message != null) {
			managedGroupMessage = realm.copyFromRealm(message);
		}

		realm.close();
		return managedGroupMessage;
	}

	public static List<DeliveryRecord> getMainMessages() {

		Realm realm = Realm.getInstance(getRealm());

		RealmQuery<DeliveryRecord> query = realm.where(DeliveryRecord.class);
		query.equalTo("groupItemSequence", "1");
		RealmResults<DeliveryRecord> messages = query.findAll();

		List<DeliveryRecord> messageList = realm.copyFromRealm(messages);

		realm.close();
		return messageList;
	}

	public static DeliveryRecord getMessageById(final String id) {

		DeliveryRecord managedMessage = null;

		if (id != null) {
			// Blank or whitespace-only ids return null without a query. The trimmed form is used
			// only for this check; the query uses id exactly as given.
			if (!TextUtils.isEmpty(id.trim())) {

				Realm realm = Realm.getInstance(getRealm());
				RealmQuery<DeliveryRecord> query = realm.where(DeliveryRecord.class);

				query.equalTo("id", id);
				DeliveryRecord message = query.findFirst();
				if (message != null) {
					managedMessage = realm.copyFromRealm(message);
				}

				realm.close();
			}
		}

		return managedMessage;
	}

	public static void storeMessages(final List<PublicMessage> messages) {

		Realm realm = Realm.getInstance(getRealm());

		realm.beginTransaction();
		// A null message list inserts nothing.
		realm.insert(toRealmMessageList(messages));
		realm.commitTransaction();
		realm.close();
	}

	private static RealmList<DeliveryRecord> toRealmMessageList(final List<PublicMessage> messageList) {

		RealmList<DeliveryRecord> results = new RealmList<>();

		if (messageList != null) {
			for (PublicMessage message : messageList) {
				results.add(new DeliveryRecord(message));
			}
		}

		return results;
	}
}
