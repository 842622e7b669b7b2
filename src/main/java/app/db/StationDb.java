/*
 * Caches delivery stations as DeliveryOutlet rows in Realm, converted from Station objects, and
 * tracks freshness in the shared cache preferences. saveStations replaces every row and marks the
 * cache updated. isStationUpdateNeeded then reports the cache as fresh for one day, unless
 * markStationsStale sets the flag again. Lookups by stationId and the full list return detached
 * copies, because each method closes its Realm before returning.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import courier.shipment.Station;
import app.realm.model.DeliveryOutlet;
import app.util.DateUtils;
import app.util.Logger;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

public class StationDb
	extends RealmProvider {

	private static final String LOG_TAG = Logger.makeLogTag("StationDb");

	public static class StationCacheState {

		public static boolean isStationUpdateNeeded(Context context) {

			final SharedPreferences sharedPrefs = context.getSharedPreferences(
				"com.pelrolix.customerapp.cache", Context.MODE_PRIVATE);

			// The flag defaults to true, so a fresh install asks for stations until
			// markStationsUpdated has run once.
			if (sharedPrefs.getBoolean("f.se.ue.rd", true)) {
				Logger.debug(LOG_TAG, "New content available");
				return true;

			} else {
				long ts_now = DateUtils.currentTimestamp();
				// Example: marked at 500,000 and now 586,401 gives a gap of 86,401, which is above
				// 86,400, so the cache is outdated. A missing timestamp reads as 0 and is always
				// far older.
				long ts_last = sharedPrefs.getLong("f.se.ud.on", 0);

				// cached stations expire after one day (in seconds)
				if (86400L < (ts_now - ts_last)) {
					Logger.debug(LOG_TAG, "Content outdated");
					return true;
				}
			}

			Logger.debug(LOG_TAG, "Content is up-to-date");
			return false;
		}

		@SuppressLint("CommitPrefEdits")
		public static void markStationsUpdated(Context context) {

			final SharedPreferences sharedPrefs = context.getSharedPreferences(
				"com.pelrolix.customerapp.cache", Context.MODE_PRIVATE);

			final SharedPreferences.Editor e = sharedPrefs.edit();
			e.putLong("f.se.ud.on", DateUtils.currentTimestamp());
			e.putBoolean("f.se.ue.rd", false);
			e.commit();
		}

		@SuppressLint("CommitPrefEdits")
		public static void markStationsStale(Context context) {

			final SharedPreferences sharedPrefs = context.getSharedPreferences(
				"com.pelrolix.customerapp.cache", Context.MODE_PRIVATE);

			final SharedPreferences.Editor e = sharedPrefs.edit();
			// Only the flag changes here. The stored timestamp stays until the next
			// markStationsUpdated overwrites it.
			e.putBoolean("f.se.ue.rd", true);
			e.commit();
		}
	}

	public static void clearStations() {

		final Realm realm = Realm.getInstance(getRealm());

		realm.beginTransaction();
		realm.delete(DeliveryOutlet.class);
		realm.commitTransaction();
		realm.close();
	}

	public static void saveStations(final Context context, final List<Station> stations) {
		// Clearing and storing are separate transactions. An exception in either step skips
		// markStationsUpdated and leaves the previous freshness state as it was.
		clearStations();
		storeStations(stations);

		StationCacheState.markStationsUpdated(context);
	}

	public static DeliveryOutlet getStationById(final int stationId) {

		DeliveryOutlet managedStation = null;
		final Realm realm = Realm.getInstance(getRealm());

		final RealmQuery<DeliveryOutlet> query = realm.where(DeliveryOutlet.class);
		query.equalTo("stationId", stationId);
		final DeliveryOutlet station = query.findFirst();

		// Returns null when no station has this id. copyFromRealm keeps the result readable after
		// realm.close().
		if (station != null) {
			managedStation = realm.copyFromRealm(station);
		}

		realm.close();
		return managedStation;
	}

	public static List<DeliveryOutlet> getAllStations() {

		final Realm realm = Realm.getInstance(getRealm());

		final RealmQuery<DeliveryOutlet> query = realm.where(DeliveryOutlet.class);
		final RealmResults<DeliveryOutlet> stations = query.findAll();

		List<DeliveryOutlet> stationList = realm.copyFromRealm(stations);

		realm.close();
		return stationList;
	}

	public static void storeStations(final List<Station> stations) {

		final Realm realm = Realm.getInstance(getRealm());

		realm.beginTransaction();
		realm.insert(toRealmStationList(stations));
		realm.commitTransaction();
		realm.close();
	}

	private static RealmList<DeliveryOutlet> toRealmStationList(final List<Station> stationsList) {

		final RealmList<DeliveryOutlet> results = new RealmList<>();

		// A null station list yields an empty RealmList, so storeStations writes nothing.
		if (stationsList != null) {
			for (Station station : stationsList) {
				results.add(new DeliveryOutlet(station));
			}
		}

		return results;
	}
}
