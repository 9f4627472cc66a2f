// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediaprocess): the software transcoder. It re-encodes nothing: the output is the source, or for a placeholder source a placeholder of the part asked for; progress and the end or error go to the listener from a worker thread.
package com.zalsaza.mediaprocess;

import com.zalsaza.StandInMedia;
import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.mediacodec.engine.IMediaTranscoder;
import com.zalsaza.utils.YYLog;

import java.io.IOException;

public class SoftwareMediaTranscoder implements IMediaTranscoder {

    private static final String TAG = "SoftwareMediaTranscoder";

    private String source;
    private String dest;
    private float startTime;
    private float endTime;
    private volatile TranscodeListener listener;
    private volatile boolean cancelled;

    @Override
    public void setPath(String source, String dest) {
        this.source = source;
        this.dest = dest;
    }

    /** The picture is not turned: no frames are decoded. */
    @Override
    public void setForceRotateAngle(float angle) {
    }

    @Override
    public void transcode() {
        final String src = source;
        final String dst = dest;
        final float start = startTime;
        final float end = endTime;
        cancelled = false;
        StandInMedia.run(new Runnable() {
            @Override
            public void run() {
                TranscodeListener l = listener;
                if (l != null) {
                    l.onProgress(0f);
                }
                try {
                    StandInMedia.cut(src, dst, start, end);
                } catch (IOException | RuntimeException e) {
                    YYLog.error(TAG, "transcode " + src + " -> " + dst + ": " + e);
                    l = listener;
                    if (l != null && !cancelled) {
                        l.onError(-1, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                l = listener;
                if (l != null && !cancelled) {
                    l.onProgress(1f);
                    l.onFinish();
                }
            }
        });
    }

    @Override
    public void setMediaListener(TranscodeListener listener) {
        this.listener = listener;
    }

    /** No further callback is made. */
    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void setSnapshotFrequency(float snapshotFrequency) {
    }

    @Override
    public void setMediaTime(float startTime, float endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
