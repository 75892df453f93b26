package com.peldelin.juxiao.defaultcache;

import android.text.TextUtils;

import com.peldelin.juxiao.cache.MemoryCache;
import com.peldelin.juxiao.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps lists in MemoryCache and holds no state itself.
 */
public class DefaultCache {

    private static final String DEFAULT_KEY = "KEY_CACHE_DEFAULT_KEY";

    private DefaultCache() {
    }

    private static final class InstanceHolder {
        private static DefaultCache INSTANCE = new DefaultCache();
    }

    public static DefaultCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * An empty key or a null or empty list is ignored, and any stored entry stays as it was.
     * Otherwise the list from getList (a new one if none is stored) is extended and stored again
     * under the same key.
     */
    public <T> void appendList(String key, List<T> value) {
        if(TextUtils.isEmpty(key) || value == null || value.isEmpty()) return ;
        List<T> list = getList(key);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.addAll(value);
        L.d("DefaultCache","cache "+key+" data size:"+list.size());
        MemoryCache.getInstance().put(key,list);
    }

    /**
     * Stores the key name, not a list, under the fixed DEFAULT_KEY. Each call replaces the
     * previous name, and an empty key keeps it.
     */
    public void putDefaultKey(String key) {
        if(TextUtils.isEmpty(key)) return ;
        L.d("DefaultCache","==== put from cache key:"+key);
        MemoryCache.getInstance().put(DEFAULT_KEY,key);
    }

    /**
     * Replaces any list under the key. An empty key or a null or empty list leaves the old entry
     * in place.
     */
    public <T> void putList(String key, List<T> value) {
        if(TextUtils.isEmpty(key) || value == null || value.isEmpty()) return ;
        L.d("DefaultCache","cache "+key+" data size:"+value.size());
        MemoryCache.getInstance().put(key,value);
    }

    /**
     * The cast is unchecked, so the element type is not verified.
     */
    public <T> List<T> getList(String key) {
        return (List<T>) MemoryCache.getInstance().get(key);
    }
}
