package com.duowan.minivideo.main.camera.record.game.event;

/**
 * 无数据的事件：当前表情切换时发出，游戏表情随之释放。
 */
public class EmptyEventB {
}
