/*
 * The view builds its two children in code, with no layout file. The cover is a 64dp image inset
 * 8dp from the top and right. The 16dp close icon sits at the frame's top-right corner. The close
 * icon is added last, so it draws over the cover's corner. setImageUrl loads the cover through
 * Glide, and the two listener setters attach to the matching child.
 */
package com.duowan.baseui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Floating activity entrance: a cover image with a small close button at its top-right corner.
 * Clicks on either go to the listeners the page sets.
 */
public class ActivityEntranceView extends FrameLayout {

    private final ImageView coverView;
    private final ImageView closeView;

    public ActivityEntranceView(Context context) {
        this(context, null);
    }

    public ActivityEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Sizes go through dp(), so they scale with screen density.
        LayoutParams coverParams = new LayoutParams(dp(64), dp(64));
        // The 8dp top and right margins push the cover away from the corner where the close icon
        // sits, so the icon overlaps only the cover's corner.
        coverParams.topMargin = dp(8);
        coverParams.rightMargin = dp(8);
        addView(coverView, coverParams);

        closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // FrameLayout draws later children on top, which keeps this icon above the cover and lets
        // it get the tap first where the two overlap.
        addView(closeView, new LayoutParams(dp(16), dp(16), Gravity.TOP | Gravity.RIGHT));
    }

    public void setImageUrl(String url) {
        // Glide is bound to this view's context, which ties the load to that context's lifecycle;
        // a later call replaces the previous image.
        Glide.with(getContext()).load(url).into(coverView);
    }

    public void setCoverClickListener(OnClickListener listener) {
        coverView.setOnClickListener(listener);
    }

    public void setCloseClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    private int dp(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 4dp at density 2.625 is 10.5
        // + 0.5 = 11px, and 10dp at 1.5 is 15 + 0.5 = 15.5, which truncates to 15.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
