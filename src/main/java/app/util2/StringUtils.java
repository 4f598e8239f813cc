/*
 * Null-tolerant string helpers built on android.text.TextUtils; several public names, such as
 * equals, contains and isEqual, are aliases that forward to another helper.
 */
package app.util2;

import android.text.TextUtils;

public class StringUtils {
    public static String trimOrEmpty(String s) {
        // Null and empty give ""; whitespace-only input trims to "".
        if (isEmpty(s)) {
            return "";
        }
        return s.trim();
    }

    public static boolean equalsObjects(Object a, Object b) {
        if (a != null && a == b) {
            // 引用同一对象，必然内容相同
            return true;
        }
        if ((a instanceof String) && (b instanceof String)) {
            // 运行时类型都是String，按内容比较
            return equalsString((String) a, (String) b);
        }
        // 双null或（非String、非同对象）均不等
        return false;
    }

    public static boolean equalsString(String a, String b) {
        // TextUtils.equals treats two nulls as equal, so equalsString(null, null) is true while
        // equalsObjects(null, null) is false.
        return TextUtils.equals(a, b);
    }

    public static boolean endsWith(String s, String end) {
        if (isEmpty(s)) {
            return false;
        }
        return s.endsWith(end);
    }

    public static boolean startsWith(String s, String start) {
        if (isEmpty(s)) {
            return false;
        }
        return s.startsWith(start);
    }

    public static boolean containsAny(String s, String... ss) {
        if (isEmpty(s)) {
            return false;
        }
        // A null s returns false early; entries of ss must not be null, since String.contains
        // rejects null.
        for (String src : ss) {
            if (s.contains(src)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equalsAny(String s, String... ss) {
        for (String src : ss) {
            // A null s matches a null entry.
            if (equalsString(s, src)) {
                return true;
            }
        }
        return false;
    }

    public static String capitalize(String s) {
        if (isEmpty(s)) {
            return s;
        }
        try {
            // First letter upper and the rest lower, using the default locale: "hELLO" becomes
            // "Hello".
            s = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
        } catch (Throwable ignore) {
        }
        return s;
    }

    public static boolean isNullOrEmpty(Object obj) {
        // A non-null object counts as empty only when its toString returns "".
        return obj == null || isEmpty(String.valueOf(obj));
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static String toStringSafe(Object obj) {
        if (obj == null) {
            return "";
        }
        return obj.toString();
    }

    public static boolean isInteger(String str) {
        try {
            // Accepts a leading sign; null, blanks and values outside int range such as
            // "2147483648" give false.
            Integer.valueOf(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isEqual(Object a, Object b) {
        return equalsObjects(a, b);
    }

    public static boolean equals(String a, String b) {
        return equalsString(a, b);
    }

    public static boolean contains(String s, String part) {
        return containsAny(s, part);
    }
}
