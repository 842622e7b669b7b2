/*
 * Realm model that keeps one PublicMessage under delivery-tracking field names. The constructor
 * maps message fields to differently named columns, and the wrapper getters undo that mapping. So
 * getTitle, getContent and getPhotoUrl return the message's title, content and photo url again.
 * Reads and writes go through the realmGet$/realmSet$ accessors that Realm's proxy overrides for
 * managed objects.
 */
package app.realm.model;

import app.message.model.PublicMessage;

import io.realm.RealmObject;
import io.realm.app_realm_model_DeliveryRecordRealmProxyInterface;

import java.util.Date;

/** Stored copy of a public (news) message; the constructor fills each field from the message. */
public class DeliveryRecord extends RealmObject implements app_realm_model_DeliveryRecordRealmProxyInterface {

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
	 * Realm needs this no-argument constructor; it leaves every field null.
	 */
	public DeliveryRecord() {
	}

	public DeliveryRecord(PublicMessage message) {
		// Column mapping: userId goes to parentId, title to consignmentNote, content to
		// scanLocation, photo url to statusDetail and share url to deliveryStatus. Code that reads
		// these columns by their names gets message values, not delivery data.
		realmSet$id(message.getId());
		realmSet$parentId(message.getUserId());
		realmSet$consignmentNote(message.getTitle());
		realmSet$scanLocation(message.getContent());
		realmSet$statusDetail(message.getPhotoUrl());
		realmSet$deliveryStatus(message.getShareUrl());
		realmSet$groupId(message.getGroupId());
		realmSet$groupItemSequence(message.getGroupItemSequence());
		// The dates map as active to receivedDate, expire to scanDateTime, create to
		// updateDateTime and last-modified to recordDateTime. Any query that sorts or filters by
		// these columns works on the message dates.
		realmSet$receivedDate(message.getActiveDate());
		realmSet$scanDateTime(message.getExpireDate());
		realmSet$updateDateTime(message.getCreateDate());
		realmSet$recordDateTime(message.getLastModifiedDate());
	}

	@Override
	public String realmGet$id() {
		return id;
	}

	/**
	 * The parameter is named recordId but sets the id column, which getRecordId returns.
	 */
	@Override
	public void realmSet$id(String recordId) {
		this.id = recordId;
	}

	@Override
	public String realmGet$parentId() {
		return parentId;
	}

	@Override
	public void realmSet$parentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public String realmGet$consignmentNote() {
		return consignmentNote;
	}

	@Override
	public void realmSet$consignmentNote(String consignmentNote) {
		this.consignmentNote = consignmentNote;
	}

	@Override
	public String realmGet$scanLocation() {
		return scanLocation;
	}

	@Override
	public void realmSet$scanLocation(String scanLocation) {
		this.scanLocation = scanLocation;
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
	public String realmGet$deliveryStatus() {
		return deliveryStatus;
	}

	@Override
	public void realmSet$deliveryStatus(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	@Override
	public String realmGet$groupId() {
		return groupId;
	}

	@Override
	public void realmSet$groupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public String realmGet$groupItemSequence() {
		return groupItemSequence;
	}

	/**
	 * groupItemSequence is stored as text, so if it is ordered as text, "10" comes before "9".
	 */
	@Override
	public void realmSet$groupItemSequence(String groupItemSequence) {
		this.groupItemSequence = groupItemSequence;
	}

	@Override
	public Date realmGet$receivedDate() {
		return receivedDate;
	}

	@Override
	public void realmSet$receivedDate(Date receivedDate) {
		this.receivedDate = receivedDate;
	}

	@Override
	public Date realmGet$scanDateTime() {
		return scanDateTime;
	}

	@Override
	public void realmSet$scanDateTime(Date scanDateTime) {
		this.scanDateTime = scanDateTime;
	}

	@Override
	public Date realmGet$updateDateTime() {
		return updateDateTime;
	}

	@Override
	public void realmSet$updateDateTime(Date updateDateTime) {
		this.updateDateTime = updateDateTime;
	}

	@Override
	public Date realmGet$recordDateTime() {
		return recordDateTime;
	}

	@Override
	public void realmSet$recordDateTime(Date recordDateTime) {
		this.recordDateTime = recordDateTime;
	}

	//Realm Wrapper methods
	public String getContent() {
		// Returns scanLocation, which holds the message content.
		return realmGet$scanLocation();
	}

	public String getGroupId() {
		return realmGet$groupId();
	}

	public String getRecordId() {
		return realmGet$id();
	}

	public String getGroupItemSequence() {
		return realmGet$groupItemSequence();
	}

	/**
	 * Returns statusDetail, which holds the message photo url.
	 */
	public String getPhotoUrl() {
		return realmGet$statusDetail();
	}

	/**
	 * Returns consignmentNote, which holds the message title.
	 */
	public String getTitle() {
		return realmGet$consignmentNote();
	}

}
