/*
 * ExpressionRecordPresenter.sendItemSelectEvent posts this with isRecording() as selected, so the
 * flag is true while capture state is 2.
 */
package com.duowan.minivideo.main.camera.record.game.event;

import com.duowan.minivideo.main.camera.record.game.data.GameItem;

/**
 * item select event
 */
public class ItemSelectEvent {
    public GameItem item;
    public boolean selected = false;


    public ItemSelectEvent(GameItem item, boolean selected) {
        this.item = item;
        this.selected = selected;
    }
}
