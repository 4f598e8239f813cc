/*
 * Storage contract over string keys; putWithExpiry also takes a millisecond time along with its
 * JSON string.
 */
package app.store;

public interface Store {
    void putEntry(Entry newEntry);

    void remove(String key);

    String get(String key, String defaultValue);

    boolean contains(String key);

    boolean putWithExpiry(String key, long currentTimeMillis, String json);
}
