/*
 * Forwards to ImageViewUtil to set an ImageView's image alpha, so null views are skipped the same
 * way.
 */
package com.yy.mobile.ui.widget.cropper.util;

import android.widget.ImageView;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Sets the alpha of the image, 0 (transparent) to 255 (opaque).
     */
    public static void setAlpha(ImageView imageView, int alpha) {
        ImageViewUtil.updateImageViewAlpha(imageView, alpha);
    }
}
