// Stand-in for io.realm.DynamicRealmObject (see Realm.java): an object a migration sets by field
// name; the in-memory store never hands one out (see RealmObjectSchema).
package io.realm;

public class DynamicRealmObject {

	/**
	 * Does nothing here; the real object writes the field.
	 */
	public void set(String fieldName, Object value) {
	}
}
