// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.RealmBookmarkStation: only the accessors the model declares.
package io.realm;

public interface app_realm_model_RealmBookmarkStationRealmProxyInterface {

	int realmGet$stationId();

	void realmSet$stationId(int stationId);

	String realmGet$stationName();

	void realmSet$stationName(String stationName);
}
