package app.realm.model;

import android.text.TextUtils;

import courier.shipment.CourierEnums;
import courier.shipment.Station;

import io.realm.RealmObject;
import io.realm.x0;

/**
 * Stored outlet. Type and state are kept as display labels rather than enum values, and
 * matchesQuery searches those labels as text.
 */
public class DeliveryOutlet extends RealmObject implements x0 {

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
	/**
	 * Coordinates are primitive doubles, so an outlet made with the no-argument constructor reads
	 * 0.0 for both.
	 */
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
	 * Realm needs a public no-argument constructor on stored classes. All reference fields start
	 * null.
	 */
	public DeliveryOutlet() {
	}

	/**
	 * Builds an outlet from a Station, which must not be null.
	 */
	public DeliveryOutlet(Station station) {
		d(station.getStationId());
		f(station.getStationName());
		H(station.getAddress());

		// The chain below always ends in a label, so type is never null after construction. NA,
		// any unlisted type and a null type all give "Unknown".
		C(null);
		if (CourierEnums.StationType.AF == station.getStationType()) {
			C("Affiliate");
		} else if (CourierEnums.StationType.AG == station.getStationType()) {
			C("Agent");
		} else if (CourierEnums.StationType.BR == station.getStationType()) {
			C("Branch");
		} else if (CourierEnums.StationType.CO == station.getStationType()) {
			C("Contractor");
		} else if (CourierEnums.StationType.LG == station.getStationType()) {
			C("Lodge-In");
		} else if (CourierEnums.StationType.HQ == station.getStationType()) {
			C("Headquarter");
		} else if (CourierEnums.StationType.RS == station.getStationType()) {
			C("Reseller");
		} else if (CourierEnums.StationType.CP == station.getStationType()) {
			C("Collection Point");
		} else if (CourierEnums.StationType.DC == station.getStationType()) {
			C("Distribution Centre");
		} else if (CourierEnums.StationType.POP == station.getStationType()) {
			C("Acme Point");
		} else if (CourierEnums.StationType.POPP == station.getStationType()) {
			C("Acme Point+");
		} else if (CourierEnums.StationType.PA == station.getStationType()) {
			C("Premier Agent");
		} else if (CourierEnums.StationType.NA == station.getStationType()) {
			C("Unknown");
		} else {
			C("Unknown");
		}

		N0(station.getLatitude());
		r0(station.getLongitude());

		// State works the same way: a null or unlisted state becomes "Unknown", so state is never
		// null after construction.
		D0(null);
		if (CourierEnums.MalaysianState.JOHOR == station.getState()) {
			D0("Johor");
		} else if (CourierEnums.MalaysianState.KEDAH == station.getState()) {
			D0("Kedah");
		} else if (CourierEnums.MalaysianState.KELANTAN == station.getState()) {
			D0("Kelantan");
		} else if (CourierEnums.MalaysianState.MELAKA == station.getState()) {
			D0("Melaka");
		} else if (CourierEnums.MalaysianState.NEGERI_SEMBILAN == station.getState()) {
			D0("Negeri Sembilan");
		} else if (CourierEnums.MalaysianState.PAHANG == station.getState()) {
			D0("Pahang");
		} else if (CourierEnums.MalaysianState.PULAU_PINANG == station.getState()) {
			D0("Pulau Pinang");
		} else if (CourierEnums.MalaysianState.PERAK == station.getState()) {
			D0("Perak");
		} else if (CourierEnums.MalaysianState.PERLIS == station.getState()) {
			D0("Perlis");
		} else if (CourierEnums.MalaysianState.SELANGOR == station.getState()) {
			D0("Selangor");
		} else if (CourierEnums.MalaysianState.TERENGGANU == station.getState()) {
			D0("Terengganu");
		} else if (CourierEnums.MalaysianState.SABAH == station.getState()) {
			D0("Sabah");
		} else if (CourierEnums.MalaysianState.SARAWAK == station.getState()) {
			D0("Sarawak");
		} else if (CourierEnums.MalaysianState.KUALA_LUMPUR == station.getState()) {
			D0("Kuala Lumpur");
		} else if (CourierEnums.MalaysianState.LABUAN == station.getState()) {
			D0("Labuan");
		} else if (CourierEnums.MalaysianState.PUTRAJAYA == station.getState()) {
			D0("Putrajaya");
		} else {
			D0("Unknown");
		}

		m0(station.getMondayFrom());
		s0(station.getMondayTo());

		V(station.getTuesdayFrom());
		o(station.getTuesdayTo());

		n(station.getWednesdayFrom());
		I(station.getWednesdayTo());

		H0(station.getThursdayFrom());
		L(station.getThursdayTo());

		z0(station.getFridayFrom());
		P(station.getFridayTo());

		N(station.getSaturdayFrom());
		z(station.getSaturdayTo());

		r(station.getSundayFrom());
		R0(station.getSundayTo());

	}

