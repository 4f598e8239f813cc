package com.bratelio.sticker.pojo;

import java.util.HashMap;
import java.util.Map;

/**
 * Values a model carries only in memory (where it came from, upload state, source paths…); never
 * serialized.
 */
public class Extras {

    private final Map<String, Object> values = new HashMap<>();

    public synchronized void putExtra(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object getExtra(String key) {
        return values.get(key);
    }

    public synchronized Object getExtra(String key, Object defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public synchronized boolean getBooleanExtra(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public synchronized String getStringExtra(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
