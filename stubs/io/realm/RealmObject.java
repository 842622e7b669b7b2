// Stand-in for io.realm.RealmObject (see Realm.java): the base class of the app's models.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
