// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.DeliveryRecord: only the accessors the model declares.
package io.realm;

import java.util.Date;

public interface app_realm_model_DeliveryRecordRealmProxyInterface {

	String realmGet$id();

	void realmSet$id(String recordId);

	String realmGet$parentId();

	void realmSet$parentId(String parentId);

	String realmGet$consignmentNote();

	void realmSet$consignmentNote(String consignmentNote);

	String realmGet$scanLocation();

	void realmSet$scanLocation(String scanLocation);

	String realmGet$statusDetail();

	void realmSet$statusDetail(String statusDetail);

	String realmGet$deliveryStatus();

	void realmSet$deliveryStatus(String deliveryStatus);

	String realmGet$groupId();

	void realmSet$groupId(String groupId);

	String realmGet$groupItemSequence();

	void realmSet$groupItemSequence(String groupItemSequence);

	Date realmGet$receivedDate();

	void realmSet$receivedDate(Date receivedDate);

	Date realmGet$scanDateTime();

	void realmSet$scanDateTime(Date scanDateTime);

	Date realmGet$updateDateTime();

	void realmSet$updateDateTime(Date updateDateTime);

	Date realmGet$recordDateTime();

	void realmSet$recordDateTime(Date recordDateTime);
}
