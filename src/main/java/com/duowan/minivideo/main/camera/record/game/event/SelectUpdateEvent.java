package com.duowan.minivideo.main.camera.record.game.event;

/**
 * 游戏列表的选中项变化，类型列表刷新选中状态。
 */
public class SelectUpdateEvent {
}
