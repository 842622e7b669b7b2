// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.CnDeliveryStatusV1: only the accessors the model declares.
package io.realm;

import java.util.Date;

public interface app_realm_model_CnDeliveryStatusV1RealmProxyInterface {

	void realmSet$cnDetailStatusList(RealmList cnDetailStatusList);

	RealmList realmGet$cnDetailStatusList();

	Date realmGet$recordDateTime();

	void realmSet$recordDateTime(Date recordDateTime);

	void realmSet$consignmentNote(String consignmentNote);

	String realmGet$consignmentNote();
}
