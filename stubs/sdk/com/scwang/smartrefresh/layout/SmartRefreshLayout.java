// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): a plain pull-to-refresh / pull-to-load layout. It holds one content view and an optional header and footer child, follows the finger, and calls the refresh or load-more listener when a pull is released far enough.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * No header or footer is made when none is added, so a pull then shows only the moving content.
 * SmartRefreshLayout 1.0.x supplies a default header and footer in that case.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    /** A pull stops at 2.5 times the header (footer) height. */
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int SPRING_BACK_MS = 250;

    private View contentView;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = false;
    /** Set once setEnableLoadmore is called; then a load-more listener no longer turns loading on. */
    private boolean manualLoadmore = false;
    private boolean loadmoreFinished = false;

    private RefreshState state = RefreshState.None;
    /** Offset of the content: above 0 it is pulled down, below 0 pulled up. */
    private int spinner;
    private int headerHeight;
    private int footerHeight;
    private boolean headerInitialized;
    private boolean footerInitialized;
    private final RefreshKernel kernel = new RefreshKernel() {
    };

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean draggingDown;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only ViewGroup reads attrs here, so srl attributes in XML, such as srlEnableLoadmore or
     * srlHeaderHeight, have no effect. SmartRefreshLayout reads and applies them.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (100 * density);
        footerHeight = (int) (60 * density);
    }

    // ---------------------------------------------------------------- children

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshHeader && header == null) {
            header = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter && footer == null) {
            footer = (RefreshFooter) child;
        } else if (contentView == null) {
            contentView = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (header != null && child == header.getView()) {
            header = null;
            headerInitialized = false;
        } else if (footer != null && child == footer.getView()) {
            footer = null;
            footerInitialized = false;
        } else if (child == contentView) {
            contentView = null;
        }
    }

    private boolean isHeaderOrFooter(View child) {
        return (header != null && child == header.getView()) || (footer != null && child == footer.getView());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isHeaderOrFooter(child)) {
                measureChild(child, widthMeasureSpec, unspecified);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentWidth = Math.max(contentWidth, child.getMeasuredWidth());
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            }
        }
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (header != null && header.getView().getMeasuredHeight() > 0) {
            headerHeight = header.getView().getMeasuredHeight();
        }
        if (footer != null && footer.getView().getMeasuredHeight() > 0) {
            footerHeight = footer.getView().getMeasuredHeight();
        }
        if (header != null && !headerInitialized) {
            headerInitialized = true;
            header.onInitialized(kernel, headerHeight, extendOf(headerHeight));
        }
        if (footer != null && !footerInitialized) {
            footerInitialized = true;
            footer.onInitialized(kernel, footerHeight, extendOf(footerHeight));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (header != null && child == header.getView()) {
                // Waits above the top edge, out of sight until the content is pulled down.
                child.layout(left, top - h, left + w, top);
            } else if (footer != null && child == footer.getView()) {
                // Waits below the bottom edge, out of sight until the content is pulled up.
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
        applySpinner();
    }

    private static int extendOf(int height) {
        return (int) (height * (MAX_DRAG_RATE - 1));
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child moves with the spinner, header and footer included, whatever
            // getSpinnerStyle returns. SmartRefreshLayout moves a header this way only when its
            // style is Translate.
            getChildAt(i).setTranslationY(spinner);
        }
    }

    // ---------------------------------------------------------------- touch

    private boolean canPullDown() {
        return enableRefresh && state == RefreshState.None
                && (contentView == null || !contentView.canScrollVertically(-1));
    }

    /**
     * A load starts only from a released pull. SmartRefreshLayout 1.0.x, by default, also starts a
     * load by itself when the list is scrolled to its end.
     */
    private boolean canPullUp() {
        return enableLoadmore && !loadmoreFinished && state == RefreshState.None
                && (contentView == null || !contentView.canScrollVertically(1));
    }

    /**
     * Starts a drag once the finger has moved past the touch slop, mostly vertically, in a
     * direction the content can be pulled.
     */
    private void startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0 && canPullDown()) {
                dragging = true;
                draggingDown = true;
                downY += touchSlop;
            } else if (dy < 0 && canPullUp()) {
                dragging = true;
                draggingDown = false;
                downY -= touchSlop;
            }
            if (dragging && animator != null) {
                animator.cancel();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Drags are found only from raw touch events, and there is no nested scrolling.
        // SmartRefreshLayout also acts as a nested scrolling parent, so a RecyclerView's scroll
        // can pull it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfNeeded(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Taking the down event keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfNeeded(ev);
                }
                if (dragging) {
                    float dy = (ev.getY() - downY) * DRAG_RATE;
                    int offset;
                    if (draggingDown) {
                        // The pull is clipped straight at 2.5 times the height. SmartRefreshLayout
                        // instead slows the pull past the header height along a curve that only
                        // nears that limit.
                        offset = (int) Math.min(Math.max(dy, 0), headerHeight * MAX_DRAG_RATE);
                    } else {
                        offset = (int) Math.max(Math.min(dy, 0), -footerHeight * MAX_DRAG_RATE);
                    }
                    moveSpinner(offset, true, ev.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void moveSpinner(int offset, boolean byFinger, float x) {
        spinner = offset;
        applySpinner();
        if (byFinger) {
            if (draggingDown) {
                setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                if (header != null) {
                    header.onPullingDown(offset / (float) headerHeight, offset, headerHeight, extendOf(headerHeight));
                    if (header.isSupportHorizontalDrag() && getWidth() > 0) {
                        header.onHorizontalDrag(x / getWidth(), (int) x, getWidth());
                    }
                }
            } else {
                setState(-offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
                if (footer != null) {
                    footer.onPullingUp(-offset / (float) footerHeight, -offset, footerHeight, extendOf(footerHeight));
                    if (footer.isSupportHorizontalDrag() && getWidth() > 0) {
                        footer.onHorizontalDrag(x / getWidth(), (int) x, getWidth());
                    }
                }
            }
        } else if (offset > 0 && header != null) {
            header.onReleasing(offset / (float) headerHeight, offset, headerHeight, extendOf(headerHeight));
        } else if (offset < 0 && footer != null) {
            footer.onPullReleasing(-offset / (float) footerHeight, -offset, footerHeight, extendOf(footerHeight));
        }
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadmore();
        } else {
            springBack();
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight, null);
        if (header != null) {
            header.onRefreshReleased(this, headerHeight, extendOf(headerHeight));
            header.onStartAnimator(this, headerHeight, extendOf(headerHeight));
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        setState(RefreshState.Loading);
        animateSpinner(-footerHeight, null);
        if (footer != null) {
            footer.onLoadmoreReleased(this, footerHeight, extendOf(footerHeight));
            footer.onStartAnimator(this, footerHeight, extendOf(footerHeight));
        }
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private void springBack() {
        animateSpinner(0, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.None);
            }
        });
    }

    private void animateSpinner(int target, final Runnable end) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (spinner == target) {
            if (end != null) {
                end.run();
            }
            return;
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(SPRING_BACK_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false, 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private void setState(RefreshState newState) {
        if (state == newState) {
            return;
        }
        RefreshState oldState = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        manualLoadmore = true;
        enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * Also turns loading on, unless setEnableLoadmore has already decided it.
     */
    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        enableLoadmore = enableLoadmore || (!manualLoadmore && listener != null);
        return this;
    }

    /**
     * Ends a running refresh after the delay: the header shows its result for as long as its
     * onFinish asks, then the content springs back. Does nothing when no refresh is running.
     */
    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Refreshing) {
                    return;
                }
                int wait = header != null ? header.onFinish(SmartRefreshLayout.this, success) : 0;
                setState(RefreshState.RefreshFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (state == RefreshState.RefreshFinish) {
                            springBack();
                        }
                    }
                }, Math.max(wait, 0));
            }
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(boolean success) {
        return finishLoadmore(0, success);
    }

    /**
     * Ends a running load after the delay, the same way finishRefresh ends a refresh.
     */
    @Override
    public RefreshLayout finishLoadmore(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Loading) {
                    return;
                }
                int wait = footer != null ? footer.onFinish(SmartRefreshLayout.this, success) : 0;
                setState(RefreshState.LoadFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (state == RefreshState.LoadFinish) {
                            springBack();
                        }
                    }
                }, Math.max(wait, 0));
            }
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public RefreshLayout finishLoadmoreWithNoMoreData() {
        finishLoadmore(0, true);
        return setLoadmoreFinished(true);
    }

    /**
     * While finished, pulling up no longer loads and the footer shows its no-more-data look.
     */
    @Override
    public RefreshLayout setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
        if (footer != null) {
            footer.setLoadmoreFinished(finished);
        }
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        return setLoadmoreFinished(false);
    }
}
