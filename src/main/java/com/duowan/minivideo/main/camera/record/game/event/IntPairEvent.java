/*
 * General-purpose event holding two ints, both set in the constructor; sender and receiver decide
 * what they mean.
 */
package com.duowan.minivideo.main.camera.record.game.event;

/**
 * 2 个int
 */
public class IntPairEvent {

    /**
     * 第一个参数
     */
    public int firstValue;

    /**
     * 第二个参数
     */
    public int secondValue;

    public IntPairEvent(int firstValue, int secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

}
