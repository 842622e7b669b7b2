/*
 * Realm record of one courier station, built from a Station and searched by text. The constructor
 * copies the id, name and coordinates and turns the station-type and state enums into display
 * labels. It also stores the station's fourteen day-named from/to strings in columns named for
 * address, contact and other details. The day-named getters read the same columns back, so
 * getMondayFrom returns what Station.getMondayFrom gave. matchesQuery filters outlets by a
 * case-insensitive substring of the code, type label or state label.
 */
package app.realm.model;

import android.text.TextUtils;

import courier.shipment.CourierEnums;
import courier.shipment.Station;

import io.realm.RealmObject;
import io.realm.app_realm_model_DeliveryOutletRealmProxyInterface;

public class DeliveryOutlet extends RealmObject implements app_realm_model_DeliveryOutletRealmProxyInterface {

	/**
	 * Field names do not describe every stored value. outletCode holds the station name and name
	 * holds the address. The address, city, district, contact, email, opening-hours, remarks,
	 * facility, service-code and map-url columns hold the day-named from/to values.
	 */
	private int stationId;
	private String outletCode;
	private String type;
	private String name;
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String addressLine4;
	private String city;
	private String state;
	private double latitude;
	private double longitude;
	private String serviceCode;
	private String facility;
	private String openingHours;
	private String remarks;
	private String contactPerson;
	private String contactPhone;
	private String email;
	private String mapUrl;
	private String district;

	/**
	 * Realm needs this no-argument constructor; objects made with it have null strings and a zero
	 * id and coordinates until set.
	 */
	public DeliveryOutlet() {
	}

	public DeliveryOutlet(Station station) {
		realmSet$stationId(station.getStationId());
		realmSet$outletCode(station.getStationName());
		realmSet$name(station.getAddress());

		// The initial null is always replaced: each enum value gets its label, and NA, any
		// unlisted value and a null type all fall to "Unknown", since == against a null type is
		// false in every branch. E.g. a CP station stores "Collection Point", which matchesQuery
		// finds for "point".
		realmSet$type(null);
		if (CourierEnums.StationType.AF == station.getStationType()) {
			realmSet$type("Affiliate");
		} else if (CourierEnums.StationType.AG == station.getStationType()) {
			realmSet$type("Agent");
		} else if (CourierEnums.StationType.BR == station.getStationType()) {
			realmSet$type("Branch");
		} else if (CourierEnums.StationType.CO == station.getStationType()) {
			realmSet$type("Contractor");
		} else if (CourierEnums.StationType.LG == station.getStationType()) {
			realmSet$type("Lodge-In");
		} else if (CourierEnums.StationType.HQ == station.getStationType()) {
			realmSet$type("Headquarter");
		} else if (CourierEnums.StationType.RS == station.getStationType()) {
			realmSet$type("Reseller");
		} else if (CourierEnums.StationType.CP == station.getStationType()) {
			realmSet$type("Collection Point");
		} else if (CourierEnums.StationType.DC == station.getStationType()) {
			realmSet$type("Distribution Centre");
		} else if (CourierEnums.StationType.POP == station.getStationType()) {
			realmSet$type("Acme Point");
		} else if (CourierEnums.StationType.POPP == station.getStationType()) {
			realmSet$type("Acme Point+");
		} else if (CourierEnums.StationType.PA == station.getStationType()) {
			realmSet$type("Premier Agent");
		} else if (CourierEnums.StationType.NA == station.getStationType()) {
			realmSet$type("Unknown");
		} else {
			realmSet$type("Unknown");
		}

		// Coordinates are copied unchanged as doubles; no range check is made.
		realmSet$latitude(station.getLatitude());
		realmSet$longitude(station.getLongitude());

		// Same pattern as the type: every branch sets a label, so state is never left null. A null
		// or unlisted state stores "Unknown", which also makes the query "unknown" match such
		// outlets.
		realmSet$state(null);
		if (CourierEnums.MalaysianState.JOHOR == station.getState()) {
			realmSet$state("Johor");
		} else if (CourierEnums.MalaysianState.KEDAH == station.getState()) {
			realmSet$state("Kedah");
		} else if (CourierEnums.MalaysianState.KELANTAN == station.getState()) {
			realmSet$state("Kelantan");
		} else if (CourierEnums.MalaysianState.MELAKA == station.getState()) {
			realmSet$state("Melaka");
		} else if (CourierEnums.MalaysianState.NEGERI_SEMBILAN == station.getState()) {
			realmSet$state("Negeri Sembilan");
		} else if (CourierEnums.MalaysianState.PAHANG == station.getState()) {
			realmSet$state("Pahang");
		} else if (CourierEnums.MalaysianState.PULAU_PINANG == station.getState()) {
			realmSet$state("Pulau Pinang");
		} else if (CourierEnums.MalaysianState.PERAK == station.getState()) {
			realmSet$state("Perak");
		} else if (CourierEnums.MalaysianState.PERLIS == station.getState()) {
			realmSet$state("Perlis");
		} else if (CourierEnums.MalaysianState.SELANGOR == station.getState()) {
			realmSet$state("Selangor");
		} else if (CourierEnums.MalaysianState.TERENGGANU == station.getState()) {
			realmSet$state("Terengganu");
		} else if (CourierEnums.MalaysianState.SABAH == station.getState()) {
			realmSet$state("Sabah");
		} else if (CourierEnums.MalaysianState.SARAWAK == station.getState()) {
			realmSet$state("Sarawak");
		} else if (CourierEnums.MalaysianState.KUALA_LUMPUR == station.getState()) {
			realmSet$state("Kuala Lumpur");
		} else if (CourierEnums.MalaysianState.LABUAN == station.getState()) {
			realmSet$state("Labuan");
		} else if (CourierEnums.MalaysianState.PUTRAJAYA == station.getState()) {
			realmSet$state("Putrajaya");
		} else {
			realmSet$state("Unknown");
		}

		// Each day's from/to pair goes into two columns, and the day-named getters below read each
		// column back from its matching place. Changing one side of this mapping without the other
		// would return another day's value.
		realmSet$district(station.getMondayFrom());
		realmSet$city(station.getMondayTo());

		realmSet$addressLine1(station.getTuesdayFrom());
		realmSet$addressLine2(station.getTuesdayTo());

		realmSet$addressLine3(station.getWednesdayFrom());
		realmSet$addressLine4(station.getWednesdayTo());

		realmSet$contactPerson(station.getThursdayFrom());
		realmSet$contactPhone(station.getThursdayTo());

		realmSet$email(station.getFridayFrom());
		realmSet$openingHours(station.getFridayTo());

		realmSet$remarks(station.getSaturdayFrom());
		realmSet$facility(station.getSaturdayTo());

		realmSet$serviceCode(station.getSundayFrom());
		realmSet$mapUrl(station.getSundayTo());

	}

