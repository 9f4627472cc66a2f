// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediaprocess): takes one frame of a video as an image (the cover). It decodes no frame: for a video it can read it writes a plain image of one colour to the path given; the end or error goes to the listener from a worker thread.
package com.zalsaza.mediaprocess;

import com.zalsaza.StandInMedia;
import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.utils.YYLog;

import java.io.IOException;

public class VideoSnapshot {

    private static final String TAG = "VideoSnapshot";
    private static final int DEFAULT_WIDTH = 540;
    private static final int DEFAULT_HEIGHT = 960;
    private static final int QUALITY = 90;

    private String source;
    private String dest;
    private int width;
    private int height;
    private volatile TranscodeListener listener;

    public void setPath(String source, String dest) {
        this.source = source;
        this.dest = dest;
    }

    /** Time of the frame, seconds. */
    public void setSnapshotTime(double time) {
    }

    /** Image size; 0 = the video's. */
    public void setSnapshotSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setMediaListener(TranscodeListener listener) {
        this.listener = listener;
    }

    public void snapshot() {
        StandInMedia.run(new Runnable() {
            @Override
            public void run() {
                TranscodeListener l = listener;
                StandInMedia.Info info = StandInMedia.probe(source);
                try {
                    if (info == null) {
                        throw new IOException("can't open " + source);
                    }
                    int w = width > 0 ? width : (info.width > 0 ? info.width : DEFAULT_WIDTH);
                    int h = height > 0 ? height : (info.height > 0 ? info.height : DEFAULT_HEIGHT);
                    StandInMedia.writeImage(dest, w, h, QUALITY);
                } catch (IOException | RuntimeException e) {
                    YYLog.error(TAG, "snapshot " + source + " -> " + dest + ": " + e);
                    if (l != null) {
                        l.onError(-1, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                if (l != null) {
                    l.onProgress(1f);
                    l.onFinish();
                }
            }
        });
    }
}
