/*
 * Sets an ImageView's image alpha through setImageAlpha, doing nothing for a null view; the view's
 * own alpha is left unchanged.
 */
package com.yy.mobile.ui.widget.cropper.util;

import android.widget.ImageView;

/**
 * ImageView helpers.
 */
public class ImageViewUtil {

    /**
     * Sets the alpha of the image, 0 (transparent) to 255 (opaque).
     */
    public static void updateImageViewAlpha(ImageView imageView, int alpha) {
        if (imageView != null) {
            imageView.setImageAlpha(alpha);
        }
    }
}
