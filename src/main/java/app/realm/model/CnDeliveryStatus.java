/*
 * Realm-stored snapshot of one consignment note's delivery state. The ConsignmentNote constructor
 * copies the number, first-scan date and validity, turns the shipment status enum into a display
 * label, and stamps the record and last-update times with the current time. Realm's proxy
 * overrides the realmGet$/realmSet$ accessors for managed objects. For that reason every other
 * member, including toString and the public getters and setters, reads and writes through those
 * accessors rather than the fields.
 */
package app.realm.model;

import courier.shipment.ConsignmentNote;
import courier.shipment.CourierEnums;

import io.realm.RealmObject;
import io.realm.app_realm_model_CnDeliveryStatusRealmProxyInterface;

import java.util.Date;

public class CnDeliveryStatus extends RealmObject implements app_realm_model_CnDeliveryStatusRealmProxyInterface {

	private String consignmentNote;
	private String consignmentNoteStatus;
	private boolean isCnValid;
	private Date firstScanDateTime;
	private Date recordDateTime;
	private Date lastUpdateDateTime;

	/**
	 * Realm needs this no-argument constructor to instantiate objects; it leaves every field at
	 * its default.
	 */
	public CnDeliveryStatus() {
	}

	public CnDeliveryStatus(ConsignmentNote note) {
		realmSet$consignmentNote(note.getNoteNumber());
		realmSet$firstScanDateTime(note.getFirstScanDate());
		realmSet$isCnValid(note.isValid());

		// Status starts as null and stays null when the note has no status or one not listed
		// below. UNDL shares the "In Transit" label with IN_TRANSIT, so the stored text does not
		// tell those two apart.
		realmSet$consignmentNoteStatus(null);
		if (note.getStatus() != null) {
			if (CourierEnums.ShipmentStatus.PENDING == note.getStatus()) {
				realmSet$consignmentNoteStatus("Pending");
			} else if (CourierEnums.ShipmentStatus.PICKUP == note.getStatus()) {
				realmSet$consignmentNoteStatus("Pickup");
			} else if (CourierEnums.ShipmentStatus.IN_TRANSIT == note.getStatus()) {
				realmSet$consignmentNoteStatus("In Transit");
			} else if (CourierEnums.ShipmentStatus.OFD == note.getStatus()) {
				realmSet$consignmentNoteStatus("Out For Delivery");
			} else if (CourierEnums.ShipmentStatus.POD == note.getStatus()) {
				realmSet$consignmentNoteStatus("Delivered");
			} else if (CourierEnums.ShipmentStatus.RTS == note.getStatus()) {
				realmSet$consignmentNoteStatus("Return To Shipper");
			} else if (CourierEnums.ShipmentStatus.CLAIM == note.getStatus()) {
				realmSet$consignmentNoteStatus("Claim");
			} else if (CourierEnums.ShipmentStatus.UNDL == note.getStatus()) {
				realmSet$consignmentNoteStatus("In Transit");
			}
		}
		// Each call makes its own Date, so the two stamps are taken separately and may differ by a
		// millisecond.
		realmSet$recordDateTime(new Date());
		realmSet$lastUpdateDateTime(new Date());
	}

	@Override
	public void realmSet$isCnValid(boolean cnValid) {
		this.isCnValid = cnValid;
	}

	@Override
	public Date realmGet$lastUpdateDateTime() {
		return lastUpdateDateTime;
	}

	@Override
	public void realmSet$consignmentNoteStatus(String consignmentNoteStatus) {
		this.consignmentNoteStatus = consignmentNoteStatus;
	}

	@Override
	public String realmGet$consignmentNoteStatus() {
		return consignmentNoteStatus;
	}

	@Override
	public void realmSet$consignmentNote(String consignmentNote) {
		this.consignmentNote = consignmentNote;
	}

	@Override
	public String realmGet$consignmentNote() {
		return consignmentNote;
	}

	@Override
	public boolean realmGet$isCnValid() {
		return isCnValid;
	}

	@Override
	public Date realmGet$firstScanDateTime() {
		return firstScanDateTime;
	}

	@Override
	public void realmSet$lastUpdateDateTime(Date lastUpdateDateTime) {
		this.lastUpdateDateTime = lastUpdateDateTime;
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
	public void realmSet$firstScanDateTime(Date firstScanDateTime) {
		this.firstScanDateTime = firstScanDateTime;
	}

	/**
	 * Builds a debug string through the accessors so a managed object shows its stored values; the
	 * text label is RealmCnDeliveryStatus, not the class name.
	 */
	@Override
	public String toString() {
		return "RealmCnDeliveryStatus{" +
				"consignmentNote='" + realmGet$consignmentNote() + '\'' +
				", consignmentNoteStatus='" + realmGet$consignmentNoteStatus() + '\'' +
				", isCnValid='" + realmGet$isCnValid() + '\'' +
				", firstScanDateTime='" + realmGet$firstScanDateTime() + '\'' +
				", recordDateTime='" + realmGet$recordDateTime() + '\'' +
				", lastUpdateDateTime='" + realmGet$lastUpdateDateTime() +
				'}';
	}

	//Wrapper related method
	public String getConsignmentNote() {
		return realmGet$consignmentNote();
	}

	public String getConsignmentNoteStatus() {
		return realmGet$consignmentNoteStatus();
	}

	/**
	 * Reads the flag copied from ConsignmentNote.isValid at construction, or whatever was later
	 * passed to setCnValid.
	 */
	public boolean isCnValid() {
		return realmGet$isCnValid();
	}

	/**
	 * Accepts any string; nothing here checks it against the constructor's labels such as
	 * "Delivered", so callers decide the wording.
	 */
	public void setConsignmentNoteStatus(String status) {
		realmSet$consignmentNoteStatus(status);
	}

	public void setFirstScanDateTime(Date firstScanDateTime) {
		realmSet$firstScanDateTime(firstScanDateTime);
	}

	public void setCnValid(boolean isValid) {
		realmSet$isCnValid(isValid);
	}

	public Date getFirstScanDateTime() {
		return realmGet$firstScanDateTime();
	}

	public Date getRecordDateTime() {
		return realmGet$recordDateTime();
	}

	/**
	 * Does not touch recordDateTime; callers pass the time of the change.
	 */
	public void setLastUpdateDateTime(Date lastUpdate) {
		realmSet$lastUpdateDateTime(lastUpdate);
	}
}
