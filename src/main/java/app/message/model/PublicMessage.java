/*
 * Holds one public message as Gson maps it from JSON, keeping every date as its raw string. The
 * date getters parse those strings through DateUtils on first use and keep the Date in a transient
 * field, which Gson neither reads nor writes. MessageDb turns these objects into DeliveryRecord
 * rows when it stores them.
 */
package app.message.model;

import com.google.gson.annotations.SerializedName;

import app.util.DateUtils;

import java.text.ParseException;
import java.util.Date;

public class PublicMessage {

	@SerializedName("id")
	private String id;

	@SerializedName("userId")
	private String userId;

	@SerializedName("title")
	private String title;

	@SerializedName("content")
	private String content;

	@SerializedName("photoUrl")
	private String photoUrl;

	@SerializedName("shareUrl")
	private String shareUrl;

	@SerializedName("groupId")
	private String groupId;

	@SerializedName("groupItemSequence")
	private String groupItemSequence;

	@SerializedName("activeDate")
	private String activeDate;

	@SerializedName("expireDate")
	private String expireDate;

	@SerializedName("createDate")
	private String createDate;

	@SerializedName("lastModifiedDate")
	private String lastModifiedDate;

	private transient Date activeDateParsed;

	private transient Date expireDateParsed;

	private transient Date createDateParsed;

	private transient Date lastModifiedDateParsed;

	public Date getActiveDate() {
		// A successful parse is reused without parsing again. A failure leaves the cache null, so
		// every later call tries the same string again and returns null each time it fails.
		if (this.activeDateParsed == null) {
			try {
				this.activeDateParsed = DateUtils.parseDate(this.activeDate);

			} catch (IllegalArgumentException | ParseException e) {
				this.activeDateParsed = null;
			}
		}

		return this.activeDateParsed;
	}

	public String getContent() {
		return this.content;
	}

	public Date getCreateDate() {
		// Uses the same lazy parse as getActiveDate: a failure returns null and is retried on the
		// next call.
		if (this.createDateParsed == null) {
			try {
				this.createDateParsed = DateUtils.parseDate(this.createDate);

			} catch (IllegalArgumentException | ParseException e) {
				this.createDateParsed = null;
			}
		}

		return this.createDateParsed;
	}

	public Date getExpireDate() {
		if (this.expireDateParsed == null) {
			try {
				this.expireDateParsed = DateUtils.parseDate(this.expireDate);

			} catch (IllegalArgumentException | ParseException e) {
				this.expireDateParsed = null;
			}
		}

		return this.expireDateParsed;
	}

	public String getGroupId() {
		return this.groupId;
	}

	public String getGroupItemSequence() {
		return this.groupItemSequence;
	}

	public String getId() {
		return this.id;
	}

	public Date getLastModifiedDate() {
		if (this.lastModifiedDateParsed == null) {
			try {
				this.lastModifiedDateParsed = DateUtils.parseDate(this.lastModifiedDate);

			} catch (IllegalArgumentException | ParseException e) {
				this.lastModifiedDateParsed = null;
			}
		}

		return this.lastModifiedDateParsed;
	}

	public String getPhotoUrl() {
		return this.photoUrl;
	}

	public String getShareUrl() {
		return this.shareUrl;
	}

	public String getTitle() {
		return this.title;
	}

	public String getUserId() {
		return this.userId;
	}

	@Override
	public String toString() {
		// Lists the raw date strings as received, not the parsed Date fields.
		final StringBuilder sb = new StringBuilder("SunshineMessage{");
		sb.append("id='").append(this.id).append('\'');
		sb.append(", userId='").append(this.userId).append('\'');
		sb.append(", title='").append(this.title).append('\'');
		sb.append(", content='").append(this.content).append('\'');
		sb.append(", photoUrl='").append(this.photoUrl).append('\'');
		sb.append(", photoUrl='").append(this.shareUrl).append('\'');
		sb.append(", photoUrl='").append(this.groupId).append('\'');
		sb.append(", photoUrl='").append(this.groupItemSequence).append('\'');
		sb.append(", activeDate='").append(this.activeDate).append('\'');
		sb.append(", expireDate='").append(this.expireDate).append('\'');
		sb.append(", createDate='").append(this.createDate).append('\'');
		sb.append(", lastModifiedDate='").append(this.lastModifiedDate);
		sb.append('}');

		return sb.toString();
	}
}
