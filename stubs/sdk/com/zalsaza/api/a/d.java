// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.a): the obfuscated names of Transcoder's calls (paths, part to keep, listener, start); the work is Transcoder's stand-in engine.
package com.zalsaza.api.a;

import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.api.transcode.Transcoder;

public class d extends Transcoder {

    /** setPath */
    public void a(String source, String dest) {
        setPath(source, dest);
    }

    /** Version name of the app, for the SDK's statistics. */
    public void a(String version) {
    }

    /** Snapshot frequency. */
    public void b(float frequency) {
        setSnapshotFrequency(frequency);
    }

    /** Picture scale; no frames are scaled. */
    public void a(float scaleFactor) {
    }

    /** setMediaTime, seconds */
    public void a(float startTime, float endTime) {
        setMediaTime(startTime, endTime);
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

    /** transcode */
    public void a() {
        transcode();
    }
}
