/*
 * Immutable page of favourite videos: code, flag, details, extra info and cursor are set once in
 * public final fields.
 */
package com.duowan.minivideo.d;

import com.duowan.minivideo.data.bean.FavorTinyVideoDetail;

import java.util.List;
import java.util.Map;

/**
 * One page of the favourite (liked) video list. success is the server's last-page flag and cursor
 * the id returned when the query was sent.
 */
public final class FavorResult {
    public final int code;
    public final boolean success;
    public final List<FavorTinyVideoDetail> details;
    public final Map<String, String> extendInfo;
    public final String cursor;

    public FavorResult(int code, boolean success, List<FavorTinyVideoDetail> details,
                       Map<String, String> extendInfo, String cursor) {
        this.code = code;
        this.success = success;
        this.details = details;
        this.extendInfo = extendInfo;
        this.cursor = cursor;
    }

    /**
     * Getters exist only for details, cursor and success; code and extendInfo are read from the
     * public fields.
     */
    public List<FavorTinyVideoDetail> getDetails() {
        return details;
    }

    public String getCursor() {
        return cursor;
    }

    public boolean isSuccess() {
        return success;
    }
}
