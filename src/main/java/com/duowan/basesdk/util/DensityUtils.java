/*
 * Inherits DensityUtil2 and adds a context-first dpToPx that returns whole pixels.
 */
package com.duowan.basesdk.util;

import android.content.Context;

/**
 * DensityUtil2 with the context first and a whole-pixel result.
 */
public class DensityUtils extends DensityUtil2 {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Calls the inherited float overload, then rounds: 4.5 + 0.5 gives 5.
        return (int) (dpToPx(dp, context) + 0.5f);
    }
}
