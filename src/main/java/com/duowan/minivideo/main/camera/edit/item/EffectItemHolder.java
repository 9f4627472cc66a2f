/*
 * Binds one effect entry in a brick-framework list: the holder registered under the brick type
 * "effectItem" takes the LocalEffectItem stored as the brick's extra and hands it to its
 * EffectItemView.
 */
package com.duowan.minivideo.main.camera.edit.item;

import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

/**
 * @file EffectItemHolder.java
 * @brief 用来显示的item
 */
@BrickHolder("effectItem")
public class EffectItemHolder extends AbstractBrickHolder {
    private EffectItemView itemView;

    public EffectItemHolder(EffectItemView itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    @Override
    public void setBrickInfo(BrickInfo mBrickInfo) {
        // The extra must be a LocalEffectItem; any other type makes this cast throw
        // ClassCastException.
        LocalEffectItem data = (LocalEffectItem) mBrickInfo.getExtra();
        itemView.setData(data);
    }
}
