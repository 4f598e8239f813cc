package app.callback;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Receives what a loader delivers: the loaded list with its two flags, a failure with the list so
 * far and a message, or a preview list shown before the load ends. Each of the three has several
 * names; an implementation overrides one name of each, and calling any name of the three reaches
 * that override.
 */
public interface PackLoadCallback<T> {
    default void onLoaded(boolean first, boolean second, List<T> list) {
        if (Forward.enter(this)) {
            try {
                onSuccess(first, second, list);
                onLoadSuccess(first, second, list);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onSuccess(boolean first, boolean second, List<T> list) {
        if (Forward.enter(this)) {
            try {
                onLoaded(first, second, list);
                onLoadSuccess(first, second, list);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onLoadSuccess(boolean first, boolean second, List<T> list) {
        if (Forward.enter(this)) {
            try {
                onLoaded(first, second, list);
                onSuccess(first, second, list);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onError(List<T> list, String msg) {
        if (Forward.enter(this)) {
            try {
                onFailure(list, msg);
                onFailed(list, msg);
                onLoadFailed(list, msg);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onFailure(List<T> list, String msg) {
        if (Forward.enter(this)) {
            try {
                onError(list, msg);
                onFailed(list, msg);
                onLoadFailed(list, msg);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onFailed(List<T> list, String msg) {
        if (Forward.enter(this)) {
            try {
                onError(list, msg);
                onFailure(list, msg);
                onLoadFailed(list, msg);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onLoadFailed(List<T> list, String msg) {
        if (Forward.enter(this)) {
            try {
                onError(list, msg);
                onFailure(list, msg);
                onFailed(list, msg);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onPreview(List<T> list) {
        if (Forward.enter(this)) {
            try {
                onPreviewLoaded(list);
                onCache(list);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onPreviewLoaded(List<T> list) {
        if (Forward.enter(this)) {
            try {
                onPreview(list);
                onCache(list);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onCache(List<T> list) {
        if (Forward.enter(this)) {
            try {
                onPreview(list);
                onPreviewLoaded(list);
            } finally {
                Forward.exit(this);
            }
        }
    }

    /**
     * Marks, per thread and callback, that a call is being handed from one name to the others, so
     * a name not overridden stops there instead of handing it on again.
     */
    final class Forward {
        private static final ThreadLocal<Set<Object>> ACTIVE =
                ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));

        static boolean enter(Object callback) {
            return ACTIVE.get().add(callback);
        }

        static void exit(Object callback) {
            ACTIVE.get().remove(callback);
        }
    }
}
