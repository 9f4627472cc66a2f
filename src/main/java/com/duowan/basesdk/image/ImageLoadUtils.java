/*
 * Inherits ImageLoader2; both loadImageNoProcess overloads pass noTransform true with no
 * placeholder and caching on, so Glide applies no view-based transformation.
 */
package com.duowan.basesdk.image;

import android.widget.ImageView;

/**
 * Another name for ImageLoader2; loadImageNoProcess shows the image as it is, without scaling
 * transformations.
 */
public class ImageLoadUtils extends ImageLoader2 {

    private ImageLoadUtils() {
    }

    public static void loadImageNoProcess(int resId, ImageView imageView) {
        // The resource id is passed as the Glide model, so ids and URLs share the same display
        // path.
        display(with(imageView), resId, imageView, 0, true, true, null, null);
    }

    public static void loadImageNoProcess(String url, ImageView imageView) {
        display(with(imageView), url, imageView, 0, true, true, null, null);
    }
}