	@Override
	public int c() {
		return stationId;
	}

	@Override
	public void d(int outletId) {
		this.stationId = outletId;
	}

	@Override
	public String h() {
		return outletCode;
	}

	@Override
	public void f(String outletCode) {
		this.outletCode = outletCode;
	}

	@Override
	public String x() {
		return name;
	}

	@Override
	public void H(String name) {
		this.name = name;
	}

	@Override
	public String E() {
		return serviceCode;
	}

	@Override
	public void r(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	@Override
	public double d0() {
		return latitude;
	}

	@Override
	public void N0(double latitude) {
		this.latitude = latitude;
	}

	@Override
	public double l0() {
		return longitude;
	}

	@Override
	public void r0(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String G0() {
		return addressLine1;
	}

	@Override
	public void V(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	@Override
	public String T0() {
		return addressLine2;
	}

	@Override
	public void o(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	@Override
	public String R() {
		return addressLine3;
	}

	@Override
	public void n(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	@Override
	public String t() {
		return addressLine4;
	}

	@Override
	public void I(String addressLine4) {
		this.addressLine4 = addressLine4;
	}

	@Override
	public String Z() {
		return city;
	}

	@Override
	public void s0(String city) {
		this.city = city;
	}

	@Override
	public String n0() {
		return district;
	}

	@Override
	public void m0(String district) {
		this.district = district;
	}

	@Override
	public String F0() {
		return state;
	}

	@Override
	public void D0(String state) {
		this.state = state;
	}

	@Override
	public String K0() {
		return facility;
	}

	@Override
	public void z(String facility) {
		this.facility = facility;
	}

	@Override
	public String p0() {
		return openingHours;
	}

	@Override
	public void P(String openingHours) {
		this.openingHours = openingHours;
	}

	@Override
	public String l() {
		return remarks;
	}

	@Override
	public void N(String remarks) {
		this.remarks = remarks;
	}

	@Override
	public String W() {
		return contactPerson;
	}

	@Override
	public void H0(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	@Override
	public String j0() {
		return contactPhone;
	}

	@Override
	public void L(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	@Override
	public String j() {
		return email;
	}

	@Override
	public void z0(String email) {
		this.email = email;
	}

	@Override
	public String u0() {
		return mapUrl;
	}

	@Override
	public void R0(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	@Override
	public String B0() {
		return type;
	}

	@Override
	public void C(String type) {
		this.type = type;
	}

	//Wrapper method
	public String getName() {
		return x();
	}

	public String getEmail() {
		return j();
	}

	public String getOpeningHours() {
		return p0();
	}

	public double getLatitude() {
		return d0();
	}

	public double getLongitude() {
		return l0();
	}

	public String getDistrict() {
		return n0();
	}

	public String getCity() {
		return Z();
	}

	public String getRemarks() {
		return l();
	}

	public String getFacility() {
		return K0();
	}

	public String getState() {
		return F0();
	}

	public int getId() {
		// getId and getCode expose outletId and outletCode under shorter names.
		return c();
	}

	public String getCode() {
		return h();
	}

	public String getType() {
		return B0();
	}

	public String getServiceCode() {
		return E();
	}

	public String getMapUrl() {
		return u0();
	}

	public String getContactPerson() {
		return W();
	}

	public String getContactPhone() {
		return j0();
	}

	public String getAddressLine1() {
		return G0();
	}

	public String getAddressLine2() {
		return T0();
	}

	public String getAddressLine3() {
		return R();
	}

	public String getAddressLine4() {
		return t();
	}

	/**
	 * Case-insensitive substring match on outlet code, type label or state label, returning true
	 * on the first hit. For example, "sel" matches state "Selangor" and "branch" matches type
	 * "Branch". query must not be null, because trim would throw.
	 */
	public boolean matchesQuery(String query) {
		// Both sides are lowercased with the device's default locale. A blank query trims to "",
		// which any non-empty field contains, so it matches every outlet built from a Station.
		// Fields that are null or "" are skipped by the emptiness checks instead of throwing.
		String normalisedFilter = query.trim().toLowerCase();

		//Query by station code
		if (!TextUtils.isEmpty(h()) && h().toLowerCase().contains(normalisedFilter)) {
			return true;
		}
		//Query by station type
		if (!TextUtils.isEmpty(B0()) && B0().toLowerCase().contains(normalisedFilter)) {
			return true;
		}
		//Query by state
		if (!TextUtils.isEmpty(F0()) && F0().toLowerCase().contains(normalisedFilter)) {
			return true;
		}
		return false;
	}
}
