/*
 * Derives Glide's cache identity of a transformation from one string key: the disk cache key
 * digest, equals and hashCode all use getKey. Subclasses must therefore put every parameter that
 * changes their output into the key, or different outputs would share cache entries.
 */
package com.yy.mobile.imageloader.transform;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Base of the bitmap transformations: two transformations are equal, and share cached results,
 * when their keys are equal.<br>
 * 图片变换的基类
 */
public abstract class YYBitmapTransformation extends BitmapTransformation {

    private static final Charset CHARSET = Charset.forName("UTF-8");

    /**
     * The identity of the transformation with its parameters.
     */
    protected abstract String getKey();

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A fixed UTF-8 charset keeps the digest independent of the platform default charset.
        messageDigest.update(getKey().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // The class is not compared, so two different subclasses returning the same key count as
        // equal.
        return o instanceof YYBitmapTransformation && getKey().equals(((YYBitmapTransformation) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
