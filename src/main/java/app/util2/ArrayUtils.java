/*
 * Copies a collection into a new array sized to it, whose runtime element type is the given class.
 */
package app.util2;

import androidx.annotation.NonNull;

import java.lang.reflect.Array;
import java.util.Collection;

public class ArrayUtils {
    public static <T> T[] toTypedArray(@NonNull Collection<T> input, Class<T> cls) {
        T[] items = (T[]) Array.newInstance(cls, input.size());
        input.toArray(items);
        return items;
    }
}
