// Stands in for Realm's RealmObject (io.realm): the base class of the objects a Realm keeps.
package io.realm;

public abstract class RealmObject {
}
