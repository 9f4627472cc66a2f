// Stand-in for the PullToRefresh library fork (com.handmark.pulltorefresh.library): a plain pull-to-refresh container. It wraps one scrollable view, follows the finger when that view is at its start (or end), and calls the refresh listener when the pull is released far enough; no loading header is drawn.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The content moves half as far as the finger. */
    private static final float FRICTION = 2.0f;
    private static final int PULL_TO_REFRESH_DP = 60;
    private static final int SCROLL_BACK_MS = 200;

    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        boolean canPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE,
        FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected T mRefreshableView;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;

    private int touchSlop;
    private int pullToRefreshSize;
    private float initialMotion;
    private float lastMotion;
    private float lastMotionOther;
    private boolean beingDragged;
    /** While dragging: whether the pull started at the start (top/left) edge. */
    private boolean pullFromStart;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    /**
     * animStyle is ignored here, since no loading header is drawn; the library uses it to choose
     * the header's ROTATE or FLIP animation.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
                ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is a fixed 60dp here; the library instead measures the pull
        // against the size of its loading header or footer.
        pullToRefreshSize = (int) (PULL_TO_REFRESH_DP * context.getResources().getDisplayMetrics().density);
        // attrs only reach the wrapped view, and the container reads none itself, so a mode set in
        // XML (ptrMode in the library) is not applied and the default PULL_FROM_START holds.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return true when the wrapped view shows its start, so a pull from the start may begin
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return true when the wrapped view shows its end, so a pull from the end may begin
     */
    protected abstract boolean isReadyForPullEnd();

    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    }

    protected void onPtrSaveInstanceState(Bundle saveState) {
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            if (beingDragged) {
                beingDragged = false;
                smoothScrollTo(0);
            }
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * Ends a refresh; the wrapped view is back in place and a new pull may start.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        if (!beingDragged) {
            smoothScrollTo(0);
        }
    }

    // ---------------------------------------------------------------- touch

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() != Orientation.HORIZONTAL;
    }

    private float along(MotionEvent ev) {
        return isVertical() ? ev.getY() : ev.getX();
    }

    private float across(MotionEvent ev) {
        return isVertical() ? ev.getX() : ev.getY();
    }

    private boolean isReadyForPull() {
        return (mode.canPullFromStart() && isReadyForPullStart()) || (mode.canPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    initialMotion = lastMotion = along(ev);
                    lastMotionOther = across(ev);
                    beingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float diff = along(ev) - lastMotion;
                    float otherDiff = across(ev) - lastMotionOther;
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(otherDiff)) {
                        if (diff >= 1f && mode.canPullFromStart() && isReadyForPullStart()) {
                            lastMotion = along(ev);
                            beingDragged = true;
                            pullFromStart = true;
                        } else if (diff <= -1f && mode.canPullFromEnd() && isReadyForPullEnd()) {
                            lastMotion = along(ev);
                            beingDragged = true;
                            pullFromStart = false;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    initialMotion = lastMotion = along(ev);
                    lastMotionOther = across(ev);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastMotion = along(ev);
                    int offset;
                    if (pullFromStart) {
                        offset = Math.round(Math.min(initialMotion - lastMotion, 0) / FRICTION);
                    } else {
                        offset = Math.round(Math.max(initialMotion - lastMotion, 0) / FRICTION);
                    }
                    setHeaderScroll(offset);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    int pulled = Math.abs(isVertical() ? getScrollY() : getScrollX());
                    if (pulled >= pullToRefreshSize && (onRefreshListener != null || onRefreshListener2 != null)) {
                        refreshing = true;
                        // The view springs back to 0 and the listener runs at once; the library
                        // instead scrolls so that its loading header stays in view, and calls the
                        // listener when that scroll ends.
                        smoothScrollTo(0);
                        callRefreshListener(pullFromStart);
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void callRefreshListener(boolean fromStart) {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void setHeaderScroll(int value) {
        if (isVertical()) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private void smoothScrollTo(int target) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        int current = isVertical() ? getScrollY() : getScrollX();
        if (current == target) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(current, target);
        scrollAnimator.setDuration(SCROLL_BACK_MS);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    // ---------------------------------------------------------------- state

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        onPtrSaveInstanceState(bundle);
        bundle.putInt("ptr_mode", mode.ordinal());
        bundle.putParcelable("ptr_super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setMode(Mode.values()[bundle.getInt("ptr_mode", mode.ordinal())]);
            super.onRestoreInstanceState(bundle.getParcelable("ptr_super"));
            onPtrRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
