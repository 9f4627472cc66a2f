/*
 * Coordinates scrolling between this layout and its parts. Its own scrollY runs from 0 to the top
 * view's height, and every change passes through scrollTo, which clamps it and reports alpha.
 * Scrolls from the content arrive through nested scrolling: the layout takes what it can first, or
 * after the child reaches its start. Drags and flings that start above the content are handled by
 * its own touch code. setInitInterface must supply the parts before layout, and onMeasure sizes
 * the content to fill exactly the space below the sticky view.
 */
package com.duowan.minivideo.widget.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * Vertical layout of a top view, a sticky view and a scrollable content view. Scrolling up first
 * moves the whole layout until the top view is gone, so the sticky view stays at the top and the
 * content below it scrolls on its own; scrolling down brings the top view back once the content is
 * at its start. The alpha listener follows how far the top view has scrolled away.
 */
public class StickyScrollLinearLayout extends LinearLayout {

    private View topView;
    private View stickyView;
    private View contentView;
    /**
     * Optional; it is told the scroll fraction on every scrollTo and once when it is set.
     */
    private ScrollAlphaChangeListener alphaListener;

    /**
     * Drives flings; computeScroll takes a position from it on each frame.
     */
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * Last touch Y in view coordinates, used to compute each drag step.
     */
    private float lastY;
    /**
     * Set once a drag outside the content passes the touch slop; cleared on up, cancel and each
     * new gesture.
     */
    private boolean dragging;

    public StickyScrollLinearLayout(Context context) {
        this(context, null);
    }

    public StickyScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Supplies the three parts. A caller answers getScrollableView or getBottomView for the
     * content.
     */
    public interface InitInterface {

        View getTopView();

        View getStickyView();

        default View getScrollableView() {
            return null;
        }

        default View getBottomView() {
            return null;
        }
    }

    /**
     * alpha runs from 0 to 1 over the distance the listener gives; the int is the same as 0..255.
     */
    public interface ScrollAlphaChangeListener {

        default void onAlphaChanged(float alpha, int backAlpha) {
        }

        default void onScrollAlphaChanged(float alpha, int backAlpha) {
        }

        default int getAlphaDistance() {
            return 0;
        }

        default int getMaxScrollHeight() {
            return 0;
        }
    }

    public void setInitInterface(InitInterface initInterface) {
        if (initInterface == null) {
            return;
        }
        topView = initInterface.getTopView();
        stickyView = initInterface.getStickyView();
        // A bottom view wins over a scrollable view when both are given; onMeasure resizes the
        // content only when it is a direct child.
        contentView = initInterface.getBottomView() != null ? initInterface.getBottomView() : initInterface.getScrollableView();
        requestLayout();
    }

    public View getContentView() {
        return contentView;
    }

    public void setScrollAlphaChangeListener(ScrollAlphaChangeListener listener) {
        alphaListener = listener;
        // Sends the current state at once so the listener starts in step with the scroll.
        notifyAlpha(getScrollY());
    }

    private int getMaxScroll() {
        // The layout can scroll exactly far enough to hide the top view; with no top view it
        // cannot scroll.
        return topView == null ? 0 : topView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact height is needed to know how much space is left; with other height modes the
        // content keeps its own size.
        if (contentView != null && stickyView != null && contentView.getParent() == this
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // The content fills what is left below the sticky view once the top view is gone.
            int height = getMeasuredHeight() - stickyView.getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            // Re-measures only when the height changes, so the second pass runs once. A layout
            // 1920 px tall with a 120 px sticky view and no padding gives content 1800 px. After
            // scrolling by the top view's height, the sticky view sits at the top and the content
            // fills the rest.
            if (height > 0 && contentView.getMeasuredHeight() != height) {
                contentView.getLayoutParams().height = height;
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy and the fling frames, comes through here, so scrollY
        // never leaves 0 to the top view's height.
        int target = Math.max(0, Math.min(y, getMaxScroll()));
        super.scrollTo(x, target);
        notifyAlpha(target);
    }

    private void notifyAlpha(int scrollY) {
        if (alphaListener == null) {
            return;
        }
        // Uses the larger of the two listener distances. A distance of 300 with scrollY 150 gives
        // alpha 0.5 and backAlpha 127. A distance of 0 gives alpha 0 at the top and 1 anywhere
        // else.
        int distance = Math.max(alphaListener.getAlphaDistance(), alphaListener.getMaxScrollHeight());
        float alpha = distance <= 0 ? (scrollY > 0 ? 1f : 0f) : Math.min(1f, scrollY / (float) distance);
        int backAlpha = (int) (alpha * 255);
        alphaListener.onAlphaChanged(alpha, backAlpha);
        alphaListener.onScrollAlphaChanged(alpha, backAlpha);
    }

    @Override
    public void computeScroll() {
        // Returns false once the fling ends, which stops the frame loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    // ---------------------------------------------------------------- nested scrolling

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts every vertical nested scroll so that the pre-scroll and fling callbacks below
        // arrive.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Upward scrolls hide the top view first; downward scrolls show it only once the child
        // cannot scroll further toward its start.
        boolean hideTop = dy > 0 && getScrollY() < getMaxScroll();
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            // Reports only what the layout really moved, so the child scrolls the rest; with
            // scrollY at 280 of 300 and dy 50, the layout moves 20 and leaves 30 to the child.
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // An upward fling while the top view shows is taken whole, so the child gets none of it.
        if (velocityY > 0 && getScrollY() < getMaxScroll()) {
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // A downward fling the child could not use, with the child at its start, reopens the top
        // view.
        if (velocityY < 0 && getScrollY() > 0 && !target.canScrollVertically(-1)) {
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    private void fling(int velocityY) {
        // Bounded to 0 through the top view's height, so the fling stops at either end.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, getMaxScroll());
        postInvalidateOnAnimation();
    }

    // ---------------------------------------------------------------- touch on the top part

    private boolean isInContent(MotionEvent ev) {
        // Event Y is in view coordinates and child tops are in content coordinates, so the scroll
        // offset is added; a touch at 200 with scrollY 300 lies at 500.
        return contentView != null && ev.getY() + getScrollY() >= contentView.getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                // A new touch stops a running fling.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags that start on the content are left to it and come back as nested scrolls.
                if (!isInContent(ev) && Math.abs(ev.getY() - lastY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Claims the gesture when the down lands where no child takes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy, which scrolls up and hides the top view.
                float dy = lastY - ev.getY();
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollBy(0, (int) dy);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at the platform maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Negated because a finger moving up has a negative Y velocity while the
                    // scroll increases.
                    int velocity = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(velocity);
                    }
                }
                // The tracker is released after each gesture and obtained again on the next event.
                recycleTracker();
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleTracker();
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
