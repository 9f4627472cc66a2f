/*
 * ExpressionRecordPresenter.autoSelect posts this with the found item, its type, and its index
 * within that type's list, which is 0 if the item is not found there.
 */
package com.duowan.minivideo.main.camera.record.game.event;

import com.duowan.minivideo.main.camera.record.game.data.GameItem;

/**
 * 表情选中事件
 */
public class ExpressionSelectEvent {

    /**
     * 类型
     */
    public int type;
    /**
     * 分类下的位置
     */
    public int position;

    public GameItem item;

    public ExpressionSelectEvent(int type, int position, GameItem item) {
        this.type = type;
        this.position = position;
        this.item = item;
    }
}
