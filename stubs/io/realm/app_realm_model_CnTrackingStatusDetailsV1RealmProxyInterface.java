// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.CnTrackingStatusDetailsV1: only the accessors the model declares.
package io.realm;

import java.util.Date;

public interface app_realm_model_CnTrackingStatusDetailsV1RealmProxyInterface {

	String realmGet$recordId();

	void realmSet$recordId(String recordId);

	void realmSet$parentId(String parentId);

	String realmGet$parentId();

	String realmGet$deliveryStatus();

	void realmSet$deliveryStatus(String deliveryStatus);

	String realmGet$statusDetail();

	void realmSet$statusDetail(String statusDetail);

	String realmGet$location();

	void realmSet$location(String location);

	Date realmGet$dateScan();

	void realmSet$dateScan(Date dateScan);

	Date realmGet$recordDateTime();

	void realmSet$recordDateTime(Date recordDateTime);
}
