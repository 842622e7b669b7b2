/*
 * Runs the request APIs against StubServer, started before each test, and checks the parsed
 * GDexResponse envelopes and models. Each call gets a listener from into, which stores the reply
 * in an AtomicReference, and error::set as its error listener. await then polls until one of the
 * two is filled. Server "fail" replies arrive through the reply listener, so they are checked on
 * status and message rather than caught as errors. The last test also goes through MessageDb and
 * the request queue's cache.
 */
package com.pelrolix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrolix.customerapp.volley.GDexResponse;
import com.pelrolix.customerapp.volley.RequestQueueManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.config.AppConfig;
import app.db.MessageDb;
import app.message.PublicMessageApi;
import app.message.model.PublicMessage;
import app.realm.model.DeliveryRecord;
import app.request.api.AreaApi;
import app.request.api.DeliveryApi;
import app.request.api.EmailApi;
import app.request.api.RateApi;
import courier.shipment.ConsignmentDetail;
import courier.shipment.ConsignmentNote;
import courier.shipment.ContactForm;
import courier.shipment.CountryInfo;
import courier.shipment.CourierEnums;
import courier.shipment.PostcodeArea;
import courier.shipment.RateQuote;
import courier.shipment.RateRequest;
import courier.shipment.Station;
import io.realm.Realm;
import stubserver.StubServer;

