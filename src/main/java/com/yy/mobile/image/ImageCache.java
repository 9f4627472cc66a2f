/*
 * Wraps an LruCache of drawables keyed by string and sized in bitmap bytes, so eviction follows
 * memory use rather than entry count. A lookup whose bitmap is already recycled drops that entry
 * and reports a miss. Null keys and null drawables are ignored rather than passed to the cache.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * Memory cache of decoded images, limited to an eighth of the heap and counted by bitmap bytes.<br>
 * 图片内存缓存
 */
public class ImageCache {

    private final LruCache<String, BitmapDrawable> mMemoryCache;

    public ImageCache(Context context) {
        // The budget is an eighth of the maximum heap, capped at int because LruCache sizes are
        // ints; a 256 MB heap gives 32 MB.
        int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, BitmapDrawable>(maxSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                if (value.getBitmap() == null) {
                    // An entry without a bitmap still counts one unit, and an empty bitmap is
                    // floored to one as well.
                    return 1;
                }
                return Math.max(1, value.getBitmap().getByteCount());
            }
        };
    }

    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        if (key == null || drawable == null) {
            return;
        }
        mMemoryCache.put(key, drawable);
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        BitmapDrawable drawable = mMemoryCache.get(key);
        if (drawable != null && drawable.getBitmap() != null && drawable.getBitmap().isRecycled()) {
            mMemoryCache.remove(key);
            return null;
        }
        return drawable;
    }

    public void removeBitmapFromCache(String key) {
        if (key != null) {
            mMemoryCache.remove(key);
        }
    }

    /** Drops every image. */
    public void cleanMemCache() {
        mMemoryCache.evictAll();
    }

    /** Drops the least recently used images until half the size is left. */
    public void cleanHalfMemCache() {
        // size() is the total of sizeOf, so the target is half the bytes in use, not half the
        // entries.
        mMemoryCache.trimToSize(mMemoryCache.size() / 2);
    }
}
