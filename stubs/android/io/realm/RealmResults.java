// Stand-in for Realm's RealmResults (see Realm.java): the objects a query found. Removing one
// (remove, removeLast, clear) deletes it from the Realm, inside a transaction.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<RealmObject> table;
    private final List<E> found;

    RealmResults(Realm realm, List<RealmObject> table, List<E> found) {
        this.realm = realm;
        this.table = table;
        this.found = found;
    }

    @Override
    public E get(int location) {
        return found.get(location);
    }

    @Override
    public int size() {
        return found.size();
    }

    @Override
    public E remove(int location) {
        realm.checkInTransaction();
        E removed = found.remove(location);
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == removed) {
                table.remove(i);
                break;
            }
        }
        return removed;
    }

    /** Removes the last object, if there is one. */
    public void removeLast() {
        realm.checkInTransaction();
        if (!found.isEmpty()) {
            remove(found.size() - 1);
        }
    }
}
