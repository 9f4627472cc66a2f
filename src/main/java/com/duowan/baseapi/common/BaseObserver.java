package com.duowan.baseapi.common;

/**
 * Marker for the cores, callbacks and listeners that are handed around as observers; it declares
 * no methods of its own.
 */
public interface BaseObserver {
}
