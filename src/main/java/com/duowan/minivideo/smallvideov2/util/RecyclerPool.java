/*
 * Keeps a bounded FIFO queue of reusable objects. recycle adds an object only while fewer than
 * maxSize are held, and obtain takes the oldest one, or null when the pool is empty.
 */
package com.duowan.minivideo.smallvideov2.util;

import com.yy.mobile.util.log.MLog;

import java.util.LinkedList;

public class RecyclerPool<T> {

    private LinkedList<T> pool;
    private int maxSize;

    public RecyclerPool() {
        this(10);
    }

    public RecyclerPool(int maxSize) {
        // A zero or negative size falls back to 10.
        if (maxSize > 0) {
            this.maxSize = maxSize;
        } else {
            this.maxSize = 10;
        }

        pool = new LinkedList<>();
    }

    public void clear() {
        pool.clear();
        MLog.debug("RecyclerPool", "clear pool size:%d", pool.size());
    }

    public boolean recycle(T object) {
        MLog.debug("RecyclerPool", "discard object:%s, pool size:%d", object, pool.size());
        return pool.size() < maxSize ? pool.offer(object) : false;
    }

    public T obtain() {
        T object = pool.poll();
        MLog.debug("RecyclerPool", "obtain object:%s, pool size:%d", object, pool.size());
        return object;
    }
}
