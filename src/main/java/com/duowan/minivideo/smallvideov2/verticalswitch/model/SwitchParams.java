package com.duowan.minivideo.smallvideov2.verticalswitch.model;

/**
 * Mutable settings for one switch, passed unchanged to both SwitchCallback methods so the caller
 * can read its own flags there.
 */
public class SwitchParams {
    /**
     * duration of the switch in ms
     */
    public long duration;

    /**
     * Stays true unless the four-argument constructor passes false.
     */
    public boolean enabled = true;

    /**
     * The slide controller only hands this flag on to the callbacks.
     */
    public boolean finished;

    /**
     * y offset of the switch animation, only used by {@link SwitchController#moveBy(SwitchParams)}
     */
    public float offset;

    /**
     * create a switch params by duration
     *
     * @param duration the duration of the switch
     */
    public SwitchParams(long duration) {
        this.duration = duration;
    }

    /**
     * create a switch params by duration, enabled, finished, offset
     *
     * @param duration duration of the switch in ms
     * @param enabled  enabled flag
     * @param finished finished flag
     * @param offset   y offset of the switch animation, only used by {@link SwitchController#moveBy(SwitchParams)}
     */
    public SwitchParams(long duration, boolean enabled, boolean finished, float offset) {
        this.duration = duration;
        this.enabled = enabled;
        this.finished = finished;
        this.offset = offset;
    }
}
