// Stand-in for io.realm.RealmQuery (see Realm.java): conditions and sorting read the model's
// fields by name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {

	private final Class<E> clazz;
	private final List<Object[]> conditions = new ArrayList<>();
	private String sortField;
	private Sort sortOrder;

	RealmQuery(Class<E> clazz) {
		this.clazz = clazz;
	}

	public RealmQuery<E> equalTo(String fieldName, String value) {
		return addCondition(fieldName, value);
	}

	public RealmQuery<E> equalTo(String fieldName, Integer value) {
		return addCondition(fieldName, value);
	}

	public RealmQuery<E> equalTo(String fieldName, Boolean value) {
		return addCondition(fieldName, value);
	}

	/**
	 * Checks only that the field exists, so a value of another type never matches; the real query
	 * throws IllegalArgumentException in that case.
	 */
	private RealmQuery<E> addCondition(String fieldName, Object value) {
		field(fieldName);
		conditions.add(new Object[]{fieldName, value});
		return this;
	}

	public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
		field(fieldName);
		this.sortField = fieldName;
		this.sortOrder = sortOrder;
		return this;
	}

	public long count() {
		return findAll().size();
	}

	public E findFirst() {
		RealmResults<E> results = findAll();
		return results.isEmpty() ? null : results.get(0);
	}

	@SuppressWarnings("unchecked")
	public RealmResults<E> findAll() {
		List<E> rows = new ArrayList<>();
		synchronized (Realm.class) {
			for (Object row : Realm.table(clazz)) {
				if (matches(row)) {
					// Adds the stored objects themselves, so an edit to a result changes the store
					// at once and needs no transaction, unlike a real managed object.
					rows.add((E) row);
				}
			}
		}
		if (sortField != null) {
			Comparator<E> comparator = new Comparator<E>() {
				@Override
				@SuppressWarnings({"unchecked", "rawtypes"})
				public int compare(E a, E b) {
					Comparable x = (Comparable) value(a, sortField);
					Comparable y = (Comparable) value(b, sortField);
					if (x == null || y == null) {
						return x == y ? 0 : (x == null ? -1 : 1);
					}
					return x.compareTo(y);
				}
			};
			Collections.sort(rows, sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
		}
		return new RealmResults<>(clazz, rows);
	}

	private boolean matches(Object row) {
		for (Object[] condition : conditions) {
			if (!Objects.equals(value(row, (String) condition[0]), condition[1])) {
				return false;
			}
		}
		return true;
	}

	private Object value(Object row, String fieldName) {
		try {
			return field(fieldName).get(row);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private Field field(String fieldName) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException ignored) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' does not exist in class '"
			+ clazz.getSimpleName() + "'");
	}
}
