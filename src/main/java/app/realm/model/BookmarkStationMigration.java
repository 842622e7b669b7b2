/*
 * Upgrades the on-device Realm schema when its stored version is older than the code's. migrate
 * logs both versions to Crashlytics and treats any version below 1 as 1. At version 1 it adds the
 * RealmBookmarkStation class with an indexed int stationId and a String stationName. equals and
 * hashCode make every instance interchangeable.
 */
package app.realm.model;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class BookmarkStationMigration implements RealmMigration {

	@Override
	public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
		com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Current oldVersion Realm - Old version :" + oldVersion + "\nNewVersion : " + newVersion);
		RealmSchema schema = realm.getSchema();
		schema.getAll();
		// Versions below 1 are clamped so they take the version-1 step too; e.g. 0 becomes 1 and
		// the class is created, while 2 skips the block entirely.
		if (oldVersion < 1)
			oldVersion = 1;
		if (oldVersion == 1) {
			schema.create("RealmBookmarkStation");
			RealmObjectSchema realmBookmarkStation = schema.get("RealmBookmarkStation");
			if (realmBookmarkStation != null) {
				realmBookmarkStation.addField("stationId", int.class).transform(new RealmObjectSchema.Function() {
					@Override
					public void apply(DynamicRealmObject obj) {
						obj.set("stationId", null);
					}
				}).addIndex("stationId").addField("stationName", String.class).transform(new RealmObjectSchema.Function() {
					@Override
					public void apply(DynamicRealmObject obj) {
						obj.set("stationName", null);
					}
				});
			}
		}

	}


	/**
	 * Any two instances compare equal, so code that compares migrations by equals treats separate
	 * instances as the same; hashCode returns a constant to agree with that.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof BookmarkStationMigration;
	}

	@Override
	public int hashCode() {
		return 37;
	}
}
