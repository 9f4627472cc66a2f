package com.duowan.minivideo.main.camera.record.game.event;

/**
 * 游戏面板显示时发出；作为 MusicBlockEvent 分发。
 */
public class GamePanelShowEvent extends MusicBlockEvent {
}
