/*
 * Carries a GameItem and a boolean flag, both set by the constructor; it has the same shape as
 * ItemSelectEvent.
 */
package com.duowan.minivideo.main.camera.record.game.event;

import com.duowan.minivideo.main.camera.record.game.data.GameItem;

/**
 * item select event
 */
public class ItemChangeEvent {
    public GameItem item;
    public boolean selected = false;


    public ItemChangeEvent(GameItem item, boolean selected) {
        this.item = item;
        this.selected = selected;
    }
}
