/*
 * Stores every value as a string under its key, with an optional expiry time kept under a second
 * key made by prefixing EXPIRE. The single-value get is the one read path: it drops both keys once
 * the expiry has passed, and every typed getter, counter and array method reads through it. Writes
 * go through the two-argument put, which clears the old expiry first. Array methods encode lists
 * as JSON text in putArray and decode them in getArray. The many alias methods only delegate, and
 * the synchronized ones lock the one shared instance.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import core.AppContext;

/**
 * The app's persistent key-value store. Every value is kept as text in one SharedPreferences
 * file, so a value written with one type can be read back with another; arrays are kept as JSON
 * arrays. A value put with a lifetime (in ms) reads as absent once that lifetime has passed.
 */
public class Prefs {
    private static final String FILE = "app_prefs";
    /**
     * The expiry is a long stored under this prefix plus the key; e.g. key "x" put with lifetime
     * 1000 at time 5000 stores 6000 under EXPIRE + "x".
     */
    private static final String EXPIRE = "@expire_at:";
    /**
     * Each static accessor below returns this same object.
     */
    public static final Prefs instance = new Prefs();

    public static Prefs getInstance() {
        return instance;
    }

    public static Prefs getStore() {
        return instance;
    }

    public static Prefs store() {
        return instance;
    }

    public static Prefs get() {
        return instance;
    }

    public static Prefs getPrefs() {
        return instance;
    }

