/*
 * One timed PCM strength sample in a beat configuration; MusicBeatConfig.findRhythmInfoPcm
 * searches a list of them by time. SerializedName maps the JSON keys strength_ratio and
 * smooth_strength_ratio onto the camel-case fields.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class PcmInfo {

    public final int time;
    public final float strength;
    @SerializedName("strength_ratio")
    public final float strengthRatio;
    @SerializedName("smooth_strength_ratio")
    public final float smoothStrengthRatio;

    public PcmInfo(int time, float strength, float strengthRatio, float smoothStrengthRatio) {
        this.time = time;
        this.strength = strength;
        this.strengthRatio = strengthRatio;
        this.smoothStrengthRatio = smoothStrengthRatio;
    }
}
