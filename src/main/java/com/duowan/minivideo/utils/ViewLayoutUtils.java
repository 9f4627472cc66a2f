/*
 * Sets view sizes and margins through the view's LayoutParams. The "scaled" variants convert
 * lengths from a 750-unit-wide design into pixels of the screen's short side. Each setter changes
 * the existing params and calls setLayoutParams again so that the view lays itself out again. Most
 * setters assume the params are non-null, and the margin setters also assume they are
 * MarginLayoutParams.
 */
package com.duowan.minivideo.utils;

import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.util.ScreenUtils;

public class ViewLayoutUtils {

    public static int scaleDesignPx(int designPx) {
        // Scales in proportion to a 750-unit design width and truncates, e.g. 100 design px on a
        // 1080 px short side gives 100 / 750 × 1080 = 144.
        return (int) (designPx / 750.0 * ScreenUtils.getInstance().getShortSide());
    }

    public static void setScaledWidth(View v, float designWidthPx) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // The float is truncated to an int before scaling, so 10.9 is treated as 10.
        layoutParams.width = scaleDesignPx((int) designWidthPx);
        v.setLayoutParams(layoutParams);
    }

    public static void setScaledHeight(View v, float designHeightPx) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.height = scaleDesignPx((int) designHeightPx);
        v.setLayoutParams(layoutParams);
    }

    public static void setWidth(View v, float width) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = (int) width;
        v.setLayoutParams(layoutParams);
    }

    public static void setHeight(View v, float height) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.height = (int) height;
        v.setLayoutParams(layoutParams);
    }

    public static int getHeight(View v) {
        // Returns the layout parameter, not the measured height, so it can be MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2).
        return v.getLayoutParams().height;
    }

    public static void setSize(View v, float width, float height) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        v.setLayoutParams(layoutParams);
    }

    public static void setScaledSize(View v, float designWidthPx, float designHeightPx) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = scaleDesignPx((int) designWidthPx);
        layoutParams.height = scaleDesignPx((int) designHeightPx);
        v.setLayoutParams(layoutParams);
    }

    public static <T> void setScaledTopMargin(View v, float designMarginTop) {
        // The unchecked cast throws ClassCastException if the parent's params are not
        // MarginLayoutParams, and getting a field through it throws on null params. The same holds
        // for the other margin setters without an instanceof check.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        layoutParams.topMargin = scaleDesignPx((int) designMarginTop);
        v.setLayoutParams(layoutParams);
    }

    public static <T> void setScaledBottomMargin(View v, float designMarginBottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        layoutParams.bottomMargin = scaleDesignPx((int) designMarginBottom);
        v.setLayoutParams(layoutParams);
    }

    public static <T> void setScaledLeftMargin(View v, float designMarginLeft) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        layoutParams.leftMargin = scaleDesignPx((int) designMarginLeft);
        v.setLayoutParams(layoutParams);
    }

    public static <T> void setScaledMargins(View v, int designMarginLeft, int designMarginTop, int designMarginRight, int designMarginBottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // All four margins are scaled separately, so each one is truncated on its own.
        layoutParams.setMargins(
                scaleDesignPx(designMarginLeft),
                scaleDesignPx(designMarginTop),
                scaleDesignPx(designMarginRight),
                scaleDesignPx(designMarginBottom)
            );
        v.setLayoutParams(layoutParams);
    }

    public static <T> void setMargins(View v, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        v.setLayoutParams(layoutParams);
    }

    public static <T> void setTopMargin(View v, float marginTop) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Unlike the other margin setters, this one does nothing, with no exception, when the
        // params are null or carry no margins.
        if (lp != null) {
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                marginLayoutParams.topMargin = (int) marginTop;
                v.setLayoutParams(marginLayoutParams);
            }
        }
    }

    public static <T> void addTopMargin(View v, float marginTop) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
                // Adds to the current top margin rather than replacing it, so calling it twice
                // with 10 raises the margin by 20.
                marginLayoutParams.topMargin += (int) marginTop;
                v.setLayoutParams(marginLayoutParams);
            }
        }
    }

    public static <T> void setBottomMargin(View v, float marginBottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        layoutParams.bottomMargin = (int) marginBottom;
        v.setLayoutParams(layoutParams);
    }

    public static <T> void setLeftMargin(View v, float leftMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        layoutParams.leftMargin = (int) leftMargin;
        v.setLayoutParams(layoutParams);
    }

    public static <T> void setRightMargin(View v, float rightMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        layoutParams.rightMargin = (int) rightMargin;
        v.setLayoutParams(layoutParams);
    }
}
