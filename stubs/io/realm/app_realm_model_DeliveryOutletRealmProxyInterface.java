// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.DeliveryOutlet: only the accessors the model declares.
package io.realm;

public interface app_realm_model_DeliveryOutletRealmProxyInterface {

	int realmGet$stationId();

	void realmSet$stationId(int stationId);

	String realmGet$outletCode();

	void realmSet$outletCode(String outletCode);

	String realmGet$name();

	void realmSet$name(String name);

	String realmGet$serviceCode();

	void realmSet$serviceCode(String serviceCode);

	double realmGet$latitude();

	void realmSet$latitude(double latitude);

	double realmGet$longitude();

	void realmSet$longitude(double longitude);

	String realmGet$addressLine1();

	void realmSet$addressLine1(String addressLine1);

	String realmGet$addressLine2();

	void realmSet$addressLine2(String addressLine2);

	String realmGet$addressLine3();

	void realmSet$addressLine3(String addressLine3);

	String realmGet$addressLine4();

	void realmSet$addressLine4(String addressLine4);

	String realmGet$city();

	void realmSet$city(String city);

	String realmGet$district();

	void realmSet$district(String district);

	String realmGet$state();

	void realmSet$state(String state);

	String realmGet$facility();

	void realmSet$facility(String facility);

	String realmGet$openingHours();

	void realmSet$openingHours(String openingHours);

	String realmGet$remarks();

	void realmSet$remarks(String remarks);

	String realmGet$contactPerson();

	void realmSet$contactPerson(String contactPerson);

	String realmGet$contactPhone();

	void realmSet$contactPhone(String contactPhone);

	String realmGet$email();

	void realmSet$email(String email);

	String realmGet$mapUrl();

	void realmSet$mapUrl(String mapUrl);

	String realmGet$type();

	void realmSet$type(String type);
}
