package io.realm;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Realm's query: all objects of one class in the in-memory store. */
public class RealmQuery<E extends RealmObject> {
    private final List<RealmObject> objects;
    private final Class<E> type;

    RealmQuery(List<RealmObject> objects, Class<E> type) {
        this.objects = objects;
        this.type = type;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<E>();
        for (RealmObject object : objects) {
            if (type.isInstance(object)) {
                found.add(type.cast(object));
            }
        }
        return new RealmResults<E>(found);
    }
}
