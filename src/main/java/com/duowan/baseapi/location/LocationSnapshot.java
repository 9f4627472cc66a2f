/*
 * Pairs a LocationCache with a timestamp that stays 0 until it is assigned.
 */
package com.duowan.baseapi.location;

/**
 * 地址缓存及其时间
 */
public class LocationSnapshot {
    public LocationCache location;
    public long timestamp = 0;
}
