// Stand-in for io.realm.RealmConfiguration (see Realm.java): the in-memory store has no file, schema
// version or migration to run, so the builder takes the settings the app gives and keeps none.
package io.realm;

public class RealmConfiguration {

	private RealmConfiguration() {
	}

	public static class Builder {

		public Builder name(String name) {
			return this;
		}

		public Builder schemaVersion(long schemaVersion) {
			return this;
		}

		public Builder migration(RealmMigration migration) {
			return this;
		}

		public RealmConfiguration build() {
			return new RealmConfiguration();
		}
	}
}
