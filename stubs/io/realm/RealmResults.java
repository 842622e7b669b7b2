// Stand-in for io.realm.RealmResults (see Realm.java): the stored objects a query found.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {

	private final Class<E> clazz;

	RealmResults(Class<E> clazz, List<E> rows) {
		super(rows);
		this.clazz = clazz;
	}

	/**
	 * Needs no open transaction here; the real call throws without one.
	 */
	public boolean deleteAllFromRealm() {
		boolean deleted = false;
		synchronized (Realm.class) {
			List<Object> table = Realm.table(clazz);
			for (E row : this) {
				for (int i = 0; i < table.size(); i++) {
					if (table.get(i) == row) {
						table.remove(i);
						deleted = true;
						break;
					}
				}
			}
		}
		clear();
		return deleted;
	}
}