	/**
	 * Realm's proxy overrides these realmGet$/realmSet$ pairs for managed objects, which is why
	 * the wrapper getters call them instead of reading the fields.
	 */
	@Override
	public int realmGet$stationId() {
		return stationId;
	}

	@Override
	public void realmSet$stationId(int stationId) {
		this.stationId = stationId;
	}

	@Override
	public String realmGet$outletCode() {
		return outletCode;
	}

	@Override
	public void realmSet$outletCode(String outletCode) {
		this.outletCode = outletCode;
	}

	@Override
	public String realmGet$name() {
		return name;
	}

	@Override
	public void realmSet$name(String name) {
		this.name = name;
	}

	@Override
	public String realmGet$serviceCode() {
		return serviceCode;
	}

	@Override
	public void realmSet$serviceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	@Override
	public double realmGet$latitude() {
		return latitude;
	}

	@Override
	public void realmSet$latitude(double latitude) {
		this.latitude = latitude;
	}

	@Override
	public double realmGet$longitude() {
		return longitude;
	}

	@Override
	public void realmSet$longitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String realmGet$addressLine1() {
		return addressLine1;
	}

	@Override
	public void realmSet$addressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	@Override
	public String realmGet$addressLine2() {
		return addressLine2;
	}

	@Override
	public void realmSet$addressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	@Override
	public String realmGet$addressLine3() {
		return addressLine3;
	}

	@Override
	public void realmSet$addressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	@Override
	public String realmGet$addressLine4() {
		return addressLine4;
	}

	@Override
	public void realmSet$addressLine4(String addressLine4) {
		this.addressLine4 = addressLine4;
	}

	@Override
	public String realmGet$city() {
		return city;
	}

	@Override
	public void realmSet$city(String city) {
		this.city = city;
	}

