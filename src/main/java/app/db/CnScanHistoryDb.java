/*
 * Keeps a local history of scanned consignment notes as CnDeliveryStatus rows in the shared Realm.
 * Incoming ConsignmentNote objects are converted to rows when saved. Later updates find a row by
 * its consignmentNote field and rewrite its dates, validity and display status string. Reads
 * filter on isCnValid or on the note number and return detached copies, because every method
 * closes its Realm before returning. Failed deletes and updates are logged to Crashlytics with the
 * caller's name instead of being thrown.
 */
package app.db;

import com.pelrolix.customerapp.exception.GDexRealmException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.realm.model.CnDeliveryStatus;
import app.util.Logger;

import courier.shipment.ConsignmentNote;
import courier.shipment.CourierEnums;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CnScanHistoryDb
	extends RealmProvider {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = Logger.makeLogTag("CnScanHistoryDb");

	public static void clearAllScanHistory() {
		Realm realm = Realm.getInstance(getRealm());

		realm.beginTransaction();
		// Removes every CnDeliveryStatus row, valid or not, in one transaction.
		realm.delete(CnDeliveryStatus.class);
		realm.commitTransaction();
		realm.close();
	}

	public static void clearInvalidScanHistory(final String caller) {
		Realm realm = Realm.getInstance(getRealm());

		realm.beginTransaction();

		RealmQuery<CnDeliveryStatus> query = realm.where(CnDeliveryStatus.class);
		// Only rows whose note was marked invalid when saved or updated are removed here; valid
		// rows are kept.
		query.equalTo("isCnValid", Boolean.FALSE);

		RealmResults<CnDeliveryStatus> scanHistory = query.findAll();

		if (scanHistory.size() > 0) {

			// The transaction is committed even when the delete throws, so the failure only
			// reaches Crashlytics.
			try {
				scanHistory.deleteAllFromRealm();

			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().log("clearAllScanHistoryWithInvalidCnOnly fail. Date:" + new Date());
				FirebaseCrashlytics.getInstance().recordException(new GDexRealmException(caller + ".clearAllScanHistoryWithInvalidCnOnly() ",
				                                                e));
			}
		}

		realm.commitTransaction();
		realm.close();
	}

	public static long countScanHistory() {
		Realm realm = Realm.getInstance(getRealm());

		RealmQuery<CnDeliveryStatus> query = realm.where(CnDeliveryStatus.class);
		long count = query.count();

		realm.close();
		return count;
	}

	public static List<CnDeliveryStatus> getValidScanHistory(final Sort sort) {
		List<CnDeliveryStatus> scanHistory = new ArrayList<>();

		Realm realm = Realm.getInstance(getRealm());

		RealmQuery<CnDeliveryStatus> query = realm.where(CnDeliveryStatus.class);
		query.equalTo("isCnValid", Boolean.TRUE);

		// The caller's Sort sets the order by recordDateTime; for example, Sort.DESCENDING puts
		// the latest scan first.
		query.sort("recordDateTime", sort);

		RealmResults<CnDeliveryStatus> validScanHistory = query.findAll();

		// With no matches the method returns the empty ArrayList created above, not null.
		// Otherwise copyFromRealm detaches the rows so they stay readable after realm.close().
		if (validScanHistory != null) {
			if (validScanHistory.size() > 0) {
				scanHistory = realm.copyFromRealm(validScanHistory);
			}
		}

		realm.close();
		return scanHistory;
	}

	public static CnDeliveryStatus getScanHistoryByCn(final String cn) {
		CnDeliveryStatus managedScanHistory = null;
		Realm realm = Realm.getInstance(getRealm());

		RealmQuery<CnDeliveryStatus> query = realm.where(CnDeliveryStatus.class);
		query.equalTo("consignmentNote", cn);

		CnDeliveryStatus cnStatus = query.findFirst();

		// Returns null when no row has this note number.
		if (cnStatus != null) {
			managedScanHistory = realm.copyFromRealm(cnStatus);
		}

		realm.close();
		return managedScanHistory;
	}

	public static void saveScanHistory(final List<ConsignmentNote> cnStatusList) {
		Realm realm = Realm.getInstance(getRealm());

		realm.beginTransaction();
		// The whole list is inserted in one transaction. A null list becomes an empty RealmList,
		// so nothing is written.
		realm.insert(toRealmScanList(cnStatusList));
		realm.commitTransaction();
		realm.close();
	}

	private static RealmList<CnDeliveryStatus> toRealmScanList(
		final List<ConsignmentNote> cnStatusList) {

		RealmList<CnDeliveryStatus> results = new RealmList<>();

		// A null input yields an empty list instead of an exception.
		if (cnStatusList != null) {
			for (ConsignmentNote cnInfo : cnStatusList) {
				results.add(new CnDeliveryStatus(cnInfo));
			}
		}

		return results;
	}

	public static void removeScanHistoryByCn(final String caller, final String cn) {
		Realm realm = Realm.getInstance(getRealm());

		realm.beginTransaction();

		RealmQuery<CnDeliveryStatus> query = realm.where(CnDeliveryStatus.class);
		query.equalTo("consignmentNote", cn);
		RealmResults<CnDeliveryStatus> cnScanHistory = query.findAll();

		if (cnScanHistory.size() > 0) {

			try {
				cnScanHistory.deleteAllFromRealm();

			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().log("removeScanHistoryByCn fail. Date:" + new Date());
				FirebaseCrashlytics.getInstance().recordException(new GDexRealmException(caller + ".removeScanHistoryByCn() ", e));
			}
		}

		realm.commitTransaction();
		realm.close();
	}

	public static void updateScanHistory(final String caller, final String cn,
	                                     final ConsignmentNote newInfo) {

		Realm realm = Realm.getInstance(getRealm());

		realm.beginTransaction();

		RealmQuery<CnDeliveryStatus> query = realm.where(CnDeliveryStatus.class);
		query.equalTo("consignmentNote", cn);
		// Only the first row with this note number is changed. If none exists, nothing is created
		// and the empty transaction is still committed.
		CnDeliveryStatus cnScanHistory = query.findFirst();

		if (cnScanHistory != null) {

			try {
				cnScanHistory.setFirstScanDateTime(newInfo.getFirstScanDate());

				// lastUpdateDateTime takes the device's current time, not a value from newInfo.
				cnScanHistory.setLastUpdateDateTime(new Date());

				cnScanHistory.setCnValid(newInfo.isValid());

				// Each status maps to a display string. UNDL is shown as "In Transit", the same as
				// IN_TRANSIT. Any status not listed here, including null, clears the stored
				// string.
				if (CourierEnums.ShipmentStatus.PENDING == newInfo.getStatus()) {
					cnScanHistory.setConsignmentNoteStatus("Pending");

				} else if (CourierEnums.ShipmentStatus.PICKUP == newInfo.getStatus()) {
					cnScanHistory.setConsignmentNoteStatus("Pickup");

				} else if (CourierEnums.ShipmentStatus.IN_TRANSIT == newInfo.getStatus()) {
					cnScanHistory.setConsignmentNoteStatus("In Transit");

				} else if (CourierEnums.ShipmentStatus.OFD == newInfo.getStatus()) {
					cnScanHistory.setConsignmentNoteStatus("Out For Delivery");

				} else if (CourierEnums.ShipmentStatus.POD == newInfo.getStatus()) {
					cnScanHistory.setConsignmentNoteStatus("Delivered");

				} else if (CourierEnums.ShipmentStatus.RTS == newInfo.getStatus()) {
					cnScanHistory.setConsignmentNoteStatus("Return To Shipper");

				} else if (CourierEnums.ShipmentStatus.CLAIM == newInfo.getStatus()) {
					cnScanHistory.setConsignmentNoteStatus("Claim");

				} else if (CourierEnums.ShipmentStatus.UNDL == newInfo.getStatus()) {
					cnScanHistory.setConsignmentNoteStatus("In Transit");

				} else {
					cnScanHistory.setConsignmentNoteStatus(null);
				}

				// The setters above already changed the managed row inside the open transaction;
				// insertOrUpdate then writes the same object again before the commit.
				realm.insertOrUpdate(cnScanHistory);

			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().log("updateScanHistoryInfoByCnInfo() fail. Date:" + new Date());
				FirebaseCrashlytics.getInstance().recordException(new GDexRealmException(caller + ".updateScanHistoryInfoByCnInfo() ",
				                                                e));
			}
		}

		realm.commitTransaction();
		realm.close();
	}
}
