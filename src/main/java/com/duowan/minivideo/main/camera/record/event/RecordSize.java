/*
 * Mutable holder for a video width and height that RecordSizeDispatcher fills and posts.
 */
package com.duowan.minivideo.main.camera.record.event;

/**
 * 录制发送的分辨率，由 RecordSizeDispatcher 发出
 */

public class RecordSize {
    public int height;

    public int width;
}
