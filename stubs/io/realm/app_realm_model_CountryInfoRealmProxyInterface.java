// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.CountryInfo: only the accessors the model declares.
package io.realm;

public interface app_realm_model_CountryInfoRealmProxyInterface {

	int realmGet$countryId();

	void realmSet$countryId(int countryId);

	String realmGet$countryName();

	void realmSet$countryName(String countryName);
}
