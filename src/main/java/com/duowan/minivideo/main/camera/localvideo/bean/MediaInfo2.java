/*
 * Carries media metadata that Gson fills from JSON and exposes through the YCloudMediaInfo
 * getters. Annotated fields take snake-case keys, and the single-letter fields take keys with the
 * same letter. Every getter hands back one stored field unchanged, so callers see whatever the
 * parsed data held.
 */
package com.duowan.minivideo.main.camera.localvideo.bean;

import com.duowan.minivideo.camera.YCloudMediaInfo;
import com.google.gson.annotations.SerializedName;

public class MediaInfo2 implements YCloudMediaInfo {

    // Fields without @SerializedName are mapped by Gson under their own field names.
    public String a = null;
    @SerializedName("format_name")
    public String formatName = null;
    @SerializedName("creation_time")
    public String creationTime = null;
    @SerializedName("nb_streams")
    public int nbStreams = 0;

    /**
     * Returns field e as parsed. It stays 0.0 when the JSON has no key e, because Gson keeps the
     * field initializer for missing keys.
     */
    @Override
    public double getDurationSeconds() {
        return e;
    }

    public double e = 0.0;
    public long f = 0;

    /**
     * Returns field f unchanged, or 0 when its key is absent.
     */
    @Override
    public long getSize() {
        return f;
    }

    @SerializedName("bit_rate")
    public long bitRate = 0;

    @Override
    public long getBitRate() {
        return bitRate;
    }

    public String h = null;
    @SerializedName("v_codec_name")
    public String vCodecName = null;
    /**
     * Returns the value of the v_codec_name key, or null when that key is missing.
     */
    @Override
    public String getVideoCodecName() {
        return vCodecName;
    }
    /**
     * Fields j and k back getWidth and getHeight, and each stays 0 when its key is absent.
     */
    public int j = 0;

    @Override
    public int getWidth() {
        return j;
    }

    public int k = 0;

    @Override
    public int getHeight() {
        return k;
    }

    @SerializedName("frame_rate")
    public double frameRate = 0.0;
    @SerializedName("total_frame")
    public int totalFrame = 0;
    @SerializedName("v_rotate")
    public double vRotate = 0.0;
    /**
     * Rotation is returned exactly as stored, with no normalization to a range.
     */
    @Override
    public double getRotation() {
        return vRotate;
    }

    @SerializedName("video_duration")
    public double videoDuration = 0.0;
    @SerializedName("audio_codec_name")
    public String audioCodecName = null;
    @SerializedName("audio_duration")
    public double audioDuration = 0.0;

    @Override
    public String getFormatName() {
        return formatName;
    }

    @Override
    public String toString() {
        // Prints a under the label filename, e as duration, f as size and h as comment, so log
        // lines use readable labels for the single-letter fields.
        return "MediaInfo{" +
                "filename='" + a + '\'' +
                ", formatName='" + formatName + '\'' +
                ", creationTime='" + creationTime + '\'' +
                ", nbStreams=" + nbStreams +
                ", duration=" + e +
                ", size=" + f +
                ", bitRate=" + bitRate +
                ", comment='" + h + '\'' +
                ", vCodecName='" + vCodecName + '\'' +
                ", width=" + j +
                ", height=" + k +
                ", frameRate=" + frameRate +
                ", totalFrame=" + totalFrame +
                ", vRotate=" + vRotate +
                ", videoDuration=" + videoDuration +
                ", audioCodecName='" + audioCodecName + '\'' +
                ", audioDuration=" + audioDuration +
                '}';
    }
}
