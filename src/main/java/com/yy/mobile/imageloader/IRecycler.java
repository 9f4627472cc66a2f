package com.yy.mobile.imageloader;

import android.support.annotation.NonNull;

import com.yy.mobile.image.RecycleImageView;

/**
 * Drops and reloads the image of a view.<br>
 * 图片回收器
 */
public interface IRecycler {

    /**
     * Drops the image of the view, keeping what is needed to load it again.
     *
     * @return true when it was dropped
     */
    boolean recycle(@NonNull RecycleImageView imageView);

    /**
     * Loads again an image dropped by {@link #recycle}.
     *
     * @return true when a load was started
     */
    boolean recovery(@NonNull RecycleImageView imageView);
}
