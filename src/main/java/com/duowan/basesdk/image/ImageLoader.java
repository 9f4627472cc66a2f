/*
 * Inherits ImageLoader3 and through it ImageLoader2, so both argument orders resolve by overload;
 * loadImage(resId, imageView) forwards to loadDrawable.
 */
package com.duowan.basesdk.image;

import android.widget.ImageView;

/**
 * Another name for the image loader, taking both argument orders (ImageLoader2 / ImageLoader3);
 * loadImage(resId, imageView) shows a drawable resource.
 */
public class ImageLoader extends ImageLoader3 {

    private ImageLoader() {
    }

    public static void loadImage(int resId, ImageView imageView) {
        loadDrawable(resId, imageView);
    }
}
