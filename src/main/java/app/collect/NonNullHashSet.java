/*
 * Rejects null elements in add by returning false; other elements are added as HashSet does.
 */
package app.collect;

import java.util.HashSet;

/**
 * add null will not crash
 */
public class NonNullHashSet<E> extends HashSet<E> {
    @Override
    public boolean add(E object) {
        if (object == null) {
            return false;
        }
        return super.add(object);
    }
}
