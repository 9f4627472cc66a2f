package com.duowan.minivideo.main.camera.record.game.event;

/**
 * none item select event
 */
public class ClearSelectionEvent {
    /**
     * 清空选中表情
     */
}