/**
 * The API classes against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataApiTest {

	private Context context;
	private StubServer server;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Realm.init(context);
		// The server reference is kept so tests can read what it received and its base URL.
		server = StubServer.start();
	}

	private static <T> T await(AtomicReference<T> reply, AtomicReference<VolleyError> error) throws Exception {
		// The wait ends on either outcome; the error is checked first, so a failed request fails
		// the test with the VolleyError as cause instead of returning null.
		TestSupport.waitUntil(() -> reply.get() != null || error.get() != null);
		if (error.get() != null) {
			throw new AssertionError("Request failed", error.get());
		}
		return reply.get();
	}

	/**
	 * The method reference fills the AtomicReference once Volley delivers the parsed reply.
	 */
	private static <T> Response.Listener<T> into(AtomicReference<T> reply) {
		return reply::set;
	}

	@Test
	public void areaCalls() throws Exception {
		AtomicReference<VolleyError> error = new AtomicReference<>();

		AtomicReference<GDexResponse<List<CountryInfo>>> countries = new AtomicReference<>();
		AreaApi.getCountries(context, AppConfig.loadAppInfo(context), into(countries), error::set, "t", false);
		List<CountryInfo> countryList = await(countries, error).getData();
		assertEquals("success", countries.get().getStatus());
		assertEquals("Singapore", countryList.get(0).getCountryName());

		AtomicReference<GDexResponse<PostcodeArea>> area = new AtomicReference<>();
		AreaApi.getAreaDetail(context, AppConfig.loadAppInfo(context), "27000", into(area), error::set, "t", false);
		PostcodeArea pahang = await(area, error).getData();
		assertEquals("Pahang", pahang.getState());
		// The area reply nests districts with their locations: for 27000, the second location of
		// the first district is Kuala Tahan, flagged as NSA.
		assertEquals("Kuala Tahan", pahang.getDistricts().get(0).getLocations().get(1).getLocationName());
		assertTrue(pahang.getDistricts().get(0).getLocations().get(1).isNsa());

		AtomicReference<GDexResponse<PostcodeArea>> unknown = new AtomicReference<>();
		AreaApi.getAreaDetail(context, AppConfig.loadAppInfo(context), "99999", into(unknown), error::set, "t", false);
		// An unknown postcode still completes through the reply listener, with status "fail" and a
		// message naming the code.
		assertEquals("fail", await(unknown, error).getStatus());
		assertEquals("Postcode 99999 not found", unknown.get().getMessage());

		AtomicReference<GDexResponse<List<Station>>> stations = new AtomicReference<>();
		AreaApi.getStationDetail(context, AppConfig.loadAppInfo(context), into(stations), error::set, "t", false);
		Station hq = await(stations, error).getData().get(0);
		// The first station's type is mapped to CourierEnums.StationType, here HQ, and opening
		// hours keep their time text.
		assertEquals(CourierEnums.StationType.HQ, hq.getStationType());
		assertEquals("09:00:00", hq.getMondayFrom());
	}

	@Test
	public void rateCalculation() throws Exception {
		AtomicReference<VolleyError> error = new AtomicReference<>();

		AtomicReference<GDexResponse<RateQuote>> domestic = new AtomicReference<>();
		// The domestic constructor takes a postcode, id and place name for each end; with these
		// values the reply totals 21.47.
		RateRequest parcel = new RateRequest("40150", 104, "Shah Alam", "50450", 101, "Jalan Ampang",
			CourierEnums.ShipmentType.PCL, 2300, "CS01L");
		RateApi.calculateRate(context, AppConfig.loadAppInfo(context), parcel, into(domestic), error::set, "t", false);
		assertEquals(21.47, await(domestic, error).getData().getTotal(), 0.001);

		AtomicReference<GDexResponse<RateQuote>> international = new AtomicReference<>();
		// The shorter constructor takes ids and country names for each end; this document request
		// totals 49.95.
		RateRequest document = new RateRequest(0, "Malaysia", 101, "Singapore", CourierEnums.ShipmentType.DOC, 1200, "T0");
		RateApi.calculateRate(context, AppConfig.loadAppInfo(context), document, into(international), error::set, "t", false);
		assertEquals(49.95, await(international, error).getData().getTotal(), 0.001);
	}

	@Test
	public void deliveryStatus() throws Exception {
		AtomicReference<VolleyError> error = new AtomicReference<>();

		AtomicReference<GDexResponse<ConsignmentDetail>> detail = new AtomicReference<>();
		DeliveryApi.getDeliveryStatus(context, AppConfig.loadAppInfo(context), "MY10234567801", into(detail), error::set, "t", false);
		ConsignmentDetail delivered = await(detail, error).getData();
		assertEquals(CourierEnums.ShipmentStatus.POD, delivered.getLatestStatus());
		assertEquals(5, delivered.getStatusList().size());
		assertEquals("Picked up from shipper", delivered.getStatusList().get(4).getStatusDetail());
		// Date.getYear counts from 1900, so 126 means the scan date was parsed as 2026.
		assertEquals(2026 - 1900, delivered.getStatusList().get(4).getScanDate().getYear());

		AtomicReference<GDexResponse<List<ConsignmentNote>>> latest = new AtomicReference<>();
		DeliveryApi.getLatestDeliveryStatus(context, AppConfig.loadAppInfo(context),
			Arrays.asList("MY10234567803", "NOSUCHNOTE1"), into(latest), error::set, "t", false);
		List<ConsignmentNote> notes = await(latest, error).getData();
		assertEquals(CourierEnums.ShipmentStatus.OFD, notes.get(0).getStatus());
		assertTrue(notes.get(0).isValid());
		assertFalse(notes.get(1).isValid());
		// The unknown note is marked invalid and carries no first scan date.
		assertNull(notes.get(1).getFirstScanDate());
	}

	@Test
	public void sendEmail() throws Exception {
		AtomicReference<VolleyError> error = new AtomicReference<>();

		AtomicReference<GDexResponse<Object>> sent = new AtomicReference<>();
		ContactForm form = new ContactForm("Ali", "60123456789", "ali@example.com", null, null, "Parcel", "Where is it?");
		EmailApi.sendEmail(context, AppConfig.loadAppInfo(context), form, into(sent), error::set, "t", false);
		assertEquals("success", await(sent, error).getStatus());
		// sentEmails keeps each received form body as a map; the last one is this form, with its
		// text under "Message".
		Map<String, Object> kept = server.sentEmails().get(server.sentEmails().size() - 1);
		assertEquals("Where is it?", kept.get("Message"));

		AtomicReference<GDexResponse<Object>> refused = new AtomicReference<>();
		// The same form without a subject is refused with status "fail", still through the reply
		// listener.
		ContactForm noSubject = new ContactForm("Ali", "60123456789", "ali@example.com", null, null, null, "Hi");
		EmailApi.sendEmail(context, AppConfig.loadAppInfo(context), noSubject, into(refused), error::set, "t", false);
		assertEquals("fail", await(refused, error).getStatus());
	}

	@Test
	public void publicMessagesAreFetchedAndCached() throws Exception {
		AtomicReference<VolleyError> error = new AtomicReference<>();
		AtomicReference<List<PublicMessage>> messages = new AtomicReference<>();
		PublicMessageApi.fetchPublicMessages(context, into(messages), error::set, "t", true);
		// Saving the fetched list fills the message cache and stamps its update time, so
		// isMessageUpdateNeeded is false below.
		MessageDb.saveMessages(context, await(messages, error));

		List<DeliveryRecord> main = MessageDb.getMainMessages();
		assertEquals(3, main.size());
		assertEquals(3, MessageDb.countMainMessages());
		DeliveryRecord first = MessageDb.getMessageById(main.get(0).getRecordId());
		// Photo links are kept as full URLs under the server's base URL plus images/.
		assertTrue(first.getPhotoUrl().startsWith(server.baseUrl() + "images/"));
		// Each main message carries a group id whose entry is read back separately, here with
		// sequence "2".
		DeliveryRecord detail = MessageDb.getGroupMessage(first.getGroupId());
		assertEquals("2", detail.getGroupItemSequence());
		assertFalse(MessageDb.MessageCacheState.isMessageUpdateNeeded(context));

		// a copy the request queue's cache holds is not what a fetch without the cache gets
		Cache cache = RequestQueueManager.getInstance(context).getRequestQueue().getCache();
		String url = server.baseUrl() + "loyalty/v1/PublicMessages";
		Cache.Entry held = new Cache.Entry();
		held.data = "[]".getBytes(StandardCharsets.UTF_8);
		// Both lifetimes set to Long.MAX_VALUE keep the entry from expiring or needing a refresh,
		// so any request that uses the cache would get the empty list.
		held.ttl = held.softTtl = Long.MAX_VALUE;
		held.responseHeaders = Collections.emptyMap();
		// The cache comes from the shared RequestQueueManager instance and is initialised before
		// the entry is put.
		cache.initialize();
		cache.put(url, held);
		try {
			AtomicReference<List<PublicMessage>> fresh = new AtomicReference<>();
			PublicMessageApi.fetchPublicMessages(context, into(fresh), error::set, "t", false);
			// With false as the last argument the fetch returns the server's 6 messages, not the
			// held empty list.
			assertEquals(6, await(fresh, error).size());
		} finally {
			// Removing the entry in finally keeps the empty list from reaching later requests for
			// this URL on the same queue, even when the assertion fails.
			cache.remove(url);
		}
	}
}
