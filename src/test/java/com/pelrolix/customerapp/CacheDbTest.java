/*
 * Checks the caches in app.db using Robolectric's application context. It covers country and
 * station lists with their age checks in the cache preferences, bookmarked stations, and the
 * consignment note scan history. Each test parses JSON, as server replies arrive, into model lists
 * and saves them through the Db class. It then reads them back and moves stored timestamps to test
 * expiry.
 */
package com.pelrolix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.db.BookmarkDb;
import app.db.CnScanHistoryDb;
import app.db.CountryDb;
import app.db.StationDb;
import app.realm.model.CnDeliveryStatus;
import app.util.DateUtils;
import courier.shipment.ConsignmentNote;
import courier.shipment.CountryInfo;
import courier.shipment.Station;
import io.realm.Realm;
import io.realm.Sort;

/**
 * The local caches kept through the Realm stand-in and the cache preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheDbTest {

	private final Gson gson = new Gson();
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Realm must be initialised with the context before any Db class uses it, so every test
		// relies on this setup.
		Realm.init(context);
	}

	/**
	 * The anonymous TypeToken subclass keeps the element type, so Gson builds CountryInfo, Station
	 * or ConsignmentNote objects rather than maps.
	 */
	private <T> List<T> parse(String json, TypeToken<List<T>> type) {
		return gson.fromJson(json, type.getType());
	}

	@Test
	public void countriesAreCachedForAWeek() {
		// Nothing has been saved yet, so the first check asks for an update.
		assertTrue(CountryDb.CountryCacheState.isCountryUpdateNeeded(context));
		CountryDb.saveCountries(context, parse("[{\"CountryId\":101,\"CountryName\":\"Singapore\"},"
			+ "{\"CountryId\":102,\"CountryName\":\"Thailand\"}]", new TypeToken<List<CountryInfo>>() { }));

		assertEquals(2, CountryDb.getAllCountries().size());
		assertEquals(102, CountryDb.getCountryId("Thailand"));
		// A name not in the cache gives 0, not an exception.
		assertEquals(0, CountryDb.getCountryId("Atlantis"));
		assertFalse(CountryDb.CountryCacheState.isCountryUpdateNeeded(context));

		// Storing a timestamp 604801 seconds old, one second past a week, under this preference
		// key makes the next check ask for an update again.
		context.getSharedPreferences("com.pelrolix.customerapp.cache", Context.MODE_PRIVATE).edit()
			.putLong("f.cy.ud.on", DateUtils.currentTimestamp() - 604801L).commit();
		assertTrue(CountryDb.CountryCacheState.isCountryUpdateNeeded(context));
	}

	@Test
	public void stationsAreCachedForADayOrUntilMarkedStale() {
		StationDb.saveStations(context, parse("[{\"stationId\":7,\"stationName\":\"KUL HUB\",\"stationTypeId\":\"10\","
			+ "\"stateId\":\"14\"},{\"stationId\":8,\"stationName\":\"BKI HUB\"}]", new TypeToken<List<Station>>() { }));

		assertEquals(2, StationDb.getAllStations().size());
		// The stored ids are read back as names: type "10" gives "Acme Point" and state "14" gives
		// "Kuala Lumpur".
		assertEquals("Acme Point", StationDb.getStationById(7).getType());
		assertEquals("Kuala Lumpur", StationDb.getStationById(7).getState());
		assertNull(StationDb.getStationById(9));
		assertFalse(StationDb.StationCacheState.isStationUpdateNeeded(context));

		// 86401 seconds is one second past a day, so this backdating expires the station cache.
		context.getSharedPreferences("com.pelrolix.customerapp.cache", Context.MODE_PRIVATE).edit()
			.putLong("f.se.ud.on", DateUtils.currentTimestamp() - 86401L).commit();
		assertTrue(StationDb.StationCacheState.isStationUpdateNeeded(context));

		StationDb.StationCacheState.markStationsUpdated(context);
		// Marking stale right after a fresh update still forces an update, so the stale flag wins
		// over the age check.
		StationDb.StationCacheState.markStationsStale(context);
		assertTrue(StationDb.StationCacheState.isStationUpdateNeeded(context));
	}

	@Test
	public void bookmarks() {
		BookmarkDb.addBookmarkStation(7, "KUL HUB");
		assertTrue(BookmarkDb.isBookmarkedStation(7));
		assertFalse(BookmarkDb.isBookmarkedStation(8));

		BookmarkDb.removeBookmarkStation("test", 7);
		assertFalse(BookmarkDb.isBookmarkedStation(7));
	}

	@Test
	public void scanHistory() throws Exception {
		List<ConsignmentNote> notes = parse("[{\"ConsignmentNote\":\"CN1\",\"ConsignmentNoteStatus\":\"2\","
			+ "\"FirstScanDateTime\":\"2026-12-01T09:30:00\",\"IsValid\":true},"
			+ "{\"ConsignmentNote\":\"BAD\",\"IsValid\":false}]", new TypeToken<List<ConsignmentNote>>() { });
		CnScanHistoryDb.saveScanHistory(notes);
		// The short pause gives the second save a later time, which the descending sort below
		// needs in order to put CN2 before CN1.
		Thread.sleep(5);
		CnScanHistoryDb.saveScanHistory(parse("[{\"ConsignmentNote\":\"CN2\",\"ConsignmentNoteStatus\":\"0\","
			+ "\"IsValid\":true}]", new TypeToken<List<ConsignmentNote>>() { }));
		// Saves add rows rather than replace the earlier list: two from the first call plus one
		// gives 3, the invalid BAD note included.
		assertEquals(3, CnScanHistoryDb.countScanHistory());

		CnDeliveryStatus cn1 = CnScanHistoryDb.getScanHistoryByCn("CN1");
		// Status code "2" is read back as "In Transit"; code "4" later reads as "Delivered".
		assertEquals("In Transit", cn1.getConsignmentNoteStatus());
		assertEquals(DateUtils.parseDate("2026-12-01T09:30:00"), cn1.getFirstScanDateTime());

		// Only valid notes are returned, so BAD is left out and the newest save comes first.
		List<CnDeliveryStatus> valid = CnScanHistoryDb.getValidScanHistory(Sort.DESCENDING);
		assertEquals(Arrays.asList("CN2", "CN1"), Arrays.asList(valid.get(0).getConsignmentNote(), valid.get(1).getConsignmentNote()));

		CnScanHistoryDb.updateScanHistory("test", "CN2", parse("[{\"ConsignmentNote\":\"CN2\",\"ConsignmentNoteStatus\":\"4\","
			+ "\"IsValid\":true}]", new TypeToken<List<ConsignmentNote>>() { }).get(0));
		assertEquals("Delivered", CnScanHistoryDb.getScanHistoryByCn("CN2").getConsignmentNoteStatus());

		// Clearing invalid notes removes only BAD; CN1 stays until it is removed by name.
		CnScanHistoryDb.clearInvalidScanHistory("test");
		assertNull(CnScanHistoryDb.getScanHistoryByCn("BAD"));
		CnScanHistoryDb.removeScanHistoryByCn("test", "CN1");
		assertNull(CnScanHistoryDb.getScanHistoryByCn("CN1"));
		CnScanHistoryDb.clearAllScanHistory();
		assertEquals(0, CnScanHistoryDb.countScanHistory());
	}
}
