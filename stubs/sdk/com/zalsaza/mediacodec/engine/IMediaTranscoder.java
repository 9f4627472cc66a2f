// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediacodec.engine): the transcoder engine behind Transcoder.
package com.zalsaza.mediacodec.engine;

import com.zalsaza.api.transcode.TranscodeListener;

public interface IMediaTranscoder {

    void setPath(String source, String dest);

    void setForceRotateAngle(float angle);

    void transcode();

    void setMediaListener(TranscodeListener listener);

    void cancel();

    void setSnapshotFrequency(float snapshotFrequency);

    /** Part to keep, in seconds; both 0 = all of it. */
    void setMediaTime(float startTime, float endTime);
}
