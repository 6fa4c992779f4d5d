package io.realm;

/** Stand-in for Realm's model superclass. */
public abstract class RealmObject {
}
