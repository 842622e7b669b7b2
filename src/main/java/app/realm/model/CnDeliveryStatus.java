package app.realm.model;

import courier.shipment.ConsignmentNote;
import courier.shipment.CourierEnums;

import io.realm.RealmObject;
import io.realm.p0;

import java.util.Date;

/**
 * Stored delivery status of one consignment note. The status is kept as a display label, along
 * with the first scan, record and last update times.
 */
public class CnDeliveryStatus extends RealmObject implements p0 {

	private String consignmentNote;
	private String consignmentNoteStatus;
	private boolean isCnValid;
	private Date firstScanDateTime;
	private Date recordDateTime;
	private Date lastUpdateDateTime;

	public CnDeliveryStatus() {
	}

	/**
	 * The note must not be null. Both the record and last update timestamps are set to the moment
	 * of construction.
	 */
	public CnDeliveryStatus(ConsignmentNote note) {
		e(note.getNoteNumber());
		x0(note.getFirstScanDate());
		U(note.isValid());

		// Status stays null when the note has no status or when its status has no label below.
		c0(null);
		if (note.getStatus() != null) {
			if (CourierEnums.ShipmentStatus.PENDING == note.getStatus()) {
				c0("Pending");
			} else if (CourierEnums.ShipmentStatus.PICKUP == note.getStatus()) {
				c0("Pickup");
			} else if (CourierEnums.ShipmentStatus.IN_TRANSIT == note.getStatus()) {
				c0("In Transit");
			} else if (CourierEnums.ShipmentStatus.OFD == note.getStatus()) {
				c0("Out For Delivery");
			} else if (CourierEnums.ShipmentStatus.POD == note.getStatus()) {
				c0("Delivered");
			} else if (CourierEnums.ShipmentStatus.RTS == note.getStatus()) {
				c0("Return To Shipper");
			} else if (CourierEnums.ShipmentStatus.CLAIM == note.getStatus()) {
				c0("Claim");
			} else if (CourierEnums.ShipmentStatus.UNDL == note.getStatus()) {
				// UNDL gets the same "In Transit" label as IN_TRANSIT, so the two cannot be told
				// apart once stored.
				c0("In Transit");
			}
		}
		// Two separate Date instances are created, so the record and last update times can differ
		// by a millisecond.
		b(new Date());
		s(new Date());
	}

	@Override
	public void U(boolean cnValid) {
		this.isCnValid = cnValid;
	}

	@Override
	public Date M0() {
		return lastUpdateDateTime;
	}

	@Override
	public void c0(String consignmentNoteStatus) {
		this.consignmentNoteStatus = consignmentNoteStatus;
	}

	@Override
	public String u() {
		return consignmentNoteStatus;
	}

	@Override
	public void e(String consignmentNote) {
		this.consignmentNote = consignmentNote;
	}

	@Override
	public String g() {
		return consignmentNote;
	}

	@Override
	public boolean X() {
		return isCnValid;
	}

	@Override
	public Date I0() {
		return firstScanDateTime;
	}

	@Override
	public void s(Date lastUpdateDateTime) {
		this.lastUpdateDateTime = lastUpdateDateTime;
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
	public void x0(Date firstScanDateTime) {
		this.firstScanDateTime = firstScanDateTime;
	}

	@Override
	public String toString() {
		return "RealmCnDeliveryStatus{" +
				"consignmentNote='" + g() + '\'' +
				", consignmentNoteStatus='" + u() + '\'' +
				", isCnValid='" + X() + '\'' +
				", firstScanDateTime='" + I0() + '\'' +
				", recordDateTime='" + a() + '\'' +
				", lastUpdateDateTime='" + M0() +
				'}';
	}

	//Wrapper related method
	public String getConsignmentNote() {
		return g();
	}

	public String getConsignmentNoteStatus() {
		return u();
	}

	public boolean isCnValid() {
		return X();
	}

	/**
	 * Stores any string as the status, without the enum-to-label mapping the constructor applies.
	 */
	public void setConsignmentNoteStatus(String status) {
		c0(status);
	}

	public void setFirstScanDateTime(Date firstScanDateTime) {
		x0(firstScanDateTime);
	}

	public void setCnValid(boolean isValid) {
		U(isValid);
	}

	public Date getFirstScanDateTime() {
		return I0();
	}

	public Date getRecordDateTime() {
		return a();
	}

	public void setLastUpdateDateTime(Date lastUpdate) {
		s(lastUpdate);
	}
}
