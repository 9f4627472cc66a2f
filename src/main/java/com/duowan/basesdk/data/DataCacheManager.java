/*
 * Process-wide registry that hands out one DataCache per class, keyed by canonical class name and
 * backed by a box from the store at storeKey. When the box service reports a new store, storeKey
 * is replaced and all caches are dropped, so the next access rebuilds them against the new store.
 * Public calls catch and log runtime errors, so failed gets return null and failed puts are
 * skipped. putDefault uses a separate single cache built from the service's default box.
 */
package com.duowan.basesdk.data;

import com.duowan.baseapi.service.objectbox.IObjectBoxService;
import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.service.ServiceManager;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataCacheManager {
    private static DataCacheManager instance;
    private Map<String, DataCache> caches = new ConcurrentHashMap<>();
    private DataCache defaultCache;
    private Class<?> defaultCacheClass;
    private IObjectBoxService boxService = ServiceManager.getInstance().obtain(IObjectBoxService.class);

    private String storeKey;

    private DataCacheManager() {
        // The service is obtained in a field initializer, so it must already be registered when
        // getInstance first runs.
        storeKey = boxService.getDbPath();
        // Clearing the map is what forces caches made against the old store to be rebuilt with the
        // new key.
        boxService.addInitListener((store, key) -> {
            storeKey = key;
            caches.clear();
        });
    }

    public static DataCacheManager getInstance() {
        if (instance == null) {
            // Locks on LazySingleton.class, a lock shared with any other code that synchronizes on
            // that class.
            synchronized (LazySingleton.class) {
                if (instance == null) {
                    instance = new DataCacheManager();
                }
            }
        }
        return instance;
    }

    public <T extends Cacheable> void put(T data) {
        put(data, false);
    }

    public <T extends Cacheable> void put(T data, boolean persist) {
        try {
            // The runtime class picks the cache, so a subclass object goes to its own cache, not
            // its parent's.
            getCache((Class<T>) data.getClass()).put(data, persist);
        } catch (RuntimeException e) {
            MLog.error(this, e);
        }
    }

    /**
     * defaultCache is built from the box of the class passed in and then reused for every later
     * call with the same class.
     */
    public <T extends Cacheable> void putDefault(T data, boolean persist) {
        try {
            getDefaultCache((Class<T>) data.getClass()).put(data, persist);
        } catch (RuntimeException e) {
            MLog.error(this, e);
        }
    }

    public <T extends Cacheable> T get(String key, Class<T> tClass) {
        T data = null;
        try {
            data = getCache(tClass).get(key);
        } catch (RuntimeException e) {
            MLog.error(this, e);
        }
        return data;
    }

    public <T extends Cacheable> T get(String key, Class<T> tClass, boolean loadFromBox) {
        T data = null;
        try {
            data = getCache(tClass).get(key, loadFromBox);
        } catch (RuntimeException e) {
            MLog.error(this, e);
        }
        return data;
    }

    private <T extends Cacheable> DataCache<T> getCache(Class<T> tClass) throws RuntimeException {
        // Two threads missing at once can each build a cache; the later put replaces the earlier
        // one in the map.
        DataCache<T> cache = (DataCache<T>) caches.get(tClass.getCanonicalName());
        if (null == cache) {
            Box<T> box = boxService.getBoxByName(storeKey, tClass);
            cache = new DataCache<>(box);
            caches.put(tClass.getCanonicalName(), cache);
        }
        return cache;
    }

    private <T extends Cacheable> DataCache<T> getDefaultCache(Class<T> tClass) throws RuntimeException {
        // Only one default cache exists: alternating classes, for example A then B then A, builds
        // a new cache each time and drops its in-memory entries.
        if (defaultCache == null || defaultCacheClass != tClass) {
            defaultCache = new DataCache<T>(boxService.getBox(tClass));
            defaultCacheClass = tClass;
        }
        return defaultCache;
    }
}
