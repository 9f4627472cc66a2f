/*
 * Front end for transcoding that builds one IMediaTranscoder backend in the constructor and
 * forwards calls to it. Construction first initializes the shared Sdk singleton and then picks the
 * backend. Paths, listener, rotation, snapshot frequency, time range, transcode and cancel are
 * passed straight through. The cache path goes to the Sdk singleton instead of the backend.
 */
package com.zalsaza.api.transcode;

import com.zalsaza.Sdk;
import com.zalsaza.api.common.CodecMode;
import com.zalsaza.mediacodec.MediaTranscoderMediacodec;
import com.zalsaza.mediacodec.engine.IMediaTranscoder;
import com.zalsaza.mediacodec.utils.MediacodecUtils;
import com.zalsaza.mediaprocess.SoftwareMediaTranscoder;
import com.zalsaza.utils.YYLog;

public class Transcoder {
    private static final String TAG = Transcoder.class.getSimpleName();
    /**
     * Read only in the constructor, so changing it affects only transcoders created afterwards.
     */
    public static CodecMode defaultCodecMode = CodecMode.MEDIACODEC;

    IMediaTranscoder transcoder;
    private boolean useMediaCodec = true;

    public Transcoder() {
        Sdk.getInstance().init();
        useMediaCodec = MediacodecUtils.getCodecType(defaultCodecMode);
        // Overwrites the result of the query just above, so the software transcoder is the one
        // built.
        useMediaCodec = false;
        if (useMediaCodec) {
            transcoder = new MediaTranscoderMediacodec();
        } else {
            transcoder = new SoftwareMediaTranscoder();
        }
    }

    public void setPath(String source, String dest) {
        transcoder.setPath(source, dest);
    }

    /**
     * 目前仅仅支持90, 180, 270 角度强制改变旋转角度
     * @param angle 角度, 支持正负90、180、270, 负数角度会转为正数角度
     */
    public void setForceRotateAngle(float angle) {
        YYLog.info(TAG, "setForceRotateAngle " + angle);
        //负数角度需要+360变为正数角度
        float absAngle = Math.abs(angle);
        // Any other magnitude, including 0 or 360, is dropped without reaching the backend; for
        // example -90 has magnitude 90, becomes 270 and is forwarded, while 45 does nothing.
        if (absAngle == 90 || absAngle == 180 || absAngle == 270) {
            if (angle < 0) {
                angle += 360;
                YYLog.info(TAG, "new angle " + angle);
            }
            transcoder.setForceRotateAngle(angle);
        }
    }

    public void transcode() {
        transcoder.transcode();
    }

    public void setMediaListener(TranscodeListener listener){
        transcoder.setMediaListener(listener);
    }

    public void cancel() {
        transcoder.cancel();
    }

    public void setSnapshotFrequency(float snapshotFrequency) {
        if(transcoder != null) {
            transcoder.setSnapshotFrequency(snapshotFrequency);
        }
    }

    public void setMediaTime(float startTime, float endTime) {
        if(transcoder != null) {
            transcoder.setMediaTime(startTime, endTime);
        }
    }

    public void setCachePath(String cachePath) {
        Sdk.getInstance().setCachePath(cachePath);
    }
}
