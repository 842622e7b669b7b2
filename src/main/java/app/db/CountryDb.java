/*
 * Caches the country list in Realm and tracks how fresh it is in the shared cache preferences.
 * saveCountries replaces all stored rows and then marks the cache updated. isCountryUpdateNeeded
 * asks for a refresh when the cache was never marked or when the last mark is older than a week.
 * getCountryId and getAllCountries read the stored rows and return detached values.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.realm.model.CountryInfo;
import app.util.DateUtils;
import app.util.Logger;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

public class CountryDb
	extends RealmProvider {

	private static final String LOG_TAG = Logger.makeLogTag("CountryDb");

	public static class CountryCacheState {

		public static boolean isCountryUpdateNeeded(Context context) {

			SharedPreferences sharedPrefs = context.getSharedPreferences(
				"com.pelrolix.customerapp.cache", Context.MODE_PRIVATE);

			// The flag defaults to true, so a fresh install asks for a refresh until
			// markCountriesUpdated has run once.
			if (sharedPrefs.getBoolean("f.cy.ue.rd", true)) {
				Logger.debug(LOG_TAG, "New content available");
				return true;

			} else {
				long ts_now = DateUtils.currentTimestamp();
				// Example: last marked at 1,000,000 and now 1,604,801 gives a gap of 604,801,
				// which is above 604,800, so the cache is outdated. A gap of exactly 604,800 still
				// counts as up to date.
				long ts_last = sharedPrefs.getLong("f.cy.ud.on", 0);

				// cached countries expire after one week (in seconds)
				if (604800L < (ts_now - ts_last)) {
					Logger.debug(LOG_TAG, "Content outdated");
					return true;
				}
			}

			Logger.debug(LOG_TAG, "Content is up-to-date");
			return false;
		}

		@SuppressLint("CommitPrefEdits")
		public static void markCountriesUpdated(Context context) {

			SharedPreferences sharedPrefs = context.getSharedPreferences(
				"com.pelrolix.customerapp.cache", Context.MODE_PRIVATE);

			SharedPreferences.Editor e = sharedPrefs.edit();
			// The time and the cleared flag go into one commit, so both keys change together.
			e.putLong("f.cy.ud.on", DateUtils.currentTimestamp());
			e.putBoolean("f.cy.ue.rd", false);
			e.commit();
		}
	}

	public static void clearCountries() {

		Realm realm = Realm.getInstance(getRealm());

		realm.beginTransaction();
		realm.delete(CountryInfo.class);
		realm.commitTransaction();
		realm.close();
	}

	public static void saveCountries(final Context context, final List<courier.shipment.CountryInfo> countries) {
		// Clearing and storing run as two separate transactions. An exception in either step skips
		// markCountriesUpdated and leaves the previous freshness state as it was.
		clearCountries();
		storeCountries(countries);

		CountryCacheState.markCountriesUpdated(context);
	}

	public static int getCountryId(final String countryName) {
		int countryId = 0;

		Realm realm = Realm.getInstance(getRealm());

		RealmQuery<CountryInfo> query = realm.where(CountryInfo.class);
		query.equalTo("countryName", countryName);
		CountryInfo countryInfo = query.findFirst();

		// Returns 0 when no country has exactly this name.
		if (countryInfo != null) {
			countryId = realm.copyFromRealm(countryInfo).getCountryId();
		}

		realm.close();
		return countryId;
	}

	public static List<CountryInfo> getAllCountries() {
		Realm realm = Realm.getInstance(getRealm());

		RealmQuery<CountryInfo> query = realm.where(CountryInfo.class);
		RealmResults<CountryInfo> countries = query.findAll();

		List<CountryInfo> countryList = realm.copyFromRealm(countries);

		realm.close();
		return countryList;
	}

	public static void storeCountries(final List<courier.shipment.CountryInfo> countries) {
		Realm realm = Realm.getInstance(getRealm());

		realm.beginTransaction();
		realm.insert(toRealmCountryList(countries));
		realm.commitTransaction();
		realm.close();
	}

	private static RealmList<CountryInfo> toRealmCountryList(
		final List<courier.shipment.CountryInfo> countryList) {

		RealmList<CountryInfo> results = new RealmList<>();

		if (countryList != null) {
			for (courier.shipment.CountryInfo country : countryList) {
				results.add(new CountryInfo(country));
			}
		}

		return results;
	}
}
