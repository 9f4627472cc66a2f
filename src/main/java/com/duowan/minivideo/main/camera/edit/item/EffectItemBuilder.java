/*
 * Brick builder for effect cells: create hands off to newItemHolder, which wraps a fresh
 * EffectItemView in an EffectItemHolder.
 */
package com.duowan.minivideo.main.camera.edit.item;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickHolder;

/**
 * Effect item builder
 *
 * @see EffectItemHolder
 */
public class EffectItemBuilder extends AbstractBrickBuilder {

    @Override
    public AbstractBrickHolder create(Context context) {
        return newItemHolder(context);
    }

    public EffectItemHolder newItemHolder(Context context) {
        return new EffectItemHolder(new EffectItemView(context));
    }
}
