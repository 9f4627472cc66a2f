/*
 * Resizes a bitmap to an exact width and height, and gives null for a missing or recycled bitmap
 * or a non-positive size.
 */
package com.duowan.minivideo.utils;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to a target size.
 */
public class BitmapScaler {

    /**
     * The bitmap scaled to width x height, or null when there is no bitmap or the size is empty.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        // When the size already matches, the caller gets the input back, so recycling the result
        // also recycles the caller's bitmap.
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
