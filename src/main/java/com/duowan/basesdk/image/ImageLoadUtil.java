/*
 * Inherits every ImageLoader3 method; loadPortrait adds a circle-cropped load without cross-fade,
 * and a positive placeholder also serves as the error image.
 */
package com.duowan.basesdk.image;

import android.widget.ImageView;

/**
 * Another name for ImageLoader3; loadPortrait shows a round head portrait.
 */
public class ImageLoadUtil extends ImageLoader3 {

    private ImageLoadUtil() {
    }

    public static void loadPortrait(ImageView imageView, String url, int placeholder) {
        ImageLoader2.load(url, imageView, placeholder, true, false, null);
    }
}
