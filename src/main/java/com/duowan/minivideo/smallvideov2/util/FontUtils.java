/*
 * Names two font types and keeps a static Hashtable that caches one Typeface per font type.
 */
package com.duowan.minivideo.smallvideov2.util;

import android.graphics.Typeface;

import java.util.Hashtable;

public class FontUtils {

    public enum FontType {
        DIN_MITTELSCHRIFT_ALTERNATE,

        REFRIGERATOR_DELUXE_HEAVY
    }

    /**
     * TypeFace 缓存
     */
    private static Hashtable<FontType, Typeface> typefaces = new Hashtable<FontType, Typeface>();
}
