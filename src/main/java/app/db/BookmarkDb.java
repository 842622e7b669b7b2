/*
 * Adds, checks and deletes bookmarked stations, keyed by stationId, in the shared Realm database.
 * Each method opens its own Realm from RealmProvider's configuration and closes it before
 * returning.
 */
package app.db;

import com.pelrolix.customerapp.exception.GDexRealmException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.realm.model.RealmBookmarkStation;
import app.util.Logger;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;

public class BookmarkDb
	extends RealmProvider {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = Logger.makeLogTag("BookmarkDb");

	public static void addBookmarkStation(int stationId, String stationName) {
		RealmBookmarkStation stationInfo = new RealmBookmarkStation(stationId, stationName);

		Realm realm = Realm.getInstance(getRealm());

		realm.beginTransaction();
		// Because removeBookmarkStation deletes every row matching the id, any duplicate rows
		// added here are removed together.
		realm.insert(stationInfo);
		realm.commitTransaction();
		realm.close();
	}

	public static boolean isBookmarkedStation(int stationId) {
		Realm realm = Realm.getInstance(getRealm());

		RealmQuery<RealmBookmarkStation> query = realm.where(RealmBookmarkStation.class);
		query.equalTo("stationId", stationId);

		RealmBookmarkStation found = query.findFirst();
		if (found != null) {
			realm.close();
			return true;
		}

		realm.close();
		return false;
	}

	public static void removeBookmarkStation(final String caller, final int stationId) {
		Realm realm = Realm.getInstance(getRealm());

		realm.beginTransaction();

		RealmQuery<RealmBookmarkStation> query = realm.where(RealmBookmarkStation.class);
		query.equalTo("stationId", stationId);
		RealmResults<RealmBookmarkStation> bookmarkStations = query.findAll();

		// A failed delete is reported to Crashlytics with the caller's name and swallowed. The
		// transaction is still committed and the Realm closed, so callers never see the exception.
		if (bookmarkStations.size() > 0) {

			try {
				bookmarkStations.deleteAllFromRealm();

			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().log("removeBookmarkStation fail. Date:" + new Date());
				FirebaseCrashlytics.getInstance().recordException(new GDexRealmException(caller + ".removeBookmarkStation() ", e));
			}
		}

		realm.commitTransaction();
		realm.close();
	}
}
