package com.duowan.minivideo.main.camera.record.game.event;

/**
 * 表情处于暂停状态时选中了新的表情；作为 EmptyEventB 分发。
 */
public class ExpressionPausedEvent extends EmptyEventB {
}
