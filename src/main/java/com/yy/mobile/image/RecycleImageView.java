/*
 * Reports every drawable change, attach and detach to static ImageLoader hooks. It also reports
 * every draw, drawable invalidation and its own visibility change to GifHandler hooks, so those
 * helpers can track what each view shows. The attach and detach hooks run only while the reset
 * flag is true and closeAutoRecycleDrawables returns false. This lets a caller or a subclass opt
 * out of dropping the image. Drawing catches runtime exceptions from the superclass and logs them
 * instead of propagating them.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.yy.mobile.imageloader.GifHandler;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

/**
 * ImageView whose image is dropped when it leaves the window and loaded again when it comes
 * back (through ImageLoader), and whose gifs pause with their fragment (through GifHandler).<br>
 * 可回收图片的ImageView
 */
public class RecycleImageView extends ImageView {

    private static final String TAG = "RecycleImageView";

    /** Whether the image is dropped on detach; true by default. */
    private boolean mDetachResetDrawable = true;

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param flag false keeps the image when the view leaves the window
     */
    public void setDetachResetDrawableFlag(boolean flag) {
        // Read on each attach and detach, so changing it while attached can leave an attach hook
        // without its matching detach hook, or the reverse.
        mDetachResetDrawable = flag;
    }

    /**
     * Subclasses return true to keep their image across detach whatever the flag says.
     */
    public boolean closeAutoRecycleDrawables() {
        return false;
    }

    /**
     * The drawable as ImageView holds it.
     */
    public Drawable getImageDrawableInner() {
        // Calls ImageView's getDrawable directly, bypassing any getDrawable override in
        // subclasses.
        return super.getDrawable();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Notified after the superclass stores the drawable, so the hook sees the new one.
        ImageLoader.onImageDrawableUpdated(this, drawable);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The resource path is reported separately, with the drawable read back after the
        // superclass has loaded it.
        ImageLoader.onImageDrawableUpdated(this, getImageDrawableInner());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDetachResetDrawable && !closeAutoRecycleDrawables()) {
            // Uses the same condition as the detach hook, so both hooks run together or not at
            // all.
            ImageLoader.onAttachedFromWindow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDetachResetDrawable && !closeAutoRecycleDrawables()) {
            ImageLoader.onDetachedFromWindow(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gif hook runs before drawing, with the current drawable, even if drawing then fails.
        GifHandler.onDraw(this, getImageDrawableInner());
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // a bitmap recycled elsewhere must not bring the app down
            MLog.error(TAG, "onDraw error", e);
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        super.invalidateDrawable(drawable);
        GifHandler.invalidateDrawable(this, drawable);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility changes reach the gif hook; changes to its ancestors are
        // passed over.
        if (changedView == this) {
            GifHandler.onVisibilityChanged(this, visibility);
        }
    }
}
