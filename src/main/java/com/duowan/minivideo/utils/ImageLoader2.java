/*
 * Loads a URL into an ImageView through Glide, with an optional placeholder and decode size, and
 * passes Glide's load callbacks to the given listener.
 */
package com.duowan.minivideo.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * basesdk's ImageLoader2 with the (imageView, url, width, height, ...) order the image preview uses:
 * the image is decoded at width x height when both are positive.
 */
public class ImageLoader2 extends com.duowan.basesdk.image.ImageLoader2 {

    @SuppressWarnings("unchecked")
    public static void loadImage(ImageView imageView, String url, int width, int height, int placeholder,
                                 RequestListener listener) {
        RequestOptions options = new RequestOptions();
        // A placeholder id of 0 or less means no placeholder; when one is set, it is also shown if
        // the load fails.
        if (placeholder > 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        // Glide.with(imageView) ties the request to the view's lifecycle, and into replaces any
        // earlier request on the same view.
        Glide.with(imageView).load(url).apply(options).listener((RequestListener<Drawable>) listener).into(imageView);
    }
}
