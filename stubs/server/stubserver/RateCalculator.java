// Rate part of the stand-in for the app's backend servers, for tests and local runs: prices from data/rates.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Works out a rate quote: the zone comes from the two states (domestic) or the destination
 * country (international), the base price from the zone's table for the shipment type, then the
 * fuel, handling and (domestic only) tax fees.
 */
final class RateCalculator {

	private final JsonObject rates;
	private final Map<String, JsonObject> postcodes;
	private final Map<Integer, String> countryNames;

	RateCalculator(JsonObject rates, Map<String, JsonObject> postcodes, Map<Integer, String> countryNames) {
		this.rates = rates;
		this.postcodes = postcodes;
		this.countryNames = countryNames;
	}

	Map<String, Object> quote(JsonObject request) {
		String fromPostcode = string(request, "FromPostalCode");
		String toPostcode = string(request, "ToPostalCode");
		int toCountryId = (int) number(request, "ToCountryId");
		if (fromPostcode != null && toPostcode != null) {
			return domestic(request, fromPostcode, toPostcode);
		}
		if (toCountryId > 0) {
			return international(request, toCountryId);
		}
		throw new StubServer.Fail("Give both FromPostalCode and ToPostalCode, or a ToCountryId");
	}

	private Map<String, Object> domestic(JsonObject request, String fromPostcode, String toPostcode) {
		String fromState = state(fromPostcode);
		String toState = state(toPostcode);
		JsonObject domestic = rates.getAsJsonObject("domestic");
		List<String> east = new ArrayList<>();
		domestic.getAsJsonArray("eastStates").forEach(s -> east.add(s.getAsString()));
		String zone;
		if (fromState.equals(toState)) {
			zone = "local";
		} else if (east.contains(fromState) && east.contains(toState)) {
			zone = "east-local";
		} else if (east.contains(fromState) || east.contains(toState)) {
			zone = "east";
		} else {
			zone = "peninsular";
		}
		JsonObject stations = domestic.getAsJsonObject("stateStations");
		return price(request, domestic, zone, domestic.getAsJsonObject("zones").getAsJsonObject(zone),
			stationOf(stations, fromState), List.of(stationOf(stations, toState)), true);
	}

	private Map<String, Object> international(JsonObject request, int countryId) {
		if (!countryNames.containsKey(countryId)) {
			throw new StubServer.Fail("Country " + countryId + " not found");
		}
		JsonObject international = rates.getAsJsonObject("international");
		JsonElement zoneName = international.getAsJsonObject("countryZones").get(String.valueOf(countryId));
		if (zoneName == null) {
			throw new StubServer.Fail("No rate zone for " + countryNames.get(countryId));
		}
		String zone = zoneName.getAsString();
		JsonObject table = international.getAsJsonObject("zones").getAsJsonObject(zone);
		List<String> gateways = new ArrayList<>();
		table.getAsJsonArray("gateways").forEach(g -> gateways.add(g.getAsString()));
		return price(request, international, zone, table, international.get("fromStation").getAsString(), gateways,
			false);
	}

	private Map<String, Object> price(JsonObject request, JsonObject service, String zone, JsonObject table,
	                                  String fromStation, List<String> toStations, boolean taxed) {
		double grams = number(request, "Weight");
		if (!(grams > 0)) {
			throw new StubServer.Fail("Weight must be more than 0");
		}
		String type = string(request, "ShipmentTypeCode");
		if (!"D".equals(type) && !"P".equals(type)) {
			throw new StubServer.Fail("ShipmentTypeCode must be D or P");
		}
		String productCode = string(request, "ShipmentProductCode");
		JsonObject product = productCode == null ? null : service.getAsJsonObject("products").getAsJsonObject(productCode);
		if (product == null) {
			throw new StubServer.Fail("Product " + productCode + " is not offered for this shipment");
		}

		JsonObject step = table.getAsJsonObject(type);
		double extraGrams = Math.max(0, grams - step.get("firstGrams").getAsDouble());
		long steps = (long) Math.ceil(extraGrams / step.get("stepGrams").getAsDouble());
		double listPrice = step.get("firstPrice").getAsDouble() + steps * step.get("stepPrice").getAsDouble();
		double base = round(listPrice * product.get("factor").getAsDouble() + product.get("surcharge").getAsDouble());
		double fuel = percent(base, "fuelSurchargePercent");
		double handling = percent(base, "handlingPercent");
		double taxBase = taxed ? percent(base, "domesticTaxPercent") : 0;
		double taxFuel = taxed ? percent(fuel, "domesticTaxPercent") : 0;
		double taxHandling = taxed ? percent(handling, "domesticTaxPercent") : 0;
		double tax = round(taxBase + taxFuel + taxHandling);

		String zoneCode = zone.toUpperCase();
		JsonObject gl = rates.getAsJsonObject("glCodes");
		Map<String, Object> quote = new LinkedHashMap<>();
		quote.put("Id", UUID.randomUUID().toString());
		quote.put("FromStationCode", fromStation);
		quote.put("ToStationCodeList", toStations);
		quote.put("SaleGLCode", product.get("saleGL").getAsString() + "-" + zoneCode);
		quote.put("FuelSurchargeFeeGLCode", gl.get("fuel").getAsString() + "-" + zoneCode);
		quote.put("HandlingFeeGLCode", gl.get("handling").getAsString() + "-" + zoneCode);
		quote.put("HasError", false);
		quote.put("Error", null);
		quote.put("BaseRate", base);
		quote.put("FuelSurchargeFee", fuel);
		quote.put("HandlingFee", handling);
		quote.put("TaxBaseRate", taxBase);
		quote.put("TaxFuelSurchargeFee", taxFuel);
		quote.put("TaxHandlingFee", taxHandling);
		quote.put("Total", round(base + fuel + handling + tax));
		quote.put("Tax", tax);
		return quote;
	}

	private String state(String postcode) {
		JsonObject area = postcodes.get(postcode);
		if (area == null) {
			throw new StubServer.Fail("Postcode " + postcode + " not found");
		}
		return area.get("State").getAsString();
	}

	private static String stationOf(JsonObject stations, String state) {
		JsonElement code = stations.get(state);
		return code == null ? "KUL HUB" : code.getAsString();
	}

	private double percent(double amount, String key) {
		return round(amount * rates.get(key).getAsDouble() / 100);
	}

	private static double round(double amount) {
		return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** The value as text, or null when absent or JSON null; objects and arrays are a bad request. */
	static String string(JsonObject json, String key) {
		JsonElement value = json.get(key);
		if (value == null || value.isJsonNull()) {
			return null;
		}
		if (!value.isJsonPrimitive()) {
			throw new StubServer.HttpError(400, key + " must be a plain value");
		}
		return value.getAsString();
	}

	/** The value as a number, 0 when absent; anything that is not a number is a bad request. */
	static double number(JsonObject json, String key) {
		String text = string(json, key);
		if (text == null) {
			return 0;
		}
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new StubServer.HttpError(400, key + " must be a number");
		}
	}
}
