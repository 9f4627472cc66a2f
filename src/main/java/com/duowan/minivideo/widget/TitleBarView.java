/*
 * Builds a horizontal bar in code: the back button goes in at index 0, and the title at index 1
 * with weight 1. Children inflated from layout XML are added after construction, so they follow
 * these two and the title takes whatever space they leave. The setters return this for chaining.
 * The right-side setters treat every child other than the button and the title as the right part.
 */
package com.duowan.minivideo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;

/**
 * Page title bar: a back button on the left, the title, and on the right the views the layout
 * puts inside the bar.
 */
public class TitleBarView extends LinearLayout {

    private final ImageView leftButton;
    private final TextView titleView;
    /**
     * This is read at click time, so setLeftButton can change it after construction.
     */
    private boolean finishOnBack = true;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        leftButton = new ImageView(context);
        leftButton.setImageResource(R.drawable.icon_nav_back);
        // 12dp converted to pixels: 36 px at density 3.
        int padding = (int) (12 * density);
        leftButton.setPadding(padding, padding, padding, padding);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar finishes the page only when its context is an Activity itself; with a
                // wrapped context, a tap does nothing.
                if (finishOnBack && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(leftButton, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets the title fill whatever the button and the right views leave.
        addView(titleView, 1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public TitleBarView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * @param finishOnClick whether a tap on the back button closes the page
     * @param visibility    View.VISIBLE, INVISIBLE or GONE
     */
    public TitleBarView setLeftButton(boolean finishOnClick, int visibility) {
        finishOnBack = finishOnClick;
        // With GONE the title widens into the freed space; INVISIBLE keeps the button's space.
        leftButton.setVisibility(visibility);
        return this;
    }

    /**
     * Shows or hides the views the layout put on the right of the bar.
     */
    public TitleBarView setRightButtonVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This is an identity check, so any child added later, from XML or from code, counts
            // as part of the right side.
            if (child != leftButton && child != titleView) {
                child.setVisibility(visibility);
            }
        }
        return this;
    }

    public TitleBarView setRightLayoutVisibility(int visibility) {
        // Same effect as setRightButtonVisibility.
        return setRightButtonVisibility(visibility);
    }
}
