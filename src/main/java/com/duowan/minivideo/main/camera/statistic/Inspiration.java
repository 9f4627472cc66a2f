/*
 * Plain record of one used item, kept unrenamed by DontProguardClass; stage and type hold enum
 * ordinals, and startPts and endPts bound the span it covers.
 */
package com.duowan.minivideo.main.camera.statistic;

import com.yy.mobile.util.DontProguardClass;

/**
 * 作品灵感：one effect, expression or edit item used while making a video, with the span of the
 * video it covers. Stage and type are stored as the ordinals of the enums below, in published
 * videos' create scripts too, so the order of the constants must not change.
 */
@DontProguardClass
public class Inspiration {

    /**
     * 前采（拍摄）or 后采（编辑）
     */
    public enum InStage {
        PRE,
        POST
    }

    /**
     * Ordinals run from FILTER 0 to SIGNATURE 4; a new type must go at the end to keep stored
     * values valid.
     */
    public enum InType {
        FILTER,
        EMOJI,
        GRAFFITI,
        EFFECT,
        SIGNATURE
    }

    public String id;
    public String name;
    public String thumb;
    /**
     * {@link InStage} ordinal
     */
    public int stage;
    /**
     * {@link InType} ordinal
     */
    public int type;
    public long startPts;
    public long endPts;
}
