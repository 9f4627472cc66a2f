package com.duowan.minivideo.main.camera.record.game.event;

/**
 * 音乐入口恢复显示下载进度。
 */
public class MusicResumeEvent {
}
