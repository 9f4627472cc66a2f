package com.duowan.minivideo.main.camera.record.game.event;

/**
 * 音乐入口暂停显示下载进度（只更新封面）。
 */
public class MusicBlockEvent {
}
