/*
 * Realm copy of a country id and name, built from the courier.shipment.CountryInfo value and read
 * back through getCountryId and getCountryName.
 */
package app.realm.model;

import io.realm.RealmObject;
import io.realm.app_realm_model_CountryInfoRealmProxyInterface;

public class CountryInfo extends RealmObject implements app_realm_model_CountryInfoRealmProxyInterface {

	private int countryId;
	private String countryName;

	public CountryInfo() {
	}

	/**
	 * The parameter type is fully qualified because this class has the same simple name. The id
	 * and name are copied as-is, so a null name stays null.
	 */
	public CountryInfo(courier.shipment.CountryInfo country) {
		realmSet$countryId(country.getCountryId());
		realmSet$countryName(country.getCountryName());
	}

	@Override
	public int realmGet$countryId() {
		return countryId;
	}

	@Override
	public void realmSet$countryId(int countryId) {
		this.countryId = countryId;
	}

	@Override
	public String realmGet$countryName() {
		return countryName;
	}

	@Override
	public void realmSet$countryName(String countryName) {
		this.countryName = countryName;
	}

	@Override
	public String toString() {
		return "RealmCountryInfo{" +
				"countryId='" + realmGet$countryId() + '\'' +
				", countryName='" + realmGet$countryName() +
				'}';
	}

	//Wrapper method
	public int getCountryId() {
		return realmGet$countryId();
	}

	public String getCountryName() {
		return realmGet$countryName();
	}
}
