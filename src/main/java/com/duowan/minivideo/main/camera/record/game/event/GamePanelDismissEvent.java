package com.duowan.minivideo.main.camera.record.game.event;

/**
 * 游戏面板关闭时发出；作为 MusicResumeEvent 分发。
 */
public class GamePanelDismissEvent extends MusicResumeEvent {
}
