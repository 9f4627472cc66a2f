/*
 * ExpressionRecordPresenter posts this as a download's progress grows, with the adapter position,
 * the item, and whether recording is under way in enabled.
 */
package com.duowan.minivideo.main.camera.record.game.event;

import com.duowan.minivideo.main.camera.record.game.data.GameItem;

/**
 * DownloadProgressEvent
 */
public class DownloadProgressEvent {
    public int position = -1;
    public GameItem item;
    public boolean enabled = false;

    public DownloadProgressEvent(int position, GameItem item, boolean enabled) {
        this.position = position;
        this.item = item;
        this.enabled = enabled;
    }

}
