/*
 * Realm record of a bookmarked station, holding its id and name. The field names and types match
 * the class BookmarkStationMigration creates at version 1, where stationId is also indexed.
 */
package app.realm.model;

import io.realm.RealmObject;
import io.realm.app_realm_model_RealmBookmarkStationRealmProxyInterface;

public class RealmBookmarkStation extends RealmObject implements app_realm_model_RealmBookmarkStationRealmProxyInterface {

	private int stationId;
	private String stationName;

	public RealmBookmarkStation() {
	}

	/**
	 * Values are stored as given; a null name is kept.
	 */
	public RealmBookmarkStation(int stationId, String stationName) {
		realmSet$stationId(stationId);
		realmSet$stationName(stationName);
	}

	@Override
	public int realmGet$stationId() {
		return stationId;
	}

	@Override
	public void realmSet$stationId(int stationId) {
		this.stationId = stationId;
	}

	@Override
	public String realmGet$stationName() {
		return stationName;
	}

	@Override
	public void realmSet$stationName(String stationName) {
		this.stationName = stationName;
	}
}
