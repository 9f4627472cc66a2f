/*
 * Builds brick holders for guide entries, each wrapping a newly created GuideItem view for the
 * given context.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickHolder;

public class GuideBuilder extends AbstractBrickBuilder {

    @Override
    public AbstractBrickHolder create(Context context) {
        return createHolder(context);
    }

    /**
     * Returns the concrete GuideHolder; create passes it on as the base holder type.
     */
    public GuideHolder createHolder(Context context) {
        return new GuideHolder(new GuideItem(context));
    }
}
