package com.duowan.minivideo.smallvideov2.verticalswitch.model;

/**
 * switch callback
 */
public interface SwitchCallback {

    /**
     * call when the switch animation starts.
     *
     * @param params switch params
     */
    void onSwitchStart(SwitchParams params);

    /**
     * call when the switch animation ends or is cancelled.
     *
     * @param params switch params
     */
    void onSwitchEnd(SwitchParams params);
}
