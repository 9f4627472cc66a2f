/*
 * Brick builder for effect-group cells: create hands off to newGroupItemHolder, which builds a
 * fresh EffectGroupItemView and wraps it in a holder.
 */
package com.duowan.minivideo.main.camera.edit.item;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickHolder;

/**
 * Effect(特效组) item builder
 *
 * @see EffectGroupItemHolder
 */
public class EffectGroupItemBuilder extends AbstractBrickBuilder {

    @Override
    public AbstractBrickHolder create(Context context) {
        return newGroupItemHolder(context);
    }

    public EffectGroupItemHolder newGroupItemHolder(Context context) {
        return new EffectGroupItemHolder(new EffectGroupItemView(context));
    }
}
