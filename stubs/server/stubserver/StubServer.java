// Stand-in for the app's backend servers, for tests and local runs: answers from the JSON files under data/.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small HTTP server on 127.0.0.1 that plays the area, rate, delivery, e-mail and public message
 * services. Every reply is computed from the data files and the request.
 */
public class StubServer {

	private static final String JSON_TYPE = "application/json; charset=utf-8";
	private static final String[] EMAIL_REQUIRED = {"Name", "MobileNumber", "EmailAddress", "Subject", "Message"};
	private static final String[] EMAIL_FIELDS =
		{"Name", "MobileNumber", "EmailAddress", "CompanyName", "AccountNumber", "Subject", "Message"};

	private static StubServer instance;

	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final boolean verbose = Boolean.getBoolean("stub.verbose");
	private final HttpServer server;
	private final ExecutorService executor;
	private final int port;

	private final JsonArray countries;
	private final JsonArray stations;
	private final JsonArray messages;
	private final Map<String, JsonObject> postcodes = new HashMap<>();
	/** Events per note, newest first. */
	private final Map<String, List<JsonObject>> consignments = new HashMap<>();
	private final RateCalculator rates;
	private final List<Map<String, Object>> emails = new ArrayList<>();
	private final AtomicInteger emailReference = new AtomicInteger();

	/** A failure answered inside the envelope with HTTP 200. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String message) {
			super(message);
		}
	}

	/** A failure answered with its own HTTP status and {"s":"fail","e":...}. */
	static final class HttpError extends RuntimeException {
		private static final long serialVersionUID = 1L;

		final int status;

		HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private StubServer(int port) throws IOException {
		countries = load("countries.json").getAsJsonArray();
		stations = load("stations.json").getAsJsonArray();
		messages = load("messages.json").getAsJsonArray();
		Map<Integer, String> countryNames = new HashMap<>();
		for (JsonElement c : countries) {
			JsonObject country = c.getAsJsonObject();
			countryNames.put(country.get("CountryId").getAsInt(), country.get("CountryName").getAsString());
		}
		for (JsonElement p : load("postcodes.json").getAsJsonArray()) {
			postcodes.put(p.getAsJsonObject().get("Postcode").getAsString(), p.getAsJsonObject());
		}
		// Tracking events are read once here and never change, so unlike a live tracking service a
		// note's status stays the same for as long as the server runs.
		for (JsonElement c : load("consignments.json").getAsJsonArray()) {
			JsonObject note = c.getAsJsonObject();
			List<JsonObject> events = new ArrayList<>();
			for (JsonElement e : note.getAsJsonArray("Events")) {
				events.add(e.getAsJsonObject());
			}
			events.sort(Comparator.comparing(
				(JsonObject e) -> LocalDateTime.parse(e.get("Datescan").getAsString())).reversed());
			consignments.put(note.get("ConsignmentNote").getAsString(), events);
		}
		rates = new RateCalculator(load("rates.json").getAsJsonObject(), postcodes, countryNames);

		this.port = port;
		// Only the loopback address is bound, so unlike the real backend this server answers only
		// clients on the same machine.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				instance = new StubServer(Integer.getInteger("stub.port", 18080));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.server.stop(0);
			instance.executor.shutdownNow();
			instance = null;
		}
	}

	public static void main(String[] args) {
		StubServer s = start();
		System.out.println("Stub server running at " + s.baseUrl());
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port + "/";
	}

	/** The forms accepted by SendEmail, in order; the n-th form got Reference "n". */
	public List<Map<String, Object>> sentEmails() {
		synchronized (emails) {
			return Collections.unmodifiableList(new ArrayList<>(emails));
		}
	}

