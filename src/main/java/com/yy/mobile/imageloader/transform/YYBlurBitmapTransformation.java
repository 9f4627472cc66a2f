/*
 * Blurs a bitmap by first downscaling the source by 4 into a pooled bitmap. It then runs three
 * rounds of separable box blur over its pixels, with the radius scaled down by the same factor;
 * repeated box blurs approximate a gaussian. The result is the small bitmap, not one of outWidth
 * by outHeight, so its display scales it up. boxBlur works on flat ARGB int arrays, with clamp
 * handling the edges and index switching between rows and columns.
 */
package com.yy.mobile.imageloader.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Blurs the image: it is scaled down by 4, blurred with three box blurs of the radius / 4 (close
 * to a gaussian blur of the radius) and drawn back at the target size by the view.<br>
 * 高斯模糊
 */
public class YYBlurBitmapTransformation extends YYBitmapTransformation {

    private static final int SAMPLING = 4;

    private final float mRadius;

    /**
     * @param radius blur radius, in pixels of the original image
     */
    public YYBlurBitmapTransformation(float radius) {
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Floored at 1 px: a 3x10 source gives 1x2, and a 1000x600 source gives 250x150.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        // Bitmap filtering interpolates between source pixels while scaling down, instead of
        // taking the nearest pixel.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, new Rect(0, 0, toTransform.getWidth(), toTransform.getHeight()),
                new Rect(0, 0, width, height), paint);
        // Detaches the canvas from the bitmap before its pixels are read and rewritten.
        canvas.setBitmap(null);

        // The radius is scaled into the small image and floored at 1: radius 25 gives round(6.25)
        // = 6, a window of 13, and any radius below 6 gives 1.
        int radius = Math.max(1, Math.round(mRadius / SAMPLING));
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each round blurs rows into buffer, then columns back into pixels, so pixels holds the
        // result after every round.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }

    /**
     * One box blur pass along rows (horizontal) or columns, from src into dst.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        // In horizontal mode a line is a row of width pixels; otherwise it is a column of height
        // pixels.
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the window sums for position 0, repeating the edge pixel for offsets before
            // the start of the line.
            for (int i = -radius; i <= radius; i++) {
                int p = src[index(line, clamp(i, length), width, horizontal)];
                // The unsigned shift keeps alpha in 0..255; the other channels are masked after
                // shifting.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Averages with integer division, dropping remainders, then slides the window one
                // step. The pixel leaving at i-radius is subtracted and the one entering at
                // i+radius+1 is added, both clamped to the edge. Each sum stays between 0 and
                // window*255.
                dst[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[index(line, clamp(i - radius, length), width, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Row-major layout: horizontal reads line*width+i, and vertical reads i*width+line to walk
        // down a column.
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    protected String getKey() {
        // The float radius is part of the key, so 10 and 10f give the same key, while any other
        // radius gets its own cache entries.
        return "com.yy.mobile.imageloader.transform.YYBlurBitmapTransformation:" + mRadius;
    }
}
