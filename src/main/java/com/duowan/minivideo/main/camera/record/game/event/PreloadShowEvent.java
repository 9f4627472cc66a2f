package com.duowan.minivideo.main.camera.record.game.event;

/**
 * PreloadComponent 显示下载面板时发出；作为 ShowLoadingEvent 分发。
 */
public class PreloadShowEvent extends ShowLoadingEvent {
}
