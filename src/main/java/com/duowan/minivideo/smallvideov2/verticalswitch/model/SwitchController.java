package com.duowan.minivideo.smallvideov2.verticalswitch.model;

/**
 * A forward or backward switch moves the content by the set distance. moveBy uses params.offset
 * instead.
 */
public interface SwitchController {

    /**
     * set the distance in px moved by one switch
     *
     * @param distance distance
     */
    void setDistance(int distance);

    /**
     * move forward
     *
     * @param params switch params
     */
    void moveForward(SwitchParams params);

    /**
     * move backward
     *
     * @param params switch params
     */
    void moveBackward(SwitchParams params);

    /**
     * move by delta
     *
     * @param params switch params, which offset field of the params present the size of the delta
     */
    void moveBy(SwitchParams params);

    /**
     * cancel the running switch, which then reports its end to the callback
     */
    void cancel();
}
