package com.duowan.config.cache;

/**
 * Implemented by objects that must have prepare() called before their data is accessed.
 */
public interface Preparable {
    /**
     * Prepare this object for data access.
     */
    void prepare();
}
