// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.CnDeliveryStatus: only the accessors the model declares.
package io.realm;

import java.util.Date;

public interface app_realm_model_CnDeliveryStatusRealmProxyInterface {

	void realmSet$isCnValid(boolean cnValid);

	Date realmGet$lastUpdateDateTime();

	void realmSet$consignmentNoteStatus(String consignmentNoteStatus);

	String realmGet$consignmentNoteStatus();

	void realmSet$consignmentNote(String consignmentNote);

	String realmGet$consignmentNote();

	boolean realmGet$isCnValid();

	Date realmGet$firstScanDateTime();

	void realmSet$lastUpdateDateTime(Date lastUpdateDateTime);

	Date realmGet$recordDateTime();

	void realmSet$recordDateTime(Date recordDateTime);

	void realmSet$firstScanDateTime(Date firstScanDateTime);
}
