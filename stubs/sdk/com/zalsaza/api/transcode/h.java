// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.transcode): the obfuscated snapshot job (thumbnails of a video). It decodes no frames: for a video it can read it writes the number of images asked for into the output folder, each a plain image of one colour, named prefix + index + ".jpg"; progress and the end or error go to the listener from a worker thread.
package com.zalsaza.api.transcode;

import com.zalsaza.StandInMedia;
import com.zalsaza.utils.YYLog;

import java.io.File;
import java.io.IOException;

public class h extends VideoSnapshot {

    private static final String TAG = "VideoSnapshot";
    /** Image size when neither the app nor the video gives one. */
    private static final int DEFAULT_WIDTH = 540;
    private static final int DEFAULT_HEIGHT = 960;

    private String source;
    private String outputDir;
    private String prefix = "";
    private int count = 1;
    private int width;
    private int height;
    private int quality = 80;
    private volatile com.zalsaza.api.a.a listener;
    private volatile boolean cancelled;

    public void a(String source, String outputDir) {
        this.source = source;
        this.outputDir = outputDir;
    }

    /** File name prefix. */
    public void a(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    /** Number of images. */
    public void a(int count) {
        this.count = count;
    }

    /** Image size; 0 = the video's. */
    public void a(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** JPEG quality, 0..100. */
    public void b(int quality) {
        this.quality = quality;
    }

    public void a(com.zalsaza.api.a.a listener) {
        this.listener = listener;
    }

    /** Takes the images from the part starting at startMs, durationMs long. */
    public void b(int startMs, int durationMs) {
        start();
    }

    /** Takes the images from the whole video, from startTime on. */
    public void a(double startTime) {
        start();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /** Releases the job. */
    public void a() {
        cancelled = true;
        listener = null;
    }

    private void start() {
        cancelled = false;
        StandInMedia.run(new Runnable() {
            @Override
            public void run() {
                StandInMedia.Info info = StandInMedia.probe(source);
                if (info == null) {
                    fail("can't open " + source);
                    return;
                }
                int w = width > 0 ? width : (info.width > 0 ? info.width : DEFAULT_WIDTH);
                int h = height > 0 ? height : (info.height > 0 ? info.height : DEFAULT_HEIGHT);
                new File(outputDir).mkdirs();
                for (int i = 0; i < count; i++) {
                    if (cancelled) {
                        return;
                    }
                    try {
                        StandInMedia.writeImage(outputDir + File.separator + prefix + i + ".jpg", w, h, quality);
                    } catch (IOException | RuntimeException e) {
                        fail(String.valueOf(e.getMessage()));
                        return;
                    }
                    com.zalsaza.api.a.a l = listener;
                    if (l != null) {
                        l.a((i + 1) / (float) count);
                    }
                }
                com.zalsaza.api.a.a l = listener;
                if (l != null && !cancelled) {
                    l.a();
                }
            }
        });
    }

    private void fail(String message) {
        YYLog.error(TAG, "snapshot " + source + ": " + message);
        com.zalsaza.api.a.a l = listener;
        if (l != null && !cancelled) {
            l.a(-1, message);
        }
    }
}
