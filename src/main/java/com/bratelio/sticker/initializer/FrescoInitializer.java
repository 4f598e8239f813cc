/*
 * Keeps a process-wide list of memory-trimmable caches and passes each trim type to all of them.
 * Caches given this registry add themselves to a copy-on-write list, and trim walks that list.
 * Registering and trimming can therefore run on different threads.
 */
package com.bratelio.sticker.initializer;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the memory-trim registry that Fresco's pipeline registers its caches with, so the app's
 * trim-memory callbacks reach them (ProcessHelper.handleTrimMemory).
 */
public class FrescoInitializer {
    /**
     * Copy-on-write lets trim iterate a snapshot while entries are added or removed, without a
     * ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<MemoryTrimmable> trimmables = new CopyOnWriteArrayList<>();

    private static final MemoryTrimmableRegistry registry = new MemoryTrimmableRegistry() {
        @Override
        public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
            // addIfAbsent stops a cache registered twice from being trimmed twice in one call.
            trimmables.addIfAbsent(trimmable);
        }

        @Override
        public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
            trimmables.remove(trimmable);
        }
    };

    public static MemoryTrimmableRegistry getMemoryTrimmableRegistry() {
        return registry;
    }

    public static void trim(MemoryTrimType type) {
        for (MemoryTrimmable trimmable : trimmables) {
            trimmable.trim(type);
        }
    }
}
