package com.duowan.minivideo.main.camera.record.game.event;

/**
 * 音乐下载失败，音乐入口恢复默认图标。
 */
public class MusicDownloadErrorEvent {
}
