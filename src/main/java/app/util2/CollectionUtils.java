/*
 * Utility methods for null-tolerant collection checks and in-place cleanup. Null collections count
 * as empty with size 0. removeNulls and copyNonEmpty are the only methods that change a
 * collection.
 */
package app.util2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Iterator;

/**
 * Utils methods for collections.
 */
public class CollectionUtils {
    public static void removeNulls(@NonNull Collection<?> lst) {
        // A null or empty collection returns at once, so null is tolerated despite the annotation.
        if (isNullOrEmpty(lst)) return;

        // Removing through the iterator avoids a ConcurrentModificationException. A collection
        // whose iterator cannot remove throws only when it actually meets a null.
        Iterator<?> iterator = lst.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item == null) {
                iterator.remove();
            }
        }
    }

    public static <T> void copyNonEmpty(@NonNull Collection<T> source, @NonNull Collection<T> target) {
        // Skips nulls and strings that StringUtils.isEmpty reports as empty. Everything else is
        // appended in iteration order, and whether duplicates survive depends on the target
        // collection.
        for (Object item : source) {
            if (item == null) {
                continue;
            }
            if (item instanceof String) {
                if (StringUtils.isEmpty((String) item)) {
                    continue;
                }
            }
            target.add((T) item);
        }
    }

    public static boolean containsSafe(@Nullable Collection<?> collection, Object element) {
        if (collection == null) return false;
        return collection.contains(element);
    }

    public static int sizeSafe(@Nullable Collection<?> collection) {
        if (collection == null) return 0;
        return collection.size();
    }

    public static boolean isNullOrEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * isEmpty and size are aliases that delegate to isNullOrEmpty and sizeSafe.
     */
    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return isNullOrEmpty(collection);
    }

    public static int size(@Nullable Collection<?> collection) {
        return sizeSafe(collection);
    }
}
