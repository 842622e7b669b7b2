package app.realm.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.t0;

import java.util.Date;

/**
 * Earlier status layout that holds a list of tracking details instead of a single status label.
 */
@Deprecated
public class CnDeliveryStatusV1 extends RealmObject implements t0 {

	private String consignmentNote;
	private RealmList<CnTrackingStatusDetailsV1> cnDetailStatusList;
	private Date recordDateTime;

	public CnDeliveryStatusV1() {
	}

	@Override
	public String toString() {
		return "RealmCnDeliveryStatus{" +
				"consignmentNote='" + g() + '\'' +
				", cnDetailStatusList='" + v0() + '\'' +
				", recordDateTime='" + a() +
				'}';
	}

	/**
	 * Takes a raw RealmList, so the element type is not checked at compile time.
	 */
	@Override
	public void D(RealmList cnDetailStatusList) {
		this.cnDetailStatusList = cnDetailStatusList;
	}

	@Override
	public RealmList v0() {
		return cnDetailStatusList;
	}

	@Override
	public Date a() {
		return recordDateTime;
	}

	@Override
	public void b(Date recordDateTime) {
		this.recordDateTime = recordDateTime;
	}

	@Override
	public void e(String consignmentNote) {
		this.consignmentNote = consignmentNote;
	}

	@Override
	public String g() {
		return consignmentNote;
	}
}
