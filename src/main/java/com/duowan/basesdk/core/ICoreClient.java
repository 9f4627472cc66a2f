package com.duowan.basesdk.core;

/**
 * Marker of the callback interfaces that cores notify.
 */
public interface ICoreClient {
}
