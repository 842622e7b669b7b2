// Stand-in for io.realm.RealmModel (see Realm.java): the marker type of stored classes.
package io.realm;

public interface RealmModel {
}
