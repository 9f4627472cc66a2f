/*
 * Plain data carrier for one upload's publish progress; nothing is computed here.
 */
package com.duowan.baseapi.service.expose;

/**
 * Publish progress of one upload. Public mutable holder with no validation.
 */
public class PublishExposeEvent {
    public long uid;
    public int type;
    public int subType;
    public int step;
    public int status;
    public int progress;
    public int publishType;

    @Override
    public String toString() {
        // Lists every field in declaration order, which suits log lines.
        return "PublishExposeEvent{uid=" + uid + ", type=" + type + ", subType=" + subType + ", step=" + step
                + ", status=" + status + ", progress=" + progress + ", publishType=" + publishType + "}";
    }
}
