// Stand-in for io.realm.DynamicRealmObject (see Realm.java): an object read and written by field
// name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class DynamicRealmObject {

	private final Map<String, Object> values = new HashMap<>();

	public void set(String fieldName, Object value) {
		values.put(fieldName, value);
	}
}
