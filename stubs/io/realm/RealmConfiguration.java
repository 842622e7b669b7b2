// Stand-in for io.realm.RealmConfiguration (see Realm.java): keeps the settings the app gives.
// The in-memory store has no file, so the schema version and migration are only kept.
package io.realm;

public class RealmConfiguration {

	private final String name;
	private final long schemaVersion;
	private final RealmMigration migration;

	private RealmConfiguration(Builder builder) {
		this.name = builder.name;
		this.schemaVersion = builder.schemaVersion;
		this.migration = builder.migration;
	}

	public String getRealmFileName() {
		return name;
	}

	public long getSchemaVersion() {
		return schemaVersion;
	}

	public RealmMigration getMigration() {
		return migration;
	}

	public static class Builder {

		private String name = "default.realm";
		private long schemaVersion;
		private RealmMigration migration;

		public Builder name(String name) {
			this.name = name;
			return this;
		}

		public Builder schemaVersion(long schemaVersion) {
			this.schemaVersion = schemaVersion;
			return this;
		}

		public Builder migration(RealmMigration migration) {
			this.migration = migration;
			return this;
		}

		public RealmConfiguration build() {
			return new RealmConfiguration(this);
		}
	}
}
