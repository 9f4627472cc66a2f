/*
 * Builds holders for magic-effect list entries, pairing each new MagicItemHolder with a freshly
 * created MagicItemView for the given context.
 */
package com.duowan.minivideo.main.camera.edit.item;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickHolder;

public class MagicItemBuilder extends AbstractBrickBuilder {
    @Override
    public AbstractBrickHolder create(Context context) {
        return createMagicItemHolder(context);
    }

    public MagicItemHolder createMagicItemHolder(Context context) {
        return new MagicItemHolder(new MagicItemView(context));
    }
}
