/*
 * Lazily created singleton around a HashMap, with every access synchronized on the instance.
 */
package com.peldelin.juxiao.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide map of cached values; gone when the process ends.
 */
public class MemoryCache {

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final MemoryCache INSTANCE = new MemoryCache();
    }

    public static MemoryCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final Map<String, Object> values = new HashMap<>();

    private MemoryCache() {
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with null.
     */
    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }

    public synchronized void clear() {
        values.clear();
    }
}
