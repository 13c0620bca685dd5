// Stand-in for the Realm database (io.realm, the 0.8x API the app calls). Realm's engine is native
// and does not run on the JVM: this keeps the app's default Realm in memory, one per application,
// with its queries, copies and deletes done for real; writes must happen inside a transaction.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Realm {
    private static final Map<Context, Map<Class<?>, List<RealmObject>>> STORES = new WeakHashMap<>();

    private final Map<Class<?>, List<RealmObject>> store;
    private boolean inTransaction;

    private Realm(Map<Class<?>, List<RealmObject>> store) {
        this.store = store;
    }

    /** The app's default Realm. */
    public static Realm getInstance(Context context) {
        synchronized (STORES) {
            Context app = context.getApplicationContext();
            Map<Class<?>, List<RealmObject>> store = STORES.get(app);
            if (store == null) {
                store = new HashMap<>();
                STORES.put(app, store);
            }
            return new Realm(store);
        }
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("A transaction is already in progress");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("No transaction in progress");
        }
        inTransaction = false;
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        table(object.getClass()).add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> rows = store.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            store.put(clazz, rows);
        }
        return rows;
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
