/*
 * Static helpers for comparing primitives, equality that accepts null, argument checks and a
 * shared identity function.
 */
package app.util;

import functions.Function;

import java.util.Objects;

public final class Preconditions {
    public static int compareInts(int x, int y) {
        // Compares without subtracting, so extreme inputs such as Integer.MIN_VALUE and 1 can't
        // overflow the result.
        return x < y ? -1 : x > y ? 1 : 0;
    }

    public static int compareLongs(long x, long y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }

    public static boolean equalsSafe(Object left, Object right) {
        // Two nulls are equal, and a null left side with a non-null right gives false; otherwise
        // the left object's equals decides.
        return left == right ? true : (left != null && left.equals(right));
    }

    public static <T> T checkNotNull(T object, String message) {
        return Objects.requireNonNull(object, message);
    }

    /**
     * Zero and negative values throw: checkPositive(0, "size") fails with "size > 0 required but
     * it was 0".
     */
    public static int checkPositive(int value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }

        return value;
    }

    static final Function<Object, Object> IDENTITY = new IdentityFunction();

    static final class IdentityFunction implements Function<Object, Object> {
        @Override
        public Object apply(Object v) {
            return v;
        }
    }
}
