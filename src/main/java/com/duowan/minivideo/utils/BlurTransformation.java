/*
 * Blurs an image for Glide. The source is shrunk by SAMPLING and its pixels are read into an int
 * array. Horizontal and vertical sliding-window averages then run over that array, with a second
 * array as scratch space. The result is written into a bitmap taken from Glide's pool. The radius
 * alone keys the disk cache, equality and hash, so Glide treats two transformations with the same
 * radius as one.
 */
package com.duowan.minivideo.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the picture: it is scaled down, box-blurred three times in each
 * direction with the given radius, and comes out at the reduced size.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.duowan.minivideo.utils.BlurTransformation";
    private static final int SAMPLING = 4;

    private final int radius;

    public BlurTransformation(int radius) {
        // Radii below 1 become 1, so 0, negative values and 1 share one cache key and compare
        // equal.
        this.radius = Math.max(1, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // This is integer division, floored at 1 pixel: a 1080x1920 source gives 270x480, and a
        // 3x3 source gives 1x1.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius is scaled down along with the image, plus one, and capped at the longer side;
        // for example, radius 25 gives 25/4+1 = 7 pixels at the reduced size.
        int r = Math.max(1, Math.min(radius / SAMPLING + 1, Math.max(width, height)));
        int[] buffer = new int[pixels.length];
        // Each pass blurs rows from pixels into buffer and then columns from buffer back into
        // pixels, so the finished image always ends up in pixels; three box passes approximate a
        // Gaussian.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        // The output is taken from the pool at the reduced size, not at outWidth x outHeight.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        // createScaledBitmap can return the source itself when the size does not change, so the
        // intermediate is recycled only when it is a separate bitmap.
        if (scaled != toTransform) {
            scaled.recycle();
        }
        return result;
    }

    /**
     * Averages each pixel with its neighbours within r along rows (horizontal) or columns.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        // lines is the number of rows or columns to blur, and length is the number of pixels in
        // each one.
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0;
            long red = 0;
            long green = 0;
            long blue = 0;
            int count = 0;
            // This seeds the window for position 0 with whichever of pixels 0..r exist; negative
            // offsets are skipped, so edge pixels average fewer neighbours instead of repeating
            // the border.
            for (int i = -r; i <= r; i++) {
                if (i >= 0 && i < length) {
                    int c = in[index(line, i, width, horizontal)];
                    // Channels are summed separately in longs; alpha uses the unsigned shift so it
                    // stays in 0..255.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                // count is never 0, because the window always contains position i; each average is
                // at most 255, so shifting it into place cannot spill into the next channel.
                out[index(line, i, width, horizontal)] = (int) ((a / count) << 24 | (red / count) << 16 | (green / count) << 8 | (blue / count));
                // After i is written, the window slides to i+1: pixel i-r leaves and pixel i+r+1
                // enters, so each line costs O(length) whatever r is. For example, with r=2,
                // writing i=3 removes pixel 1 and adds pixel 6.
                int leaving = i - r;
                if (leaving >= 0) {
                    int c = in[index(line, leaving, width, horizontal)];
                    a -= c >>> 24;
                    red -= (c >> 16) & 0xff;
                    green -= (c >> 8) & 0xff;
                    blue -= c & 0xff;
                    count--;
                }
                int entering = i + r + 1;
                if (entering < length) {
                    int c = in[index(line, entering, width, horizontal)];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // In horizontal mode line is the y and i the x; in vertical mode line is the x and i the
        // y, both in the row-major array.
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the id followed by the radius, so results for different radii are cached
        // apart.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000;
    }
}
