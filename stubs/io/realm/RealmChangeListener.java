// Stand-in for io.realm.RealmChangeListener (see Realm.java).
package io.realm;

public interface RealmChangeListener<T> {

	void onChange(T t);
}
