package app.realm.model;

import io.realm.RealmObject;
import io.realm.n0;

/**
 * Stored bookmark of a station, holding its numeric id and its display name.
 */
public class RealmBookmarkStation extends RealmObject implements n0 {

	private int stationId;
	private String stationName;

	public RealmBookmarkStation() {
	}

	/**
	 * Values go through the accessors, as the other model constructors do.
	 */
	public RealmBookmarkStation(int stationId, String stationName) {
		d(stationId);
		f(stationName);
	}

	@Override
	public int c() {
		return stationId;
	}

	@Override
	public void d(int stationId) {
		this.stationId = stationId;
	}

	@Override
	public String h() {
		return stationName;
	}

	@Override
	public void f(String stationName) {
		this.stationName = stationName;
	}
}