	@Override
	public String realmGet$district() {
		return district;
	}

	@Override
	public void realmSet$district(String district) {
		this.district = district;
	}

	@Override
	public String realmGet$state() {
		return state;
	}

	@Override
	public void realmSet$state(String state) {
		this.state = state;
	}

	@Override
	public String realmGet$facility() {
		return facility;
	}

	@Override
	public void realmSet$facility(String facility) {
		this.facility = facility;
	}

	@Override
	public String realmGet$openingHours() {
		return openingHours;
	}

	@Override
	public void realmSet$openingHours(String openingHours) {
		this.openingHours = openingHours;
	}

	@Override
	public String realmGet$remarks() {
		return remarks;
	}

	@Override
	public void realmSet$remarks(String remarks) {
		this.remarks = remarks;
	}

	@Override
	public String realmGet$contactPerson() {
		return contactPerson;
	}

	@Override
	public void realmSet$contactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	@Override
	public String realmGet$contactPhone() {
		return contactPhone;
	}

	@Override
	public void realmSet$contactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	@Override
	public String realmGet$email() {
		return email;
	}

	@Override
	public void realmSet$email(String email) {
		this.email = email;
	}

	@Override
	public String realmGet$mapUrl() {
		return mapUrl;
	}

	@Override
	public void realmSet$mapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	@Override
	public String realmGet$type() {
		return type;
	}

	@Override
	public void realmSet$type(String type) {
		this.type = type;
	}

	//Wrapper method
	public String getAddress() {
		// Returns the name column, which the Station constructor filled from Station.getAddress.
		return realmGet$name();
	}

	public String getFridayFrom() {
		return realmGet$email();
	}

	public String getFridayTo() {
		return realmGet$openingHours();
	}

	public double getLatitude() {
		return realmGet$latitude();
	}

	public double getLongitude() {
		return realmGet$longitude();
	}

	public String getMondayFrom() {
		return realmGet$district();
	}

	public String getMondayTo() {
		return realmGet$city();
	}

	public String getSaturdayFrom() {
		return realmGet$remarks();
	}

	public String getSaturdayTo() {
		return realmGet$facility();
	}

	/**
	 * Returns the state label, which is "Unknown" when the Station had no listed state.
	 */
	public String getState() {
		return realmGet$state();
	}

	/**
	 * Returns stationId, the value copied from Station.getStationId.
	 */
	public int getId() {
		return realmGet$stationId();
	}

	/**
	 * Returns outletCode, which holds the Station's name, so the code search in matchesQuery runs
	 * against the station name.
	 */
	public String getStationName() {
		return realmGet$outletCode();
	}

	/**
	 * Returns the display label set by the constructor, such as "Branch", not the enum value.
	 */
	public String getType() {
		return realmGet$type();
	}

	public String getSundayFrom() {
		return realmGet$serviceCode();
	}

	public String getSundayTo() {
		return realmGet$mapUrl();
	}

	public String getThursdayFrom() {
		return realmGet$contactPerson();
	}

	public String getThursdayTo() {
		return realmGet$contactPhone();
	}

	public String getTuesdayFrom() {
		return realmGet$addressLine1();
	}

	public String getTuesdayTo() {
		return realmGet$addressLine2();
	}

	public String getWednesdayFrom() {
		return realmGet$addressLine3();
	}

	public String getWednesdayTo() {
		return realmGet$addressLine4();
	}

	public boolean matchesQuery(String query) {
		// query.trim() throws NullPointerException on a null query. The query and each field are
		// both lowercased, so the match is case-insensitive; e.g. " Kedah " becomes "kedah" and
		// matches the state "Kedah".
		String normalisedFilter = query.trim().toLowerCase();

		//Query by station code
		if (!TextUtils.isEmpty(realmGet$outletCode()) && realmGet$outletCode().toLowerCase().contains(normalisedFilter)) {
			return true;
		}
		//Query by station type
		if (!TextUtils.isEmpty(realmGet$type()) && realmGet$type().toLowerCase().contains(normalisedFilter)) {
			return true;
		}
		//Query by state
		if (!TextUtils.isEmpty(realmGet$state()) && realmGet$state().toLowerCase().contains(normalisedFilter)) {
			return true;
		}
		// Reached only when none of the three fields contains the query; the address, name and
		// day-named columns are never searched.
		return false;
	}
}
