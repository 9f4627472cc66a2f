/*
 * Per-type cache pairing an in-memory map keyed by getCacheKey with an ObjectBox box for optional
 * persistence. Each put updates the map, writes to the box only when asked, then posts a
 * DataChangedEvent on the default EventBus. Reads use the map first and, on request, fall back to
 * the box and copy any hit back into the map.
 */
package com.duowan.basesdk.data;

import android.text.TextUtils;

import com.duowan.basesdk.EventBus;

import io.objectbox.Box;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataCache<T extends Cacheable> {

    /**
     * The process-wide registry of caches (DataCacheManager).
     */
    public static DataCacheManager getInstance() {
        return DataCacheManager.getInstance();
    }

    /**
     * Concurrent map so puts and gets from several threads do not need extra locking; a later put
     * with the same key replaces the earlier entry.
     */
    private Map<String, T> entries = new ConcurrentHashMap<>();
    private Box<T> box;

    DataCache(Box<T> box) {
        if (box == null) {
            throw new IllegalArgumentException("box cannot be null.");
        }
        this.box = box;
    }

    public void put(T data, boolean persist) {
            entries.put(data.getCacheKey(), data);
            if (persist) {
                saveToBox(data);
            }
            notifyChanged(data, DataChangedEvent.State.PUT);
    }

    public T get(String key) {
        return get(key, false);
    }

    /**
     * With loadFromBox false a map miss returns null even if the box holds the key.
     */
    public T get(String key, boolean loadFromBox) {
        T data = entries.get(key);
        if (!loadFromBox) return data;
        if (data == null) {
            data = findInBox(key);
            if (data != null) {
                entries.put(key, data);
            }
        }
        return data;
    }

    private void saveToBox(T data) {
        box.put(data);
    }

    /**
     * Loads every stored object and scans from the end, so when several share a key the last one
     * in the list wins.
     */
    private T findInBox(String key) {
        List<T> list = box.getAll();
        T result = null;
        for (int i = list.size() - 1; i >= 0; --i) {
            T data = list.get(i);
            if (TextUtils.equals(key, data.getCacheKey())) {
                result = data;
                break;
            }
        }
        return result;
    }

    /**
     * Uses the object's runtime class, so subscribers filtering on dataClass see the concrete
     * subclass.
     */
    private void notifyChanged(T data, DataChangedEvent.State state) {
        Class dataClass = data.getClass();
        EventBus.getDefault().post(new DataChangedEvent(dataClass, Collections.singleton(data), state));
    }
}
