package app.realm.model;

import app.message.model.PublicMessage;

import io.realm.RealmObject;
import io.realm.z0;

import java.util.Date;

/**
 * Stored delivery scan record for a consignment note: scan location and status, signatory and
 * signature, and the received, scan, update and record times.
 */
public class DeliveryRecord extends RealmObject implements z0 {

	private String id;
	private String parentId;
	private String consignmentNote;
	private String scanLocation;
	private String statusDetail;
	private String deliveryStatus;
	private String groupId;
	private String groupItemSequence;
	private Date receivedDate;
	private Date scanDateTime;
	private Date updateDateTime;
	private Date recordDateTime;

	/**
	 * Realm needs a public no-argument constructor. All fields start null.
	 */
	public DeliveryRecord() {
	}

	public DeliveryRecord(PublicMessage message) {
		E0(message.getId());
		a0(message.getUserId());
		h0(message.getTitle());
		F(message.getContent());
		b0(message.getPhotoUrl());
		o0(message.getShareUrl());
		i(message.getGroupId());
		J0(message.getGroupItemSequence());
		k(message.getActiveDate());
		B(message.getExpireDate());
		Q0(message.getCreateDate());
		Y(message.getLastModifiedDate());
	}

	@Override
	public String y0() {
		return id;
	}

	@Override
	public void E0(String recordId) {
		this.id = recordId;
	}

	@Override
	public String C0() {
		return parentId;
	}

	@Override
	public void a0(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public String S() {
		return consignmentNote;
	}

	@Override
	public void h0(String consignmentNote) {
		this.consignmentNote = consignmentNote;
	}

	@Override
	public String A0() {
		return scanLocation;
	}

	@Override
	public void F(String scanLocation) {
		this.scanLocation = scanLocation;
	}

	@Override
	public String L0() {
		return statusDetail;
	}

	@Override
	public void b0(String statusDetail) {
		this.statusDetail = statusDetail;
	}

	@Override
	public String Q() {
		return deliveryStatus;
	}

	@Override
	public void o0(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	@Override
	public String m() {
		return groupId;
	}

	@Override
	public void i(String signatory) {
		this.groupId = signatory;
	}

	@Override
	public String y() {
		return groupItemSequence;
	}

	@Override
	public void J0(String signature) {
		this.groupItemSequence = signature;
	}

	@Override
	public Date J() {
		return receivedDate;
	}

	@Override
	public void k(Date receivedDate) {
		this.receivedDate = receivedDate;
	}

	@Override
	public Date k0() {
		return scanDateTime;
	}

	@Override
	public void B(Date scanDateTime) {
		this.scanDateTime = scanDateTime;
	}

	@Override
	public Date p() {
		return updateDateTime;
	}

	@Override
	public void Q0(Date updateDateTime) {
		this.updateDateTime = updateDateTime;
	}

	@Override
	public Date K() {
		return recordDateTime;
	}

	@Override
	public void Y(Date recordDateTime) {
		this.recordDateTime = recordDateTime;
	}

	//Realm Wrapper methods
	public String getScanLocation() {
		// Only these six fields have public wrappers. parentId, deliveryStatus and the four dates
		// can be reached only through the interface accessors, so adding a wrapper is needed
		// before other code can read them by name.
		return A0();
	}

	public String getSignatory() {
		return m();
	}

	public String getRecordId() {
		return y0();
	}

	public String getSignature() {
		return y();
	}

	public String getStatusDetail() {
		return L0();
	}

	public String getConsignmentNote() {
		return S();
	}

}
