// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.a): the obfuscated names of VideoExporter's calls (quality, filters, listener, export); the work is VideoExporter's stand-in.
package com.zalsaza.api.a;

import android.content.Context;

import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.api.transcode.VideoExporter;
import com.zalsaza.gpuimagefilter.a.c;
import com.zalsaza.mediaprocess.MediaProcessConfig;

public class g extends VideoExporter {

    public g(Context context, String source, String dest, MediaProcessConfig config, boolean localExport, boolean keepAudio) {
        super(context, source, dest, config, localExport);
    }

    /** setVideoQuality */
    public void a(int quality) {
        setVideoQuality(quality);
    }

    /** getVideoFilter */
    public c a() {
        return getVideoFilter();
    }

    public void a(final a listener) {
        setMediaListener(listener == null ? null : new TranscodeListener() {
            @Override
            public void onProgress(float progress) {
                listener.a(progress);
            }

            @Override
            public void onFinish() {
                listener.a();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                listener.a(errorCode, errorMsg);
            }
        });
    }

    /** export */
    public void b() {
        export();
    }
}
