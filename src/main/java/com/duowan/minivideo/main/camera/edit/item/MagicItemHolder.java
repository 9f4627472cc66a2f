/*
 * Binds one entry under the brick type "magicItem": setBrickInfo reads the brick's extra as a
 * LocalEffectItem and passes it to the MagicItemView given at construction.
 */
package com.duowan.minivideo.main.camera.edit.item;

import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder("magicItem")
public class MagicItemHolder extends AbstractBrickHolder {
    private MagicItemView itemView;

    public MagicItemHolder(MagicItemView itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    @Override
    public void setBrickInfo(BrickInfo brickInfo) {
        LocalEffectItem data = (LocalEffectItem) brickInfo.getExtra();
        itemView.setData(data);
    }
}
