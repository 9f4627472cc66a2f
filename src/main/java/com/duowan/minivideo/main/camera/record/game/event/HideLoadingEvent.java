package com.duowan.minivideo.main.camera.record.game.event;

/**
 * 素材下载面板隐藏，表情入口恢复显示下载进度。
 */
public class HideLoadingEvent {
}
