package app.util2;

import java.util.ArrayList;
import java.util.List;

/**
 * A shallow copy of a list, so the copy can be walked while the original changes.
 */
public class ListCopier {
    public static <T> List<T> copyList(List<T> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