	private static JsonElement load(String name) throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("data/" + name)) {
			if (in == null) {
				throw new IOException("Missing data file " + name);
			}
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (verbose) {
				System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
			}
			if (path.equals("/api/Area/Country")) {
				requireMethod(ex, "GET");
				success(ex, countries);
			} else if (path.startsWith("/api/Area/Detail/")) {
				requireMethod(ex, "GET");
				success(ex, postcodeDetail(tail(path, "/api/Area/Detail/")));
			} else if (path.equals("/api/Area/StationDetail")) {
				requireMethod(ex, "GET");
				success(ex, stations);
			} else if (path.equals("/api/Rate/Calculate")) {
				requireMethod(ex, "POST");
				JsonElement body = readBody(ex);
				if (!body.isJsonObject()) {
					throw new HttpError(400, "Request body must be a JSON object");
				}
				success(ex, rates.quote(body.getAsJsonObject()));
			} else if (path.startsWith("/app/CustomerApp/DeliveryStatus/")) {
				requireMethod(ex, "GET");
				success(ex, deliveryStatus(tail(path, "/app/CustomerApp/DeliveryStatus/")));
			} else if (path.equals("/app/CustomerApp/LatestDeliveryStatus")) {
				requireMethod(ex, "POST");
				success(ex, latestDeliveryStatus(readBody(ex)));
			} else if (path.equals("/app/CustomerApp/SendEmail")) {
				requireMethod(ex, "POST");
				success(ex, sendEmail(readBody(ex)));
			} else if (path.equals("/loyalty/v1/PublicMessages")) {
				requireMethod(ex, "GET");
				publicMessages(ex);
			} else if (path.startsWith("/images/")) {
				requireMethod(ex, "GET");
				image(ex, tail(path, "/images/"));
			} else {
				throw new HttpError(404, "No such endpoint: " + path);
			}
		} catch (Fail e) {
			Map<String, Object> envelope = new LinkedHashMap<>();
			envelope.put("s", "fail");
			envelope.put("e", e.getMessage());
			envelope.put("r", null);
			send(ex, 200, gson.toJson(envelope));
		} catch (HttpError e) {
			send(ex, e.status, failBody(e.getMessage()));
		} catch (RuntimeException e) {
			send(ex, 500, failBody("Internal error: " + e));
		} finally {
			ex.close();
		}
	}

	private String failBody(String message) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("s", "fail");
		body.put("e", message);
		return gson.toJson(body);
	}

	private void success(HttpExchange ex, Object payload) throws IOException {
		Map<String, Object> envelope = new LinkedHashMap<>();
		envelope.put("s", "success");
		envelope.put("e", null);
		envelope.put("r", payload);
		send(ex, 200, gson.toJson(envelope));
	}

	private static void send(HttpExchange ex, int status, String json) throws IOException {
		ex.getResponseHeaders().set("Content-Type", JSON_TYPE);
		send(ex, status, json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	private static void requireMethod(HttpExchange ex, String method) {
		if (!ex.getRequestMethod().equalsIgnoreCase(method)) {
			throw new HttpError(405, "Use " + method);
		}
	}

	/** The one decoded path segment after the prefix; a further "/" means no such endpoint. */
	private static String tail(String rawPath, String prefix) {
		String rest = rawPath.substring(prefix.length());
		if (rest.contains("/")) {
			throw new HttpError(404, "No such endpoint: " + rawPath);
		}
		return URLDecoder.decode(rest.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static JsonElement readBody(HttpExchange ex) throws IOException {
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		try {
			return JsonParser.parseString(text);
		} catch (JsonParseException e) {
			throw new HttpError(400, "Malformed JSON body");
		}
	}

	private JsonObject postcodeDetail(String postcode) {
		JsonObject area = postcodes.get(postcode);
		if (area == null) {
			throw new Fail("Postcode " + postcode + " not found");
		}
		return area;
	}

	private Map<String, Object> deliveryStatus(String note) {
		List<JsonObject> events = consignments.get(note);
		if (events == null) {
			throw new Fail("Consignment note " + note + " not found");
		}
		Map<String, Object> detail = new LinkedHashMap<>();
		detail.put("ConsignmentNote", note);
		detail.put("LatestEnumStatus", latestStatus(events));
		detail.put("CNDetailstatusList", events);
		return detail;
	}

	private static String latestStatus(List<JsonObject> events) {
		return events.isEmpty() ? "0" : events.get(0).get("EnumStatus").getAsString();
	}

	private List<Map<String, Object>> latestDeliveryStatus(JsonElement body) {
		if (!body.isJsonArray()) {
			throw new HttpError(400, "Request body must be a JSON array of consignment notes");
		}
		List<Map<String, Object>> result = new ArrayList<>();
		for (JsonElement element : body.getAsJsonArray()) {
			if (!element.isJsonPrimitive()) {
				throw new HttpError(400, "Each consignment note must be a string");
			}
			String note = element.getAsString();
			List<JsonObject> events = consignments.get(note);
			Map<String, Object> entry = new LinkedHashMap<>();
			entry.put("ConsignmentNote", note);
			if (events != null) {
				entry.put("ConsignmentNoteStatus", latestStatus(events));
				if (!events.isEmpty()) {
					entry.put("FirstScanDateTime", events.get(events.size() - 1).get("Datescan").getAsString());
				}
			}
			entry.put("IsValid", events != null);
			result.add(entry);
		}
		return result;
	}

	private Map<String, Object> sendEmail(JsonElement body) {
		if (!body.isJsonObject()) {
			throw new HttpError(400, "Request body must be a JSON object");
		}
		JsonObject json = body.getAsJsonObject();
		Map<String, Object> form = new LinkedHashMap<>();
		for (String field : EMAIL_FIELDS) {
			String value = RateCalculator.string(json, field);
			if (value != null) {
				form.put(field, value);
			}
		}
		for (String field : EMAIL_REQUIRED) {
			Object value = form.get(field);
			if (value == null || value.toString().isBlank()) {
				throw new Fail(field + " is required");
			}
		}
		String address = form.get("EmailAddress").toString().trim();
		int at = address.indexOf('@');
		int dot = address.lastIndexOf('.');
		if (at <= 0 || dot < at + 2 || dot == address.length() - 1) {
			throw new Fail("EmailAddress " + address + " is not a valid e-mail address");
		}
		String reference;
		// Nothing is mailed: the form is only kept in memory for sentEmails, and the reference is
		// a counter that starts again at 1 for each new server.
		synchronized (emails) {
			emails.add(Collections.unmodifiableMap(form));
			reference = String.valueOf(emailReference.incrementAndGet());
		}
		return Map.of("Reference", reference);
	}

	private void publicMessages(HttpExchange ex) throws IOException {
		String appId = ex.getRequestHeaders().getFirst("appid");
		if (appId == null || appId.isBlank()) {
			throw new HttpError(401, "appid required");
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null || host.isBlank()) {
			host = "127.0.0.1:" + port;
		}
		JsonArray reply = new JsonArray();
		for (JsonElement m : messages) {
			JsonObject message = m.getAsJsonObject().deepCopy();
			String photo = message.get("photoUrl").getAsString();
			if (photo.startsWith("/")) {
				message.addProperty("photoUrl", "http://" + host + photo);
			}
			reply.add(message);
		}
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		send(ex, 200, gson.toJson(reply));
	}

	private static void image(HttpExchange ex, String name) throws IOException {
		if (!name.matches("[A-Za-z0-9_-]+\\.png")) {
			throw new HttpError(404, "No image " + name);
		}
		try (InputStream in = StubServer.class.getResourceAsStream("data/images/" + name)) {
			if (in == null) {
				throw new HttpError(404, "No image " + name);
			}
			ex.getResponseHeaders().set("Content-Type", "image/png");
			send(ex, 200, in.readAllBytes());
		}
	}
}
