/*
 * Center-crops the bitmap to the output size, then rounds its corners by a radius computed once,
 * at construction, from the system display density.
 */
package com.yy.mobile.imageloader.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Center-crops the image and rounds its corners by 4dp.<br>
 * 圆角裁剪
 */
public class GlideRoundTransform extends YYBitmapTransformation {

    private static final int DEFAULT_RADIUS_DP = 4;

    private final int mRadius;

    public GlideRoundTransform() {
        // Uses the system density, not a context's; at density 3.0 the radius is 12 px, and
        // fractions are truncated by the cast.
        mRadius = (int) (Resources.getSystem().getDisplayMetrics().density * DEFAULT_RADIUS_DP);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Cropping first means the corners are rounded at output size, so the radius is not scaled
        // afterwards.
        return TransformationUtils.roundedCorners(pool, cropped, mRadius);
    }

    @Override
    protected String getKey() {
        // The radius is part of the key, so results cached at one pixel radius are not reused for
        // another.
        return "com.yy.mobile.imageloader.transform.GlideRoundTransform:" + mRadius;
    }
}
