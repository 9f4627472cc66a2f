// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.transcode): exports an edited video to the file the app names. It encodes nothing: the output is a copy of the source (music, filters and watermarks are not applied). Progress and the end or error go to the listener from a worker thread.
package com.zalsaza.api.transcode;

import android.content.Context;

import com.zalsaza.StandInMedia;
import com.zalsaza.api.videorecord.MediaInfoRequireListener;
import com.zalsaza.gpuimagefilter.a.c;
import com.zalsaza.mediaprocess.MediaProcessConfig;
import com.zalsaza.utils.YYLog;

import java.io.IOException;

public class VideoExporter {

    private static final String TAG = "VideoExporter";

    private final String source;
    private final String dest;
    private final c videoFilter = new c();
    private volatile TranscodeListener listener;
    private volatile boolean cancelled;
    private int videoQuality;
    private float qualityFactor;

    public VideoExporter(Context context, String source, String dest, MediaProcessConfig config) {
        this(context, source, dest, config, false);
    }

    public VideoExporter(Context context, String source, String dest, MediaProcessConfig config, boolean localExport) {
        this.source = source;
        this.dest = dest;
    }

    public void setVideoQuality(int quality) {
        videoQuality = quality;
    }

    public void setQualityFactor(float factor) {
        qualityFactor = factor;
    }

    /** The filters of the export. */
    public c getVideoFilter() {
        return videoFilter;
    }

    /** Called per encoded frame; no frame is encoded here. */
    public void setExtraInfoListener(MediaInfoRequireListener listener) {
    }

    public void setMediaListener(TranscodeListener listener) {
        this.listener = listener;
    }

    public void export() {
        cancelled = false;
        StandInMedia.run(new Runnable() {
            @Override
            public void run() {
                TranscodeListener l = listener;
                if (l != null) {
                    l.onProgress(0f);
                }
                try {
                    StandInMedia.copy(source, dest);
                } catch (IOException | RuntimeException e) {
                    YYLog.error(TAG, "export " + source + " -> " + dest + ": " + e);
                    l = listener;
                    if (l != null && !cancelled) {
                        l.onError(-1, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                YYLog.info(TAG, "exported " + source + " -> " + dest);
                l = listener;
                if (l != null && !cancelled) {
                    l.onProgress(1f);
                    l.onFinish();
                }
            }
        });
    }

    public void exportHighQuality() {
        export();
    }

    /** No further callback is made. */
    public void cancel() {
        cancelled = true;
    }

    public void release() {
        listener = null;
    }
}
