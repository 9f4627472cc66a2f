/*
 * An immutable progress record of a download, in which resultCode and success mirror progress and
 * finished so that either name can be read.
 */
package com.duowan.basesdk.http.download;

import java.io.File;

/**
 * One step of a download: the percent done (0-100) while running, then the saved file once
 * finished. A failed download ends with onError instead, so a finished download is a successful
 * one.
 */
public class DownloadResult {

    public final File file;

    /**
     * Percent done; 100 when the file is complete.
     */
    public final int progress;

    /**
     * The same value as progress.
     */
    public final int resultCode;

    public final boolean finished;

    /**
     * The same value as finished.
     */
    public final boolean success;

    /**
     * The constructor is the only place values are set: (null, 40, false) reports 40 percent still
     * running, and (file, 100, true) reports the saved file.
     */
    public DownloadResult(File file, int progress, boolean finished) {
        this.file = file;
        this.progress = progress;
        this.resultCode = progress;
        this.finished = finished;
        this.success = finished;
    }

    @Override
    public String toString() {
        return "DownloadResult{file=" + file + ", progress=" + progress + ", finished=" + finished + "}";
    }
}