    /**
     * Looked up from AppContext's context on each call rather than cached in a field.
     */
    private SharedPreferences sp() {
        return AppContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    // ---- single values

    public synchronized void put(String key, Object value) {
        // Clearing the expiry here means a plain put turns an earlier timed value into a permanent
        // one; the timed put adds its expiry back afterwards.
        SharedPreferences.Editor editor = sp().edit().remove(EXPIRE + key);
        // A null value deletes the key rather than storing the text "null".
        if (value == null) {
            editor.remove(key);
        } else {
            // String.valueOf turns numbers and booleans into text, e.g. 42 becomes "42" and true
            // becomes "true", which getLong and getBoolean parse back.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * A lifetime of 0 or less keeps the value with no end.
     */
    public synchronized void put(String key, long lifetimeMs, Object value) {
        // The value and its expiry are written by two separate apply calls; the expiry is an
        // absolute wall-clock time, e.g. lifetime 60000 at time 1000 stores 61000.
        put(key, value);
        if (lifetimeMs > 0) {
            sp().edit().putLong(EXPIRE + key, System.currentTimeMillis() + lifetimeMs).apply();
        }
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    /**
     * Returns true unconditionally; the result does not report whether the write succeeded.
     */
    public boolean putWithExpiry(String key, long lifetimeMs, Object value) {
        put(key, lifetimeMs, value);
        return true;
    }

    public void putWithExpire(String key, long lifetimeMs, Object value) {
        put(key, lifetimeMs, value);
    }

    public void putTimed(String key, long lifetimeMs, Object value) {
        put(key, lifetimeMs, value);
    }

    public void putTimedLong(String key, long lifetimeMs, long value) {
        put(key, lifetimeMs, value);
    }

    public synchronized String get(String key) {
        SharedPreferences sp = sp();
        // An expiry of 0 means none. A past expiry is enforced here, on read, so an expired entry
        // stays in the file until its key is next read.
        long expireAt = sp.getLong(EXPIRE + key, 0L);
        if (expireAt != 0L && System.currentTimeMillis() > expireAt) {
            sp.edit().remove(key).remove(EXPIRE + key).apply();
            return null;
        }
        return sp.getString(key, null);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        String value = get(key);
        return value == null ? def : value;
    }

    public String getStringOrDefault(String key, String def) {
        return getString(key, def);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        // Parsed as a long and then cast, so a stored value beyond int range wraps, e.g.
        // 4294967297 reads as 1.
        return (int) getLong(key, def);
    }

    public int getCount(String key) {
        return getInt(key, 0);
    }

    public int getCounter(String key) {
        return getInt(key, 0);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        String value = get(key);
        if (value == null) {
            return def;
        }
        try {
            // Surrounding whitespace is allowed; text such as "1.5" or "true" falls back to def.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        // Any stored text other than "true" in any case or exactly "1" reads as false, not as def;
        // e.g. "yes" gives false.
        String value = get(key);
        // Numbers are stored for some flags: 1 reads as true.
        return value == null ? def : "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public boolean getBooleanOrDefault(String key, boolean def) {
        return getBoolean(key, def);
    }

    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public boolean contains(String key) {
        // Goes through get, so an expired key counts as absent and is also deleted by this check.
        return get(key) != null;
    }

    public boolean has(String key) {
        return contains(key);
    }

    public boolean hasKey(String key) {
        return contains(key);
    }

    public synchronized void remove(String key) {
        sp().edit().remove(key).remove(EXPIRE + key).apply();
    }

    public void removeKey(String key) {
        remove(key);
    }

    public void reset(String key) {
        remove(key);
    }

    /**
     * Adds one to the stored count (absent counts as 0) and returns the new count.
     */
    public synchronized int increment(String key) {
        // A stored value that is not a number reads as 0, so the count restarts at 1.
        int next = getInt(key, 0) + 1;
        put(key, next);
        return next;
    }

    public int increase(String key) {
        return increment(key);
    }

    public int increaseCount(String key) {
        return increment(key);
    }

    public synchronized int decrease(String key) {
        // Can go below zero: an absent key gives -1.
        int next = getInt(key, 0) - 1;
        put(key, next);
        return next;
    }

    /**
     * Records one event now and returns how many recorded events fall within the last windowMs.
     */
    public synchronized long countWithin(String key, long windowMs) {
        // Entries older than windowMs and entries that do not parse are dropped as the list is
        // rewritten; e.g. with window 1000 at time 5000, stored entries 3500 and 4200 leave 4200
        // plus the new 5000, and 2 is returned.
        long now = System.currentTimeMillis();
        List<String> kept = new ArrayList<>();
        for (String t : getArray(key)) {
            try {
                // Uses <=, so an entry exactly windowMs old is still counted.
                if (now - Long.parseLong(t) <= windowMs) {
                    kept.add(t);
                }
            } catch (NumberFormatException ignore) {
            }
        }
        kept.add(String.valueOf(now));
        putArray(key, kept.toArray());
        return kept.size();
    }

    // ---- arrays of strings

    /**
     * Never null: an absent key gives an empty array.
     */
    public synchronized String[] getArray(String key) {
        String value = get(key);
        if (value == null || value.isEmpty()) {
            return new String[0];
        }
        try {
            JSONArray array = new JSONArray(value);
            String[] result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                // JSON nulls come back as Java null, matching how putArray encodes null elements.
                result[i] = array.isNull(i) ? null : array.getString(i);
            }
            return result;
        } catch (Exception e) {
            // Text that is not a JSON array, such as a value written by put, reads as a
            // one-element array holding that text.
            return new String[]{value};
        }
    }

    public String[] getStringArray(String key) {
        return getArray(key);
    }

    public String[] getValues(String key) {
        return getArray(key);
    }

    public synchronized void putArray(String key, Object[] values) {
        JSONArray array = new JSONArray();
        for (Object v : values) {
            // Elements are stored as text, so 7 and "7" end up as the same entry.
            array.put(v == null ? null : String.valueOf(v));
        }
        put(key, array.toString());
    }

    public void putStringArray(String key, String... values) {
        putArray(key, values);
    }

    /**
     * Appends the values to the stored array, in order.
     */
    public synchronized void putValues(String key, Object... values) {
        // Reads and rewrites the whole array; because of getArray's fallback, a plain stored
        // string becomes the first element.
        List<Object> list = new ArrayList<>(Arrays.asList(getArray(key)));
        list.addAll(Arrays.asList(values));
        putArray(key, list.toArray());
    }

    public void add(String key, Object value) {
        putValues(key, value);
    }

    public void addToArray(String key, Object value) {
        putValues(key, value);
    }

    public void addValue(String key, Object value) {
        putValues(key, value);
    }

    public void appendValue(String key, Object value) {
        putValues(key, value);
    }

    public void addString(String key, Object value) {
        // Unlike the neighbouring aliases, this one skips values already present by going through
        // addToSet.
        addToSet(key, value);
    }

    public void addToStringArray(String key, Object value) {
        putValues(key, value);
    }

    public void appendString(String key, Object value) {
        putValues(key, value);
    }

    /**
     * Adds the value only when the array does not hold it yet.
     */
    public synchronized void addToSet(String key, Object value) {
        // The check and the append run under one lock, since Java monitors are reentrant and
        // putValues is synchronized on the same instance.
        if (!containsValue(key, value)) {
            putValues(key, value);
        }
    }

    public boolean containsValue(String key, Object value) {
        // The value is compared as its String.valueOf text, matching how putArray stored it.
        return Arrays.asList(getArray(key)).contains(value == null ? null : String.valueOf(value));
    }

    public boolean contains(String key, Object value) {
        return containsValue(key, value);
    }

    public boolean containsInArray(String key, Object value) {
        return containsValue(key, value);
    }

    /**
     * Takes every copy of each given value out of the stored array.
     */
    public synchronized void removeValues(String key, Collection<?> values) {
        List<String> list = new ArrayList<>(Arrays.asList(getArray(key)));
        for (Object v : values) {
            // List.remove takes out one match per call, so looping until it returns false removes
            // every copy; e.g. [a, b, a] minus a gives [b].
            while (list.remove(v == null ? null : String.valueOf(v))) {
            }
        }
        // The array is rewritten even when nothing matched.
        putArray(key, list.toArray());
    }

    public void removeValue(String key, Object value) {
        removeValues(key, Arrays.asList(value));
    }

    public void remove(String key, Object value) {
        removeValues(key, Arrays.asList(value));
    }

    public void removeFromArray(String key, Object value) {
        removeValues(key, Arrays.asList(value));
    }

    public void removeFromSet(String key, Object... values) {
        removeValues(key, Arrays.asList(values));
    }
}
