/*
 * Builds brick holders for game type entries, each wrapping a newly created GameTypeItem view for
 * the given context.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickHolder;

public class GameTypeBuilder extends AbstractBrickBuilder {

    @Override
    public AbstractBrickHolder create(Context context) {
        return createHolder(context);
    }

    /**
     * Returns the concrete GameTypeHolder so that callers need no cast; create hands it out as the
     * base type.
     */
    public GameTypeHolder createHolder(Context context) {
        return new GameTypeHolder(new GameTypeItem(context));
    }
}
