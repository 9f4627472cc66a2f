/*
 * Wraps one boolean, which the constructor sets over its false default.
 */
package com.duowan.minivideo.main.camera.record.game.event;

/**
 * RecordStateEvent
 */
public class RecordStateEvent {
    public boolean selected = false;


    public RecordStateEvent(boolean selected) {

        this.selected = selected;
    }
}
