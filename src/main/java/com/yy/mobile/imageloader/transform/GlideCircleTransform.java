/*
 * Delegates to Glide's circleCrop, which produces a circular crop at the requested output size,
 * drawing on the supplied pool for its bitmap.
 */
package com.yy.mobile.imageloader.transform;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the image to a circle of the target size.<br>
 * 圆形裁剪
 */
public class GlideCircleTransform extends YYBitmapTransformation {

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    protected String getKey() {
        // A fixed key, so every instance is equal to every other and they all share cached
        // results.
        return "com.yy.mobile.imageloader.transform.GlideCircleTransform";
    }
}
