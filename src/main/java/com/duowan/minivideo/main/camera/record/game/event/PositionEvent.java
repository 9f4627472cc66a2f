/*
 * Carries one int position; the constructor always overwrites the -1 default.
 */
package com.duowan.minivideo.main.camera.record.game.event;

/**
 * 提供位置
 */
public class PositionEvent {
    public int position = -1;

    public PositionEvent(int position) {
        this.position = position;

    }
}
