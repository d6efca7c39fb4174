// Stands in for Realm's RealmQuery (io.realm): filters the kept objects of one class.
package io.realm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<E> matches;

    RealmQuery(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        matches = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Realm.lookedUpBy.put(clazz, fieldName);
        for (Iterator<E> it = matches.iterator(); it.hasNext(); ) {
            Object fieldValue = Realm.fieldValue(it.next(), fieldName);
            if (value == null ? fieldValue != null : !value.equals(fieldValue)) it.remove();
        }
        return this;
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }
}
