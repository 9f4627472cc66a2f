// Stand-in for SVGAPlayer (com.opensource.svgaplayer): an ImageView that plays an SVGADrawable. The animations here have no frames (nothing is decoded), so the view shows nothing and a started run ends its pass at once: one that repeats for ever (loops 0, the default) hears onRepeat, a counted one hears onFinished; never onStep.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public enum FillMode {
        Backward,
        Forward
    }

    /** How many times a run repeats; 0 repeats for ever. */
    private int loops;
    private boolean clearsAfterStop = true;
    private FillMode fillMode = FillMode.Forward;
    private SVGACallback callback;

    private final Runnable runEnd = new Runnable() {
        @Override
        public void run() {
            stopAnimation(clearsAfterStop);
            if (callback != null && loops <= 0) {
                callback.onRepeat();
            } else if (callback != null) {
                callback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setFillMode(FillMode fillMode) {
        // Stored but never read here; in SVGAPlayer it picks which frame stays showing after a
        // counted run ends.
        this.fillMode = fillMode;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        startAnimation(null, false);
    }

    /**
     * Plays the range (null: all frames) of the SVGADrawable set on this view. With no such
     * drawable nothing happens; otherwise the run, having no frames, ends on the next loop turn.
     */
    public void startAnimation(SVGARange range, boolean reverse) {
        // range and reverse are ignored here, since there are no frames to choose from; SVGAPlayer
        // plays only that range, backwards when reverse is set.
        removeCallbacks(runEnd);
        if (getSVGADrawable() == null) {
            return;
        }
        post(runEnd);
    }

    public void pauseAnimation() {
        removeCallbacks(runEnd);
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /**
     * clear is ignored here; in SVGAPlayer it decides whether the view goes blank or keeps showing
     * the current frame.
     */
    public void stopAnimation(boolean clear) {
        removeCallbacks(runEnd);
        invalidate();
    }

    /**
     * Shows one frame; an animation without frames has none to show.
     */
    public void stepToFrame(int frame, boolean andPlay) {
        SVGADrawable drawable = getSVGADrawable();
        if (drawable == null || frame < 0 || frame >= drawable.getVideoItem().getFrames()) {
            return;
        }
        if (andPlay) {
            startAnimation();
        }
    }

    private SVGADrawable getSVGADrawable() {
        Drawable drawable = getDrawable();
        if (drawable instanceof SVGADrawable && ((SVGADrawable) drawable).getVideoItem() != null) {
            return (SVGADrawable) drawable;
        }
        return null;
    }
}
