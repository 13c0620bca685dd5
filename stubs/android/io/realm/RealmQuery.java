// Stand-in for Realm's RealmQuery (see Realm.java): filters the stored objects of one class by
// their fields' values.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                fields.add(field);
                values.add(value);
                return this;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
    }

    public RealmResults<E> findAll() {
        List<RealmObject> table = realm.table(clazz);
        List<E> found = new ArrayList<>();
        for (RealmObject o : table) {
            if (matches(o)) {
                found.add(clazz.cast(o));
            }
        }
        // A snapshot, unlike Realm's auto-updating results: objects added to the Realm later never
        // appear in it.
        return new RealmResults<>(realm, table, found);
    }

    /** The first match, or null. */
    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private boolean matches(RealmObject o) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                if (!values.get(i).equals(fields.get(i).get(o))) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
