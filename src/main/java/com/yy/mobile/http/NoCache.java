/*
 * Implements the cache contract as a no-op: get always returns null, so every lookup misses, and
 * the put, invalidate, remove, clear and shrink methods do nothing.
 */
package com.yy.mobile.http;

public class NoCache implements Cache {

    @Override
    public Entry get(String key) {
        return null;
    }

    @Override
    public void put(String key, Entry entry) {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void invalidate(String key, boolean fullExpire) {

    }

    @Override
    public void remove(String key) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void shrink() {

    }
}
