/*
 * Restates the common ImageLoader2 calls with the view first and the url second. Every method
 * forwards unchanged, so placeholder, cache and null-view handling are ImageLoader2's.
 */
package com.duowan.basesdk.image;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

/**
 * ImageLoader2 with the view first: (imageView, url, ...).
 */
public class ImageLoader3 extends ImageLoader2 {

    /**
     * Protected so the alias classes in this package can extend it; all methods are static.
     */
    protected ImageLoader3() {
    }

    public static void load(ImageView imageView, String url, int placeholder) {
        ImageLoader2.load(url, imageView, placeholder);
    }

    public static void loadImage(ImageView imageView, String url) {
        ImageLoader2.load(url, imageView, 0);
    }

    public static void loadImage(ImageView imageView, String url, int placeholder) {
        ImageLoader2.load(url, imageView, placeholder);
    }

    public static void loadImage(ImageView imageView, String url, int placeholder, boolean useCache) {
        // The cache flag passes through; false skips both Glide caches.
        ImageLoader2.loadImage(url, imageView, placeholder, useCache);
    }

    public static void loadImage(Activity activity, ImageView imageView, String url, int placeholder) {
        ImageLoader2.loadImage(activity, url, imageView, placeholder);
    }

    /**
     * The listener gets the Drawable load result; the placeholder rules are ImageLoader2's.
     */
    public static void loadWithListener(ImageView imageView, String url, int placeholder, RequestListener<Drawable> listener) {
        ImageLoader2.loadImage(url, imageView, placeholder, listener);
    }

    public static void loadImageWithListener(Activity activity, ImageView imageView, String url, int placeholder,
                                             RequestListener<Drawable> listener) {
        ImageLoader2.loadImage(activity, url, imageView, placeholder, listener);
    }

    /**
     * A local file that may be rewritten at the same path, so no cache is used.
     */
    public static void loadLocalImage(ImageView imageView, String path) {
        // No placeholder and useCache false, so the file is decoded again on every call.
        ImageLoader2.loadImage(path, imageView, 0, false);
    }
}
