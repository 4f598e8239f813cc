package app.nav;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Hears from the login sheet: whether the user is now logged in, a result tag, and an action
 * code. Each has several names; an implementation overrides one name of each, and calling any
 * name reaches that override.
 */
public interface LoginListener {
    default void onLoginResult(boolean loggedIn) {
        if (Forward.enter(this)) {
            try {
                onEnabledChanged(loggedIn);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onEnabledChanged(boolean loggedIn) {
        if (Forward.enter(this)) {
            try {
                onLoginResult(loggedIn);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onEvent(String tag) {
        if (Forward.enter(this)) {
            try {
                onType(tag);
                onResult(tag);
                onResultTag(tag);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onType(String tag) {
        if (Forward.enter(this)) {
            try {
                onEvent(tag);
                onResult(tag);
                onResultTag(tag);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onResult(String tag) {
        if (Forward.enter(this)) {
            try {
                onEvent(tag);
                onType(tag);
                onResultTag(tag);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onResultTag(String tag) {
        if (Forward.enter(this)) {
            try {
                onEvent(tag);
                onType(tag);
                onResult(tag);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onAction(int code) {
        if (Forward.enter(this)) {
            try {
                onResultCode(code);
            } finally {
                Forward.exit(this);
            }
        }
    }

    default void onResultCode(int code) {
        if (Forward.enter(this)) {
            try {
                onAction(code);
            } finally {
                Forward.exit(this);
            }
        }
    }

    /**
     * Marks, per thread and listener, that a call is being handed from one name to the others.
     */
    final class Forward {
        private static final ThreadLocal<Set<Object>> ACTIVE =
                ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));

        static boolean enter(Object listener) {
            return ACTIVE.get().add(listener);
        }

        static void exit(Object listener) {
            ACTIVE.get().remove(listener);
        }
    }
}
