package com.duowan.minivideo.main.camera.record.game.event;

/**
 * 素材下载面板显示，表情入口的下载进度暂不显示。
 */
public class ShowLoadingEvent {
}
