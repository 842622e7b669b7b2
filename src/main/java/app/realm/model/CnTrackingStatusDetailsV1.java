/*
 * Deprecated Realm model for one tracking event of a consignment. It holds ids, delivery status
 * text, status detail, location, scan time and record time, each kept as a plain field behind
 * Realm accessors. parentId is a plain string rather than a Realm reference to another object.
 */
package app.realm.model;

import io.realm.RealmObject;
import io.realm.app_realm_model_CnTrackingStatusDetailsV1RealmProxyInterface;

import java.util.Date;

@Deprecated
public class CnTrackingStatusDetailsV1 extends RealmObject implements app_realm_model_CnTrackingStatusDetailsV1RealmProxyInterface {

	private String recordId;
	private String parentId;
	private String deliveryStatus;
	private String statusDetail;
	private String location;
	private Date dateScan;
	private Date recordDateTime;

	/**
	 * Realm needs this public no-argument constructor; it is the only constructor, so objects are
	 * filled through the realmSet$ accessors.
	 */
	public CnTrackingStatusDetailsV1() {
	}

	/**
	 * Includes every field, read through the accessors so a managed object prints its stored
	 * values; the text label is RealmCnTrackingStatusDetails.
	 */
	@Override
	public String toString() {
		return "RealmCnTrackingStatusDetails{" +
				"recordId='" + realmGet$recordId() + '\'' +
				", parentId='" + realmGet$parentId() + '\'' +
				", deliveryStatus='" + realmGet$deliveryStatus() + '\'' +
				", statusDetail='" + realmGet$statusDetail() + '\'' +
				", location='" + realmGet$location() + '\'' +
				", dateScan='" + realmGet$dateScan() + '\'' +
				", recordDateTime='" + realmGet$recordDateTime() +
				'}';
	}

	@Override
	public String realmGet$recordId() {
		return recordId;
	}

	@Override
	public void realmSet$recordId(String recordId) {
		this.recordId = recordId;
	}

	@Override
	public void realmSet$parentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public String realmGet$parentId() {
		return parentId;
	}

	@Override
	public String realmGet$deliveryStatus() {
		return deliveryStatus;
	}

	@Override
	public void realmSet$deliveryStatus(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	@Override
	public String realmGet$statusDetail() {
		return statusDetail;
	}

	@Override
	public void realmSet$statusDetail(String statusDetail) {
		this.statusDetail = statusDetail;
	}

	@Override
	public String realmGet$location() {
		return location;
	}

	@Override
	public void realmSet$location(String location) {
		this.location = location;
	}

	@Override
	public Date realmGet$dateScan() {
		return dateScan;
	}

	@Override
	public void realmSet$dateScan(Date dateScan) {
		this.dateScan = dateScan;
	}

	@Override
	public Date realmGet$recordDateTime() {
		return recordDateTime;
	}

	@Override
	public void realmSet$recordDateTime(Date recordDateTime) {
		this.recordDateTime = recordDateTime;
	}
}
