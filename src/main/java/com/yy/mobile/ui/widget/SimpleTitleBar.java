/*
 * Builds a title bar in code from three children: a left icon button, a single-line title and a
 * right FrameLayout for any caller content. Every constructor goes through init, so the children
 * exist before any setter runs. The setters only change the title text, the icon, the click
 * listener or the right area's content. Several setter names are aliases that forward to one
 * implementation.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.util.DimenConverter;

/**
 * Title bar with a left button, a centered title and a right area for any view or layout. The
 * parts are built in code, so the layout needs only the bar itself.<br>
 * 简单标题栏
 */
public class SimpleTitleBar extends RelativeLayout {

    /**
     * In sp, so the title follows the user's font scale.
     */
    private static final float TITLE_TEXT_SIZE_SP = 17;
    /**
     * Width of the left button in dp; init converts it to pixels once with DimenConverter.
     */
    private static final float SIDE_WIDTH_DP = 48;
    /**
     * Caps the title width; together with single line and END ellipsize, a longer title ends in an
     * ellipsis.
     */
    private static final int MAX_TITLE_EMS = 12;

    private ImageView mLeftButton;
    private TextView mCenterTitle;
    private FrameLayout mRightLayout;

    public SimpleTitleBar(Context context) {
        super(context);
        init(context);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int sideWidth = DimenConverter.dip2px(context, SIDE_WIDTH_DP);

        mLeftButton = new ImageView(context);
        mLeftButton.setScaleType(ImageView.ScaleType.CENTER);
        // Hidden until setLeftBtn gives it an icon, so a bar with no left button shows nothing
        // there.
        mLeftButton.setVisibility(GONE);
        // The fixed side width and full bar height give the icon a large touch area, and the
        // CENTER scale type keeps the icon at its own size in the middle.
        LayoutParams leftParams = new LayoutParams(sideWidth, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftButton, leftParams);

        mCenterTitle = new TextView(context);
        mCenterTitle.setTextColor(Color.WHITE);
        mCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE_SP);
        mCenterTitle.setSingleLine(true);
        mCenterTitle.setMaxEms(MAX_TITLE_EMS);
        mCenterTitle.setEllipsize(TextUtils.TruncateAt.END);
        mCenterTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centered in the whole bar, not between the side views, so the title stays mid-screen
        // whatever the sides hold.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mCenterTitle, titleParams);

        mRightLayout = new FrameLayout(context);
        // Wraps its content, so the right area takes no width until setRightView or setRightLayout
        // fills it.
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightLayout, rightParams);
    }

    /**
     * @param colorRes color resource of the background
     */
    public void setBg(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
        // mutate gives this view's background its own drawable state, so later changes to it don't
        // reach other users of the same drawable.
        getBackground().mutate();
    }

    public TextView getCenterTitleTextView() {
        return mCenterTitle;
    }

    public void setTitlte(String title) {
        mCenterTitle.setText(title);
    }

    /**
     * color is a color int, not a resource id, unlike setBg.
     */
    public void setTitlte(String title, int color) {
        mCenterTitle.setText(title);
        mCenterTitle.setTextColor(color);
    }

    /**
     * Correctly spelled alias that forwards to setTitlte.
     */
    public void setTitle(String title, int color) {
        setTitlte(title, color);
    }

    /**
     * Shows the left button with the icon; the click listener stays as it was.
     */
    public void setLeftBtn(int iconRes) {
        mLeftButton.setImageResource(iconRes);
        mLeftButton.setVisibility(VISIBLE);
    }

    /**
     * The listener replaces any earlier one; null leaves the button with no listener.
     */
    public void setLeftBtn(int iconRes, OnClickListener listener) {
        setLeftBtn(iconRes);
        mLeftButton.setOnClickListener(listener);
    }

    /**
     * Alias of setLeftBtn(int, OnClickListener).
     */
    public void setLeftImageButton(int iconRes, OnClickListener listener) {
        setLeftBtn(iconRes, listener);
    }

    /**
     * Alias of setLeftBtn(int, OnClickListener).
     */
    public void setLeftButton(int iconRes, OnClickListener listener) {
        setLeftBtn(iconRes, listener);
    }

    /**
     * Replaces the right area with the view.
     */
    public void setRightView(View view) {
        // Old content is removed first, so passing null just empties the right area.
        mRightLayout.removeAllViews();
        if (view != null) {
            // Wrap width with full height, centered vertically, like the left button.
            mRightLayout.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        }
    }

    /**
     * Replaces the right area with the inflated layout; its views are found with findViewById on
     * the bar.
     */
    public void setRightLayout(int layoutRes) {
        mRightLayout.removeAllViews();
        // Because attachToRoot is true, the inflated views go straight into the right FrameLayout
        // and get their layout params from it.
        LayoutInflater.from(getContext()).inflate(layoutRes, mRightLayout, true);
    }
}
