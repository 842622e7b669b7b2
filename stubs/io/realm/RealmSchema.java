// Stand-in for io.realm.RealmSchema (see Realm.java): the classes of a schema, by name.
package io.realm;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RealmSchema {

	private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

	public Set<RealmObjectSchema> getAll() {
		return new LinkedHashSet<>(classes.values());
	}

	/**
	 * Unlike Realm, this stub accepts a null or empty class name.
	 */
	public RealmObjectSchema create(String className) {
		if (classes.containsKey(className)) {
			throw new IllegalArgumentException("Class already exists: " + className);
		}
		RealmObjectSchema objectSchema = new RealmObjectSchema(className);
		classes.put(className, objectSchema);
		return objectSchema;
	}

	public RealmObjectSchema get(String className) {
		return classes.get(className);
	}
}
