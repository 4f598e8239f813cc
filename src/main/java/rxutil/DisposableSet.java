/*
 * Keeps distinct items in insertion order; add and remove report whether the set changed, and keys
 * returns them as an array.
 */
package rxutil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The set a composite disposable keeps its children in.
 */
public final class DisposableSet<T> {
    /**
     * A duplicate add returns false and leaves the order unchanged.
     */
    private final Set<T> items = new LinkedHashSet<>();

    public boolean add(T item) {
        return items.add(item);
    }

    public boolean remove(T item) {
        return items.remove(item);
    }

    public int size() {
        return items.size();
    }

    public Object[] keys() {
        return items.toArray();
    }
}
