package com.duowan.minivideo.main.camera.record.game.event;

/**
 * 素材的音乐下载失败时由 PreloadComponent 发出；作为 MusicDownloadErrorEvent 分发。
 */
public class MusicDownloadFailEvent extends MusicDownloadErrorEvent {
}
