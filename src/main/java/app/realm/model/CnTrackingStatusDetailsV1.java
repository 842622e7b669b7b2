package app.realm.model;

import io.realm.RealmObject;
import io.realm.r0;

import java.util.Date;

/**
 * One tracking event in the V1 layout, with its scan location, scan date, delivery status and
 * detail text.
 */
@Deprecated
public class CnTrackingStatusDetailsV1 extends RealmObject implements r0 {

	private String recordId;
	private String parentId;
	private String deliveryStatus;
	private String statusDetail;
	private String location;
	private Date dateScan;
	private Date recordDateTime;

	/**
	 * The only constructor takes no values, so every field stays null until its setter is called.
	 */
	public CnTrackingStatusDetailsV1() {
	}

	/**
	 * Prints every field. Null values appear as the text "null" and do not throw.
	 */
	@Override
	public String toString() {
		return "RealmCnTrackingStatusDetails{" +
				"recordId='" + T() + '\'' +
				", parentId='" + v() + '\'' +
				", deliveryStatus='" + O() + '\'' +
				", statusDetail='" + q() + '\'' +
				", location='" + A() + '\'' +
				", dateScan='" + w() + '\'' +
				", recordDateTime='" + a() +
				'}';
	}

	@Override
	public String T() {
		return recordId;
	}

	@Override
	public void t0(String recordId) {
		this.recordId = recordId;
	}

	@Override
	public void G(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public String v() {
		return parentId;
	}

	@Override
	public String O() {
		return deliveryStatus;
	}

	@Override
	public void q0(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	@Override
	public String q() {
		return statusDetail;
	}

	@Override
	public void M(String statusDetail) {
		this.statusDetail = statusDetail;
	}

	@Override
	public String A() {
		return location;
	}

	@Override
	public void O0(String location) {
		this.location = location;
	}

	@Override
	public Date w() {
		return dateScan;
	}

	@Override
	public void e0(Date dateScan) {
		this.dateScan = dateScan;
	}

	@Override
	public Date a() {
		return recordDateTime;
	}

	@Override
	public void b(Date recordDateTime) {
		this.recordDateTime = recordDateTime;
	}
}
