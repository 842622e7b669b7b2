package app.realm.model;

import io.realm.RealmObject;
import io.realm.v0;

/**
 * Stored copy of a country id and name.
 */
public class CountryInfo extends RealmObject implements v0 {

	private int countryId;
	private String countryName;

	public CountryInfo() {
	}

	/**
	 * Copies from the remote model that has the same simple name, hence the fully qualified type.
	 * A null argument throws.
	 */
	public CountryInfo(courier.shipment.CountryInfo country) {
		P0(country.getCountryId());
		w0(country.getCountryName());
	}

	@Override
	public int f0() {
		return countryId;
	}

	@Override
	public void P0(int countryId) {
		this.countryId = countryId;
	}

	@Override
	public String g0() {
		return countryName;
	}

	@Override
	public void w0(String countryName) {
		this.countryName = countryName;
	}

	@Override
	public String toString() {
		return "RealmCountryInfo{" +
				"countryId='" + f0() + '\'' +
				", countryName='" + g0() +
				'}';
	}

	//Wrapper method
	public int getCountryId() {
		return f0();
	}

	public String getCountryName() {
		return g0();
	}
}
