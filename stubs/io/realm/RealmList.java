// Stand-in for io.realm.RealmList (see Realm.java): an unmanaged list of models.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
