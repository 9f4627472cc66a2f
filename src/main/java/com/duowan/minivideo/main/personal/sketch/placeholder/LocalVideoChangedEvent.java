/*
 * Immutable event value: the fields are set once in the constructor and never change afterwards,
 * so one instance can be handed to several subscribers, which only read it through the getters.
 */
package com.duowan.minivideo.main.personal.sketch.placeholder;

/**
 * A local video's upload state changed (status as in VideoInfo.STATE_*, 11 uploaded); the
 * drafts list reloads on 11.
 */
public class LocalVideoChangedEvent {
    private final String filePath;
    private final long resId;
    private final int status;

    public LocalVideoChangedEvent(String filePath, long resId, int status) {
        this.filePath = filePath;
        this.resId = resId;
        this.status = status;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getResId() {
        return resId;
    }

    public int getStatus() {
        return status;
    }
}
