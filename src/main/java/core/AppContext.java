/*
 * Keeps the Application passed to init in static fields that all the context and application
 * getters return, and a process-wide ConcurrentHashMap that the put and get aliases read and
 * write; the getters return null until init has run.
 */
package core;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the application context that the application sets at start, plus an in-memory map of
 * values that pages hand to each other for the life of the process.
 */
public class AppContext {
    public static Context context;
    private static Application application;
    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    /**
     * Call once at start, before any getter; both fields then point at the same Application
     * object.
     */
    public static void init(Application app) {
        application = app;
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context context() {
        return context;
    }

    public static Application getApplication() {
        return application;
    }

    public static Application getApp() {
        return application;
    }

    /**
     * ConcurrentHashMap refuses null values, so a null value removes the key instead: put("k",
     * null) after put("k", 1) leaves get("k") returning null. A null key throws.
     */
    public static void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static void putObject(String key, Object value) {
        put(key, value);
    }

    public static void putValue(String key, Object value) {
        put(key, value);
    }

    /**
     * Stores Boolean.TRUE; getFlag returns it as Object, so callers compare it with Boolean.TRUE.
     */
    public static void setFlag(String key) {
        put(key, Boolean.TRUE);
    }

    public static void setFlag(String key, Object value) {
        put(key, value);
    }

    public static Object get(String key) {
        return values.get(key);
    }

    public static Object getValue(String key) {
        return values.get(key);
    }

    public static Object getFlag(String key) {
        return values.get(key);
    }

    public static Object getCache(String key) {
        return values.get(key);
    }

    public static Object getCachedObject(String key) {
        return values.get(key);
    }

    public static Object loadObject(String key) {
        return values.get(key);
    }

    public static void remove(String key) {
        values.remove(key);
    }

    public static void removeFlag(String key) {
        values.remove(key);
    }
}
