/*
 * Binds brick data to an effect-group cell. The holder keeps the view it wraps and passes each
 * BrickInfo's extra to that view's setData.
 */
package com.duowan.minivideo.main.camera.edit.item;

import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

/**
 * Effect group item holder
 */
@BrickHolder("effectGroupItem")
public class EffectGroupItemHolder extends AbstractBrickHolder {

    private EffectGroupItemView view;

    public EffectGroupItemHolder(EffectGroupItemView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void setBrickInfo(BrickInfo info) {
        // The extra must be a LocalEffectItem; anything else makes this cast throw
        // ClassCastException.
        LocalEffectItem data = (LocalEffectItem) info.getExtra();
        view.setData(data);
    }
}
