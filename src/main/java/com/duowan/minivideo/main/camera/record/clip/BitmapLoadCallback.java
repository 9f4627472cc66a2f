/*
 * Adapts Glide's RequestListener into one bitmap callback. A failed load reports null. A ready
 * resource is cast to Bitmap and passed through the overridable onBitmapReady, which by default
 * forwards it to onBitmapLoaded, whose boolean goes back to Glide.
 */
package com.duowan.minivideo.main.camera.record.clip;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 重写 GlideLoad 回调方式, 收口加载逻辑
 */
public abstract class BitmapLoadCallback implements RequestListener {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target,
                                boolean isFirstResource) {
        return onBitmapLoaded(null);
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource
            dataSource, boolean isFirstResource) {
        // The request must decode to a Bitmap, or this cast throws ClassCastException.
        return onBitmapReady((Bitmap) resource, model, target, dataSource, isFirstResource);
    }

    protected abstract boolean onBitmapLoaded(Bitmap bitmap);

    public boolean onBitmapReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        return onBitmapLoaded(bitmap);
    }
}
