/*
 * Supplies the one RealmConfiguration that every Db class here inherits and opens its Realm with.
 */
package app.db;

import app.realm.model.BookmarkStationMigration;

import io.realm.RealmConfiguration;

public class RealmProvider {

	private static RealmConfiguration realmConfiguration;

	// Builds the shared Realm configuration once and reuses it.
	public static synchronized RealmConfiguration getRealm() {
		if (realmConfiguration == null) {
			RealmConfiguration.Builder configuration = new RealmConfiguration.Builder();
			configuration.name("GDexDb.realm");
			configuration.migration(new BookmarkStationMigration());
			// A schema change needs this version raised and a matching step in
			// BookmarkStationMigration, which Realm runs when it opens an older file.
			configuration.schemaVersion(2L);
			realmConfiguration = configuration.build();
		}

		return realmConfiguration;
	}
}
