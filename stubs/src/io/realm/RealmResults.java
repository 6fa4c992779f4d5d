package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/** Stand-in for Realm's query results: a list of the stored objects. */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    RealmResults(Collection<E> items) {
        super(items);
    }
}
