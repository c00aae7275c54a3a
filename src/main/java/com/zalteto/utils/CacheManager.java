/*
 * Shares one lazily created, synchronized key-to-object map across the process; get returns null
 * both for an absent key and for a key put with null.
 */
package com.zalteto.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存，全应用共用一个实例。
 */
public class CacheManager {
    private static CacheManager instance;
    private final Map<String, Object> cache = new HashMap<>();

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) instance = new CacheManager();
        return instance;
    }

    public synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    public synchronized Object get(String key) {
        return cache.get(key);
    }
}
