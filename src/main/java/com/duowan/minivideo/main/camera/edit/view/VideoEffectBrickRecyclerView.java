/*
 * A BrickRecyclerView whose onDraw catches any Exception thrown while drawing and logs it, so a
 * failing frame does not propagate out of the draw pass.
 */
package com.duowan.minivideo.main.camera.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickRecyclerView;

public class VideoEffectBrickRecyclerView extends BrickRecyclerView {

    public VideoEffectBrickRecyclerView(Context context) {
        super(context);
    }

    public VideoEffectBrickRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEffectBrickRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas c) {

        // Only Exception subclasses are caught; Errors still propagate. The exception itself is
        // not logged, and the rest of that frame's drawing by super is skipped.
        try {
            super.onDraw(c);
        } catch (Exception e) {
            MLog.error("VideoEffectBrickRecyclerView", "VideoEffectBrickRecyclerView onDraw error");
        }
    }
}
