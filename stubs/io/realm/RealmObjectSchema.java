// Stand-in for io.realm.RealmObjectSchema (see Realm.java): a class's fields and indexes, and
// transform over its (dynamic) objects.
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {

	private final String className;
	private final Map<String, Class<?>> fields = new LinkedHashMap<>();
	private final Set<String> indexes = new LinkedHashSet<>();
	private final List<DynamicRealmObject> objects = new ArrayList<>();

	RealmObjectSchema(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
		if (fields.containsKey(fieldName)) {
			throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
		}
		fields.put(fieldName, fieldType);
		return this;
	}

	public RealmObjectSchema addIndex(String fieldName) {
		if (!fields.containsKey(fieldName)) {
			throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
		}
		indexes.add(fieldName);
		return this;
	}

	public RealmObjectSchema transform(Function function) {
		for (DynamicRealmObject object : objects) {
			function.apply(object);
		}
		return this;
	}

	public interface Function {

		void apply(DynamicRealmObject obj);
	}
}
