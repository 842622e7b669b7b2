/*
 * Deprecated Realm model that stores a consignment note number, a RealmList of
 * CnTrackingStatusDetailsV1 entries and a record time. It has only Realm accessors and toString,
 * with no constructor that fills it.
 */
package app.realm.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.app_realm_model_CnDeliveryStatusV1RealmProxyInterface;

import java.util.Date;

@Deprecated
public class CnDeliveryStatusV1 extends RealmObject implements app_realm_model_CnDeliveryStatusV1RealmProxyInterface {

	private String consignmentNote;
	private RealmList<CnTrackingStatusDetailsV1> cnDetailStatusList;
	private Date recordDateTime;

	public CnDeliveryStatusV1() {
	}

	@Override
	public String toString() {
		return "RealmCnDeliveryStatus{" +
				"consignmentNote='" + realmGet$consignmentNote() + '\'' +
				", cnDetailStatusList='" + realmGet$cnDetailStatusList() + '\'' +
				", recordDateTime='" + realmGet$recordDateTime() +
				'}';
	}

	/**
	 * The accessor uses a raw RealmList, so any element type compiles here even though the field
	 * is declared as a list of CnTrackingStatusDetailsV1.
	 */
	@Override
	public void realmSet$cnDetailStatusList(RealmList cnDetailStatusList) {
		this.cnDetailStatusList = cnDetailStatusList;
	}

	@Override
	public RealmList realmGet$cnDetailStatusList() {
		return cnDetailStatusList;
	}

	@Override
	public Date realmGet$recordDateTime() {
		return recordDateTime;
	}

	@Override
	public void realmSet$recordDateTime(Date recordDateTime) {
		this.recordDateTime = recordDateTime;
	}

	@Override
	public void realmSet$consignmentNote(String consignmentNote) {
		this.consignmentNote = consignmentNote;
	}

	@Override
	public String realmGet$consignmentNote() {
		return consignmentNote;
	}
}
