/*
 * Glide's LruResourceCache with nothing added; the constructor passes the cache size straight
 * through.
 */
package com.yy.mobile.imageloader.customcache;

import com.bumptech.glide.load.engine.cache.LruResourceCache;

/**
 * Glide's memory cache of resources with the size ImageLoader configures.
 */
public class YYLruResourceCache extends LruResourceCache {

    public YYLruResourceCache(int size) {
        super(size);
    }
}
