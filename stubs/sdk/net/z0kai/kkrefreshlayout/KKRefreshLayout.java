// Stand-in for KKRefreshLayout (net.z0kai.kkrefreshlayout): a plain refresh layout for vertical or horizontal content. It holds one content view with a header at the start edge and a footer at the end edge, follows the finger, and calls the listener's onRefresh / onLoadMore when a pull is released far enough.
package net.z0kai.kkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class KKRefreshLayout extends ViewGroup {

    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    private static final int SPRING_BACK_MS = 250;
    private static final int DEFAULT_SIZE_DP = 60;

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_REFRESHING = 1;
    private static final int STATUS_LOADING = 2;

    private IHeaderView headerView;
    private IFooterView footerView;
    private IPageView pageView;
    private OnRefreshListener refreshListener;

    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;
    private int status = STATUS_IDLE;
    /** Offset of the content along the scroll axis: above 0 the header shows, below 0 the footer. */
    private int offset;

    private int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean draggingHeader;
    private ValueAnimator animator;

    public KKRefreshLayout(Context context) {
        this(context, null);
    }

    public KKRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setHeaderView(createDefaultHeaderView());
        setFooterView(createDefaultFooterView());
        setPageView(createDefaultPageView());
    }

    // ---------------------------------------------------------------- parts

    public void setHeaderView(IHeaderView headerView) {
        if (this.headerView != null && this.headerView.getView() != null) {
            removeView(this.headerView.getView());
        }
        this.headerView = headerView;
        if (headerView != null && headerView.getView() != null) {
            addView(headerView.getView());
        }
    }

    public void setFooterView(IFooterView footerView) {
        if (this.footerView != null && this.footerView.getView() != null) {
            removeView(this.footerView.getView());
        }
        this.footerView = footerView;
        if (footerView != null && footerView.getView() != null) {
            addView(footerView.getView());
        }
    }

    public void setPageView(IPageView pageView) {
        this.pageView = pageView;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    protected IHeaderView createDefaultHeaderView() {
        return new BlankPart(getContext());
    }

    protected IFooterView createDefaultFooterView() {
        return new BlankPart(getContext());
    }

    /**
     * The content is at an edge when it cannot scroll any further toward it.
     */
    protected IPageView createDefaultPageView() {
        return new IPageView() {
            @Override
            public boolean isAtStart(View content) {
                return !content.canScrollVertically(-1) && !content.canScrollHorizontally(-1);
            }

            @Override
            public boolean isAtEnd(View content) {
                return !content.canScrollVertically(1) && !content.canScrollHorizontally(1);
            }
        };
    }

    // ---------------------------------------------------------------- finish / reset

    /**
     * Ends whichever of refresh or load more is running and springs back.
     */
    public void finishLoading() {
        if (status == STATUS_REFRESHING && headerView != null) {
            headerView.onRefreshFinish();
        } else if (status == STATUS_LOADING && footerView != null) {
            footerView.onLoadFinish();
        }
        status = STATUS_IDLE;
        animateOffset(0);
    }

    public void finishLoadMore() {
        if (status == STATUS_LOADING) {
            if (footerView != null) {
                footerView.onLoadFinish();
            }
            status = STATUS_IDLE;
            animateOffset(0);
        }
    }

    /**
     * Puts the header back at once, ending a refresh if one is running.
     */
    public void resetHeader() {
        if (status == STATUS_REFRESHING) {
            status = STATUS_IDLE;
            if (headerView != null) {
                headerView.onRefreshFinish();
            }
        }
        if (offset > 0) {
            cancelAnimation();
            setOffset(0);
        }
    }

    /**
     * Puts the footer back at once, ending a load if one is running.
     */
    public void resetFooter() {
        if (status == STATUS_LOADING) {
            status = STATUS_IDLE;
            if (footerView != null) {
                footerView.onLoadFinish();
            }
        }
        if (offset < 0) {
            cancelAnimation();
            setOffset(0);
        }
    }

    // ---------------------------------------------------------------- measure / layout

    private boolean isPart(View child) {
        return (headerView != null && child == headerView.getView()) || (footerView != null && child == footerView.getView());
    }

    private View findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isPart(child)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Content that scrolls sideways (a horizontal RecyclerView) is pulled sideways.
     */
    private boolean isHorizontal() {
        View content = findContent();
        if (content instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) content).getLayoutManager();
            return layoutManager != null && layoutManager.canScrollHorizontally();
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean horizontal = isHorizontal();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isPart(child)) {
                if (horizontal) {
                    measureChild(child, unspecified, heightMeasureSpec);
                } else {
                    measureChild(child, widthMeasureSpec, unspecified);
                }
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                contentWidth = Math.max(contentWidth, child.getMeasuredWidth());
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = isHorizontal();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (headerView != null && child == headerView.getView()) {
                // Waits just outside the start edge until the content is pulled.
                if (horizontal) {
                    child.layout(left - w, top, left, top + h);
                } else {
                    child.layout(left, top - h, left + w, top);
                }
            } else if (footerView != null && child == footerView.getView()) {
                // Waits just outside the end edge until the content is pulled.
                if (horizontal) {
                    child.layout(right, top, right + w, top + h);
                } else {
                    child.layout(left, bottom, left + w, bottom + h);
                }
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + w, top + lp.topMargin + h);
            }
        }
        applyOffset(horizontal);
    }

    // Children take margins (the app sets them on the content).
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private void applyOffset(boolean horizontal) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (horizontal) {
                child.setTranslationX(offset);
                child.setTranslationY(0);
            } else {
                child.setTranslationY(offset);
                child.setTranslationX(0);
            }
        }
    }

    private void setOffset(int value) {
        offset = value;
        applyOffset(isHorizontal());
    }

    // ---------------------------------------------------------------- touch

    private boolean canPullHeader() {
        View content = findContent();
        return refreshEnable && headerView != null && status == STATUS_IDLE
                && (content == null || pageView == null || pageView.isAtStart(content));
    }

    private boolean canPullFooter() {
        View content = findContent();
        return loadMoreEnable && footerView != null && status == STATUS_IDLE
                && (content == null || pageView == null || pageView.isAtEnd(content));
    }

    private float along(MotionEvent ev, boolean horizontal) {
        return horizontal ? ev.getX() - downX : ev.getY() - downY;
    }

    private float across(MotionEvent ev, boolean horizontal) {
        return horizontal ? ev.getY() - downY : ev.getX() - downX;
    }

    private void startDragIfNeeded(MotionEvent ev) {
        boolean horizontal = isHorizontal();
        float diff = along(ev, horizontal);
        float other = across(ev, horizontal);
        if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(other)) {
            if (diff > 0 && canPullHeader()) {
                dragging = true;
                draggingHeader = true;
            } else if (diff < 0 && canPullFooter()) {
                dragging = true;
                draggingHeader = false;
            }
            if (dragging) {
                cancelAnimation();
                // The drag counts from where it started, not from the down point.
                if (horizontal) {
                    downX += diff > 0 ? touchSlop : -touchSlop;
                } else {
                    downY += diff > 0 ? touchSlop : -touchSlop;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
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
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfNeeded(ev);
                }
                if (dragging) {
                    float pulled = along(ev, isHorizontal()) * DRAG_RATE;
                    if (draggingHeader) {
                        int value = (int) Math.max(pulled, 0);
                        setOffset(value);
                        headerView.onPull(value / (float) Math.max(headerView.getMinRefreshSize(), 1));
                    } else {
                        int value = (int) Math.min(-pulled, footerView.getMaxSize() > 0 ? footerView.getMaxSize() : Integer.MAX_VALUE);
                        value = Math.max(value, 0);
                        setOffset(-value);
                        footerView.onPull(value / (float) Math.max(footerView.getMinLoadMoreSize(), 1));
                    }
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

    private void release() {
        if (draggingHeader) {
            if (offset >= headerView.getMinRefreshSize()) {
                status = STATUS_REFRESHING;
                animateOffset(headerView.getRefreshingSize());
                headerView.onRefreshStart();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                return;
            }
        } else if (-offset >= footerView.getMinLoadMoreSize()) {
            status = STATUS_LOADING;
            animateOffset(-footerView.getLoadingSize());
            footerView.onLoadStart();
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
            return;
        }
        animateOffset(0);
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateOffset(int target) {
        cancelAnimation();
        if (offset == target) {
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(SPRING_BACK_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    /**
     * The default header and footer: a blank strip that only marks the pull distance.
     */
    private static final class BlankPart implements IHeaderView, IFooterView {

        private final View view;
        private final int size;

        BlankPart(Context context) {
            view = new View(context);
            size = (int) (DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density);
            view.setMinimumWidth(size);
            view.setMinimumHeight(size);
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public int getMaxSize() {
            return size * 2;
        }

        @Override
        public int getMinRefreshSize() {
            return size;
        }

        @Override
        public int getRefreshingSize() {
            return size;
        }

        @Override
        public int getMinLoadMoreSize() {
            return size;
        }

        @Override
        public int getLoadingSize() {
            return size;
        }

        @Override
        public void onPull(float percent) {
        }

        @Override
        public void onRefreshStart() {
        }

        @Override
        public void onRefreshFinish() {
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadFinish() {
        }

        @Override
        public int getStatus() {
            return 0;
        }
    }
}
