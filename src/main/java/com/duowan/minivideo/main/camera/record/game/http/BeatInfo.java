/*
 * Immutable beat of a beat config, kept unrenamed by DontProguardClass; time and quality are set
 * once in the constructor.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import com.yy.mobile.util.DontProguardClass;

/**
 * One beat of a music beat config ("beatList" of the config file).
 */
@DontProguardClass
public class BeatInfo {

    /**
     * Compared directly with posMs in findRhythmInfoBeat, so it shares that unit.
     */
    public final int time;
    public final float quality;

    public BeatInfo(int time, float quality) {
        this.time = time;
        this.quality = quality;
    }
}
