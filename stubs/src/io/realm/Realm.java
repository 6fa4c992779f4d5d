package io.realm;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Realm: a small in-memory object store, one per process. */
public class Realm {
    private static final Realm DEFAULT = new Realm();
    private final List<RealmObject> objects = new ArrayList<RealmObject>();

    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<E>(objects, type);
    }
}
