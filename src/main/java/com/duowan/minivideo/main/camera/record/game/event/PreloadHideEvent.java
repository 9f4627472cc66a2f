package com.duowan.minivideo.main.camera.record.game.event;

/**
 * PreloadComponent 隐藏下载面板时发出；作为 HideLoadingEvent 分发。
 */
public class PreloadHideEvent extends HideLoadingEvent {
}
