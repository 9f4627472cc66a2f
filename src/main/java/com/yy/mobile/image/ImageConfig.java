/*
 * Pairs a target pixel size with a bitmap format to describe how an image is decoded. The preset
 * factories derive the size by dividing the screen by 1, 2 or 4. They read the screen through the
 * application context held by BasicConfig, and fall back to a fixed 720x1280 when there is no
 * context or the metrics are not valid. The public constructor takes an explicit size instead.
 * Every config uses the single transparency value, which maps to ARGB_8888.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.yy.mobile.config.BasicConfig;

/**
 * How large an image is decoded (its precision, relative to the screen) and with which bitmap
 * format (its transparency).<br>
 * 图片解码配置
 */
public class ImageConfig {

    private final ImagePrecision mImagePrecision;
    private final ImageTransparency mImageTransparency;

    /**
     * Used by the factories; the public constructor always picks TRANSPARENT.
     */
    private ImageConfig(ImagePrecision precision, ImageTransparency transparency) {
        mImagePrecision = precision;
        mImageTransparency = transparency;
    }

    public ImageConfig(int width, int height) {
        this(new ImagePrecision(width, height), ImageTransparency.TRANSPARENT);
    }

    /** The whole screen. */
    public static ImageConfig fullImageConfig() {
        return new ImageConfig(ImagePrecision.screen(1), ImageTransparency.TRANSPARENT);
    }

    /** Half of the screen on each side. */
    public static ImageConfig defaultImageConfig() {
        return new ImageConfig(ImagePrecision.screen(2), ImageTransparency.TRANSPARENT);
    }

    /** The same as {@link #defaultImageConfig()}. */
    public static ImageConfig defaultConfig() {
        return defaultImageConfig();
    }

    /** A quarter of the screen on each side, for icons and avatars. */
    public static ImageConfig smallImageConfig() {
        return new ImageConfig(ImagePrecision.screen(4), ImageTransparency.TRANSPARENT);
    }

    public ImagePrecision getImagePrecision() {
        return mImagePrecision;
    }

    public ImageTransparency getImageTransparency() {
        return mImageTransparency;
    }

    /**
     * Target size in pixels.
     */
    public static class ImagePrecision {
        /** Screen size used when no context is set. */
        private static final int FALLBACK_WIDTH = 720;
        /**
         * Portrait fallback pair; both sides are replaced together or not at all.
         */
        private static final int FALLBACK_HEIGHT = 1280;

        private final int mWidth;
        private final int mHeight;

        /**
         * No check is made: zero or negative sizes are stored as given.
         */
        public ImagePrecision(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        /**
         * The screen size divided by the divisor.
         */
        static ImagePrecision screen(int divisor) {
            // Starts from the fallback so that a missing context or empty metrics still yields a
            // size.
            int width = FALLBACK_WIDTH;
            int height = FALLBACK_HEIGHT;
            Context context = BasicConfig.getInstance().getAppContext();
            if (context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Both sides must be positive; otherwise the whole fallback pair is kept, rather
                // than mixing one real side with one fallback side.
                if (metrics.widthPixels > 0 && metrics.heightPixels > 0) {
                    width = metrics.widthPixels;
                    height = metrics.heightPixels;
                }
            }
            // Integer division truncates: a 1080x1920 screen with divisor 2 gives 540x960, and the
            // fallback with divisor 4 gives 180x320. The divisor must be positive, since 0 throws
            // ArithmeticException.
            return new ImagePrecision(width / divisor, height / divisor);
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    /**
     * Bitmap format; every config keeps the alpha channel (ARGB_8888).
     */
    public enum ImageTransparency {
        /**
         * The only constant, so every config decodes with an alpha channel.
         */
        TRANSPARENT(Bitmap.Config.ARGB_8888);

        private final Bitmap.Config mBitmapConfig;

        ImageTransparency(Bitmap.Config config) {
            mBitmapConfig = config;
        }

        public Bitmap.Config getBitmapConfig() {
            return mBitmapConfig;
        }
    }
}
