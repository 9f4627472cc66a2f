/*
 * Builds one tab per adapter page into a single horizontal LinearLayout and keeps state in step
 * with the pager through PageListener. mCurrentPosition and mCurrentPositionOffset drive the
 * indicator and the auto-scroll during drags, while mSelectedPosition drives the tab styles.
 * onDraw paints the underline and then the indicator from that state. Style setters store their
 * value and call updateTabStyles or invalidate, so they work before or after setViewPager; only
 * setShouldExpand rebuilds the tabs. Page events reach the SlidingTabListener after the strip has
 * updated itself.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page (the page title, or the view of a
 * {@link CustomTabProvider} adapter), an indicator under the current tab that follows the
 * scrolling, and an underline along the whole strip. The selected tab can be colored, zoomed and
 * decorated.<br>
 * ViewPager的滑动标签栏
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * An adapter that gives its own tab views.
     */
    public interface CustomTabProvider {
        View getPageViewLayout(int position);
    }

    /**
     * Page events of the strip's pager; onPageSelected gets the previous and the new page.
     */
    public interface SlidingTabListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int oldPosition, int newPosition);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Restyles a tab whenever the selection changes.
     */
    public interface TabDecorator {
        void decorate(int position, boolean selected, View child);
    }

    /**
     * Receives clicks on the tabs, before the pager moves.
     */
    public interface OnClickCallBack {
        void onClick(int position);
    }

    private static final int DEFAULT_TEXT_COLOR = 0x99FFFFFF;
    /**
     * These dp and sp defaults are converted to pixels once, in the constructor.
     */
    private static final int DEFAULT_INDICATOR_DP = 3;
    private static final int DEFAULT_UNDERLINE_DP = 1;
    private static final int DEFAULT_TAB_PADDING_DP = 12;
    private static final int DEFAULT_TEXT_SIZE_SP = 15;

    /**
     * The scroll view's only child; child index i is the tab for page i.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mPager;
    private SlidingTabListener mDelegatePageListener;
    private TabDecorator mTabDecorator;
    private OnClickCallBack mOnClickCallBack;

    /**
     * Tab count as of the last rebuild; the loops use it, not the adapter's current count.
     */
    private int mTabCount;
    /**
     * Left-hand page of the current scroll and the fraction toward the next page, as given by
     * onPageScrolled; the indicator is drawn between these two tabs.
     */
    private int mCurrentPosition;
    /**
     * Page styled as selected; it changes on onPageSelected, on rebuilds and through setTabStyle,
     * not while dragging.
     */
    private int mSelectedPosition;
    private float mCurrentPositionOffset;

    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mTabPadding;
    private int mIndicatorColor = Color.WHITE;
    private int mUnderlineColor = 0x1A000000;
    private int mShaderStartColor;
    private int mShaderEndColor;
    /**
     * Once setUnderlineShaderColors sets it, the indicator is drawn with the gradient instead of
     * mIndicatorColor.
     */
    private boolean mUseShader;

    private int mTextSize;
    private int mTextColor = DEFAULT_TEXT_COLOR;
    private int mPressTextColor = Color.WHITE;
    private Typeface mTypeface;
    private int mTypefaceStyle = Typeface.BOLD;
    private int mTabBackgroundRes;
    private boolean mShouldExpand = false;
    private boolean mUseFadeEffect;
    private boolean mFadeEnabled;
    /**
     * Extra scale of the selected tab: 0 means no zoom, and 0.2 draws the tab at 1.2.
     */
    private float mZoomMax;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to at least the strip's width, which the weighted
        // tabs of setShouldExpand need; willNotDraw false keeps onDraw from being skipped.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        float density = getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel: 3dp at density 2.75 is 8.25 + 0.5, truncated to 8.
        mIndicatorHeight = (int) (DEFAULT_INDICATOR_DP * density + 0.5f);
        mUnderlineHeight = (int) (DEFAULT_UNDERLINE_DP * density + 0.5f);
        mTabPadding = (int) (DEFAULT_TAB_PADDING_DP * density + 0.5f);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // The adapter must be set first, or IllegalStateException is thrown; the tabs are built
        // from it right away.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        mSelectedPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(SlidingTabListener listener) {
        mDelegatePageListener = listener;
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // With no pager or adapter yet this does nothing, so setters that rebuild can run before
        // setViewPager.
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = mPager.getAdapter();
        mTabsContainer.removeAllViews();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            View tab = null;
            // A custom provider may return null for a page, which then gets a plain title tab; a
            // null title becomes an empty string.
            if (adapter instanceof CustomTabProvider) {
                tab = ((CustomTabProvider) adapter).getPageViewLayout(i);
            }
            if (tab == null) {
                TextView textTab = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                textTab.setText(title != null ? title : "");
                textTab.setGravity(Gravity.CENTER);
                textTab.setSingleLine();
                tab = textTab;
            }
            addTab(i, tab);
        }
        // Both positions restart at the pager's current item, so the indicator and the selected
        // style agree after a rebuild.
        mCurrentPosition = mPager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        updateTabStyles();
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        // The callback runs before setCurrentItem, so it sees the pager still on the old page.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickCallBack != null) {
                    mOnClickCallBack.onClick(position);
                }
                if (mPager != null) {
                    mPager.setCurrentItem(position);
                }
            }
        });
        // Every tab, custom ones included, gets this horizontal padding; onDraw insets the
        // indicator by the same amount, so the indicator spans the tab's content.
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        // Expanded tabs get width 0 and weight 1 and share the width equally; otherwise each tab
        // wraps its content.
        LinearLayout.LayoutParams params = mShouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mTabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            View tab = mTabsContainer.getChildAt(i);
            // A resource id of 0 keeps each tab's own background.
            if (mTabBackgroundRes != 0) {
                tab.setBackgroundResource(mTabBackgroundRes);
            }
            boolean selected = i == mSelectedPosition;
            // Text size, typeface and colors reach only TextView tabs; custom tabs are restyled
            // through the decorator.
            if (tab instanceof TextView) {
                TextView textTab = (TextView) tab;
                textTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                textTab.setTypeface(mTypeface, mTypefaceStyle);
                textTab.setTextColor(selected ? mPressTextColor : mTextColor);
            }
            float scale = selected ? 1 + mZoomMax : 1;
            tab.setScaleX(scale);
            tab.setScaleY(scale);
            // The decorator runs last, after scale and colors, so its changes win.
            if (mTabDecorator != null) {
                mTabDecorator.decorate(i, selected, tab);
            }
        }
    }

    /**
     * Styles the tab at the position as the selected one.
     */
    public void setTabStyle(int position) {
        // Changes only the styles: the pager and the indicator stay where they are, and the next
        // onPageSelected or rebuild overrides this.
        mSelectedPosition = position;
        updateTabStyles();
    }

    private void scrollToChild(int position, int offset) {
        if (mTabCount == 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        View child = mTabsContainer.getChildAt(position);
        // Centers the tab plus offset: tab left 300, width 100 and strip width 400 with offset 0
        // give 300 - 150 = 150, which puts the tab's center at the strip's center;
        // HorizontalScrollView clamps values that are out of range.
        int newScrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
        scrollTo(newScrollX, 0);
    }

    /**
     * Color of a faded tab between the normal and the pressed text color.
     */
    private int blend(int from, int to, float ratio) {
        // Linear per channel: ratio 0 gives from and ratio 1 gives to; a red of 0 blending to 200
        // at ratio 0.25 gives 50.
        float inverse = 1 - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }

    private void fadeTabs(int position, float offset) {
        // At offset 0 nothing changes, so resting colors and scales come from updateTabStyles.
        if (!mUseFadeEffect || !mFadeEnabled || offset <= 0) {
            return;
        }
        View left = mTabsContainer.getChildAt(position);
        View right = mTabsContainer.getChildAt(position + 1);
        // As the offset grows, the left tab moves from the pressed color toward the normal one,
        // and the right tab the other way.
        if (left instanceof TextView) {
            ((TextView) left).setTextColor(blend(mPressTextColor, mTextColor, offset));
        }
        if (right instanceof TextView) {
            ((TextView) right).setTextColor(blend(mTextColor, mPressTextColor, offset));
        }
        // Zoom passes from left to right in step with the offset: with mZoomMax 0.2 and offset
        // 0.3, the left tab scales to 1.14 and the right one to 1.06.
        if (mZoomMax > 0 && left != null && right != null) {
            float leftScale = 1 + mZoomMax * (1 - offset);
            float rightScale = 1 + mZoomMax * offset;
            left.setScaleX(leftScale);
            left.setScaleY(leftScale);
            right.setScaleX(rightScale);
            right.setScaleY(rightScale);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        int height = getHeight();

        // The paint is shared with the indicator, so a gradient left over from the last frame must
        // be cleared before the underline is drawn.
        mRectPaint.setShader(null);
        mRectPaint.setColor(mUnderlineColor);
        // Spans the container's full width in the scrolled content's coordinates, so it runs under
        // every tab.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        if (currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft() + mTabPadding;
        float lineRight = currentTab.getRight() - mTabPadding;
        // During a drag the indicator moves linearly toward the next tab: tabs at 0-100 and
        // 100-200 with padding 12 give insets 12-88 and 112-188, and at offset 0.5 the indicator
        // runs from 62 to 138.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            float nextLeft = nextTab.getLeft() + mTabPadding;
            float nextRight = nextTab.getRight() - mTabPadding;
            lineLeft = mCurrentPositionOffset * nextLeft + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextRight + (1f - mCurrentPositionOffset) * lineRight;
        }
        if (mUseShader) {
            // A new gradient is made each frame, spanning exactly the indicator.
            mRectPaint.setShader(new LinearGradient(lineLeft, 0, lineRight, 0,
                    mShaderStartColor, mShaderEndColor, Shader.TileMode.CLAMP));
        } else {
            mRectPaint.setColor(mIndicatorColor);
        }
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stored before invalidate, so onDraw uses this frame's position.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View child = mTabsContainer.getChildAt(position);
            if (child != null) {
                // Scrolls by the same fraction of the tab's width, so the strip follows the
                // finger.
                scrollToChild(position, (int) (positionOffset * child.getWidth()));
            }
            fadeTabs(position, positionOffset);
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the strip snaps to center the current item.
            if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The old position is read before it is overwritten, so the delegate gets both.
            int old = mSelectedPosition;
            mSelectedPosition = position;
            updateTabStyles();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(old, position);
            }
        }
    }

    /** The indicator under the current tab, as a gradient from the start to the end color. */
    public void setUnderlineShaderColors(int startColor, int endColor) {
        mShaderStartColor = startColor;
        mShaderEndColor = endColor;
        mUseShader = true;
        invalidate();
    }

    /** The line along the whole strip. */
    public void setUnderlineColor(int color) {
        mUnderlineColor = color;
        invalidate();
    }

    public void setTabDecorator(TabDecorator decorator) {
        mTabDecorator = decorator;
        updateTabStyles();
    }

    public void setOnClickCallBack(OnClickCallBack callBack) {
        mOnClickCallBack = callBack;
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        updateTabStyles();
    }

    /** True spreads the tabs over the whole width. */
    public void setShouldExpand(boolean shouldExpand) {
        // Rebuilds the tabs because layout params are only set when a tab is added.
        mShouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    /** Blends the text colors of the two tabs around the scroll position; needs setFadeEnabled. */
    public void setUseFadeEffect(boolean useFadeEffect) {
        mUseFadeEffect = useFadeEffect;
    }

    /** Turns fading on; needs setUseFadeEffect. */
    public void setFadeEnabled(boolean fadeEnabled) {
        mFadeEnabled = fadeEnabled;
    }

    /** The selected tab is drawn (1 + zoomMax) times larger. */
    public void setZoomMax(float zoomMax) {
        mZoomMax = zoomMax;
        // Applies the zoom to the selected tab at once; fadeTabs uses it during drags.
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        mTabBackgroundRes = resId;
        updateTabStyles();
    }

    /** Text color of the tabs that are not selected. */
    public void setTextColor(int color) {
        mTextColor = color;
        updateTabStyles();
    }

    /** Text color of the selected tab. */
    public void setPressTextColor(int color) {
        mPressTextColor = color;
        updateTabStyles();
    }

    /** Text size in pixels. */
    public void setTextSize(int textSizePx) {
        // In pixels; the default is the sp size converted in the constructor.
        mTextSize = textSizePx;
        updateTabStyles();
    }
}
