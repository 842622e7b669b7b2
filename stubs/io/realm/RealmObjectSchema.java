// Stand-in for io.realm.RealmObjectSchema (see Realm.java): a class's fields. A schema
// made by a migration here holds no objects, so transform has none to visit.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {

	private final String className;
	private final Map<String, Class<?>> fields = new LinkedHashMap<>();

	RealmObjectSchema(String className) {
		this.className = className;
	}

	public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
		if (fields.containsKey(fieldName)) {
			throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
		}
		fields.put(fieldName, fieldType);
		return this;
	}

	/**
	 * Records no index, so indexing a field twice passes here, while the real schema throws
	 * IllegalStateException.
	 */
	public RealmObjectSchema addIndex(String fieldName) {
		if (!fields.containsKey(fieldName)) {
			throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
		}
		return this;
	}

	public RealmObjectSchema transform(Function function) {
		return this;
	}

	public interface Function {

		void apply(DynamicRealmObject obj);
	}
}
