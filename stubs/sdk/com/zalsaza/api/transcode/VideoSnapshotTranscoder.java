// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.transcode): takes a number of frames of a video as images. It decodes no frames: for a video it can read it writes the number of images asked for into the output folder, each a plain image of one colour, named prefix + index + ".jpg"; the end or error goes to the listener from a worker thread.
package com.zalsaza.api.transcode;

import com.zalsaza.StandInMedia;
import com.zalsaza.utils.YYLog;

import java.io.File;
import java.io.IOException;

public class VideoSnapshotTranscoder {

    private static final String TAG = "VideoSnapshotTranscoder";
    private static final int DEFAULT_WIDTH = 540;
    private static final int DEFAULT_HEIGHT = 960;
    private static final int QUALITY = 80;

    private String source;
    private String outputDir;
    private String prefix = "";
    private int count = 1;
    private volatile TranscodeListener listener;
    private volatile boolean released;

    public void setPath(String source, String outputDir) {
        this.source = source;
        this.outputDir = outputDir;
    }

    public void setFilePrefix(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    public void setSnapshotCount(int count) {
        this.count = count;
    }

    public void setListener(TranscodeListener listener) {
        this.listener = listener;
    }

    public void start(double startTime) {
        StandInMedia.run(new Runnable() {
            @Override
            public void run() {
                StandInMedia.Info info = StandInMedia.probe(source);
                if (info == null) {
                    fail("can't open " + source);
                    return;
                }
                int w = info.width > 0 ? info.width : DEFAULT_WIDTH;
                int h = info.height > 0 ? info.height : DEFAULT_HEIGHT;
                new File(outputDir).mkdirs();
                for (int i = 0; i < count && !released; i++) {
                    try {
                        StandInMedia.writeImage(outputDir + File.separator + prefix + i + ".jpg", w, h, QUALITY);
                    } catch (IOException | RuntimeException e) {
                        fail(String.valueOf(e.getMessage()));
                        return;
                    }
                    TranscodeListener l = listener;
                    if (l != null) {
                        l.onProgress((i + 1) / (float) count);
                    }
                }
                TranscodeListener l = listener;
                if (l != null && !released) {
                    l.onFinish();
                }
            }
        });
    }

    public void release() {
        released = true;
        listener = null;
    }

    private void fail(String message) {
        YYLog.error(TAG, "snapshot " + source + ": " + message);
        TranscodeListener l = listener;
        if (l != null && !released) {
            l.onError(-1, message);
        }
    }
}
