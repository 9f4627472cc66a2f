/*
 * Immutable progress report for a batch of snapshots; the fields are final and set once, so each
 * update needs a new instance.
 */
package com.duowan.minivideo.main.camera.localvideo;

/**
 * 截图进度：共 total 张，已完成 finished 张，输出到目录 path；finished == total 时全部完成。
 */
public class SnapshotProgress {
    public final int total;
    public final int finished;
    public final String path;

    public SnapshotProgress(int total, int finished, String path) {
        this.total = total;
        this.finished = finished;
        this.path = path;
    }
}
