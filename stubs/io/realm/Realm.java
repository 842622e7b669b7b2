// Stand-in for io.realm.Realm (the served Realm needs Android-only native code that cannot load on
// the JVM): an in-memory store with only the members the app calls. All instances share one list of
// objects per model class; Realm.init(context) empties it. Change listeners are called on the main
// looper after each commitTransaction.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

	private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
	private static final List<Realm> OPEN_WITH_LISTENERS = new ArrayList<>();

	private final List<RealmChangeListener<Realm>> listeners = new ArrayList<>();
	private boolean inTransaction;
	private boolean closed;

	private Realm() {
	}

	public static synchronized void init(Context context) {
		STORE.clear();
		OPEN_WITH_LISTENERS.clear();
	}

	public static Realm getInstance(RealmConfiguration configuration) {
		// Ignores the configuration and makes a new instance on each call; the real Realm hands
		// back a cached, reference-counted instance per thread.
		return new Realm();
	}

	static synchronized List<Object> table(Class<?> clazz) {
		List<Object> rows = STORE.get(clazz);
		if (rows == null) {
			rows = new ArrayList<>();
			STORE.put(clazz, rows);
		}
		return rows;
	}

	public void beginTransaction() {
		checkOpen();
		if (inTransaction) {
			throw new IllegalStateException("The Realm is already in a write transaction");
		}
		inTransaction = true;
	}

	public void commitTransaction() {
		checkInTransaction();
		inTransaction = false;
		final List<Realm> realms;
		synchronized (Realm.class) {
			realms = new ArrayList<>(OPEN_WITH_LISTENERS);
		}
		Handler handler = new Handler(Looper.getMainLooper());
		for (final Realm realm : realms) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (RealmChangeListener<Realm> listener : new ArrayList<>(realm.listeners)) {
						if (!realm.closed) {
							listener.onChange(realm);
						}
					}
				}
			});
		}
	}

	public void close() {
		closed = true;
		synchronized (Realm.class) {
			OPEN_WITH_LISTENERS.remove(this);
		}
	}

	public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
		checkOpen();
		return new RealmQuery<>(clazz);
	}

	public void delete(Class<? extends RealmModel> clazz) {
		checkInTransaction();
		synchronized (Realm.class) {
			table(clazz).clear();
		}
	}

	public void insert(RealmModel object) {
		checkInTransaction();
		synchronized (Realm.class) {
			table(object.getClass()).add(copy(object));
		}
	}

	public void insert(Collection<? extends RealmModel> objects) {
		for (RealmModel object : objects) {
			insert(object);
		}
	}

	/**
	 * Without a primary key, a managed object is already stored: nothing to do. Other objects are
	 * inserted.
	 */
	public void insertOrUpdate(RealmModel object) {
		checkInTransaction();
		synchronized (Realm.class) {
			for (Object row : table(object.getClass())) {
				if (row == object) {
					return;
				}
			}
		}
		insert(object);
	}

	/**
	 * Copies unmanaged objects too, which the real copyFromRealm rejects with
	 * IllegalArgumentException.
	 */
	public <E extends RealmModel> E copyFromRealm(E object) {
		checkOpen();
		return copy(object);
	}

	public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
		checkOpen();
		List<E> copies = new ArrayList<>();
		for (E object : objects) {
			copies.add(copy(object));
		}
		return copies;
	}

	public void addChangeListener(RealmChangeListener<Realm> listener) {
		checkOpen();
		listeners.add(listener);
		synchronized (Realm.class) {
			if (!OPEN_WITH_LISTENERS.contains(this)) {
				OPEN_WITH_LISTENERS.add(this);
			}
		}
	}

	public void removeChangeListener(RealmChangeListener<Realm> listener) {
		listeners.remove(listener);
	}

	@SuppressWarnings("unchecked")
	private static <E> E copy(E object) {
		try {
			Object copy = object.getClass().getConstructor().newInstance();
			for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers())) {
						field.setAccessible(true);
						// The copy is shallow: list and object fields stay shared with the source,
						// while the real Realm copies linked data too.
						field.set(copy, field.get(object));
					}
				}
			}
			return (E) copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Not a Realm model: " + object.getClass(), e);
		}
	}

	/**
	 * Checks only the closed flag; the real Realm also throws when an instance is used on a thread
	 * other than its own.
	 */
	private void checkOpen() {
		if (closed) {
			throw new IllegalStateException("This Realm instance has already been closed");
		}
	}

	private void checkInTransaction() {
		checkOpen();
		if (!inTransaction) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
		}
	}
}
