/*
 * Glide's LruBitmapPool with nothing added; the constructor passes the maximum pool size in bytes
 * straight through.
 */
package com.yy.mobile.imageloader.customcache;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

/**
 * Glide's bitmap pool with the size ImageLoader configures.
 */
public class YYLruBitmapPool extends LruBitmapPool {

    public YYLruBitmapPool(int maxSize) {
        super(maxSize);
    }
}
