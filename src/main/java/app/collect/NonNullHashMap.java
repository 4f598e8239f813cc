/*
 * Ignores put calls with a null key or value, returning the value without storing it.
 */
package app.collect;

import java.util.HashMap;

/**
 * key,value 都不为空
 */
public class NonNullHashMap<K, V> extends HashMap<K, V> {
    @Override
    public V put(K key, V value) {

        if (key == null || value == null) {
            return value;
        }

        return super.put(key, value);
    }
}
