/*
 * Wraps the caller's adapter in an inner adapter that puts a pull-to-refresh row first (when pull
 * refresh is on), a load-more row last (when load more is on), and a single hint row in place of
 * the rows while the caller's adapter is empty. Any change reported by the caller's adapter is
 * passed on as a full refresh of the wrapper. Touch moves at the top stretch the header, and
 * lifting past its threshold calls onRefresh; an idle scroll that reaches the last rows calls
 * onLoadMore. The caller must answer with refreshComplete, loadMoreComplete, setNoMore or
 * showNoMore, which clear the loading flag and set the footer; until then no further load more
 * fires.
 */
package com.duowan.minivideo.widget.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * RecyclerView with pull-to-refresh (a header row that grows while the list is pulled down at its
 * top), load more (a footer row shown when the list is scrolled to its end), a "no more" footer and
 * an empty hint shown in place of the rows while the adapter is empty.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Finger movement is divided by this, so a 100 px drag grows the header by 50 px.
     */
    private static final float DRAG_RATE = 2f;

    /**
     * The caller's adapter must not use these view types, or its rows would be routed to the
     * header, footer or empty holders.
     */
    private static final int TYPE_REFRESH_HEADER = 300001;
    private static final int TYPE_FOOTER = 300002;
    private static final int TYPE_EMPTY = 300003;

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from the moment onLoadMore fires until loadMoreComplete or setNoMore; blocks further
     * load-more triggers meanwhile.
     */
    private boolean isLoadingData;
    /**
     * Blocks load more until a refresh or setNoMore(false) clears it.
     */
    private boolean isNoMore;
    /**
     * -1 means no touch is being tracked; the next event seeds it.
     */
    private float lastY = -1;

    private Adapter innerAdapter;
    private WrapAdapter wrapAdapter;
    private RefreshHeader refreshHeader;
    private LoadingFooter footer;

    /**
     * The empty row can only appear while this is non-null; an emptyDrawable of 0 shows no image.
     */
    private String emptyText;
    private int emptyDrawable;
    /** Set once a load has finished, so the empty hint is not shown before the first answer. */
    private boolean emptyAllowed;

    /**
     * Inner positions are shifted by the header row and the row count can switch to the single
     * empty row, so every range event is forwarded as a full change instead of translating
     * positions.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Header and footer are single views created once and reused for every holder of their
        // type; the footer stays hidden until a load starts or "no more" is set.
        refreshHeader = new RefreshHeader(context);
        footer = new LoadingFooter(context);
        footer.setVisibility(GONE);
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        // The header row's presence changes the wrapper count and every inner position, hence the
        // full refresh.
        pullRefreshEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Disabling also hides the footer view; its row leaves the wrapper count on the refresh
        // below.
        if (!enabled) {
            footer.setState(LoadingFooter.STATE_COMPLETE);
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setArrowImageView(int resId) {
        // The arrow has no image until this is called.
        refreshHeader.arrow.setImageResource(resId);
    }

    // ---------------------------------------------------------------- adapter

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregister from the old adapter first so its later changes no longer refresh this list.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        // A new wrapper is built for every adapter; the observer is registered after the wrapper
        // is installed.
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // Wraps the grid's current lookup, so a custom lookup must be set before the grid is
            // passed here; one set afterwards replaces this wrapper. The wrapped lookup receives
            // wrapper positions, which are shifted by one while pull refresh is on.
            final GridLayoutManager.SpanSizeLookup own = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (wrapAdapter != null && wrapAdapter.isSpecial(position)) {
                        // Header, footer and empty rows take the whole width.
                        return grid.getSpanCount();
                    }
                    return own.getSpanSize(position);
                }
            });
        }
    }

    private int innerCount() {
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }

    // ---------------------------------------------------------------- refresh

    public void startRefresh() {
        // Does nothing without a listener. The header only animates open when pull refresh is on,
        // but onRefresh is called either way.
        if (loadingListener == null) {
            return;
        }
        if (pullRefreshEnabled) {
            refreshHeader.setState(RefreshHeader.STATE_REFRESHING);
            refreshHeader.smoothTo(refreshHeader.refreshHeight);
        }
        // Cleared before the callback so load more can fire again after this refresh.
        isNoMore = false;
        loadingListener.onRefresh();
    }

    public void refresh() {
        startRefresh();
    }

    public void refreshComplete() {
        // Collapses the header, lets the empty hint appear, hides the footer and refreshes the
        // wrapper so the empty row shows if the caller's adapter has no rows.
        refreshHeader.refreshComplete();
        emptyAllowed = true;
        setNoMore(false);
        updateEmptyView();
    }

    // ---------------------------------------------------------------- load more / no more

    public void loadMoreComplete() {
        isLoadingData = false;
        emptyAllowed = true;
        // Keeps the current no-more flag: the footer shows the "no more" text only if it is set
        // and showNoMoreText allows it, otherwise it hides.
        footer.setState(isNoMore ? footer.noMoreState() : LoadingFooter.STATE_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        // Does not refresh the wrapper, so the empty row is not re-evaluated here.
        isLoadingData = false;
        isNoMore = noMore;
        footer.setState(noMore ? footer.noMoreState() : LoadingFooter.STATE_COMPLETE);
    }

    /**
     * Marks the end of the list. The "no more" text shows only when the list has rows.
     */
    public void showNoMore(boolean noMore, int itemCount) {
        // Example: noMore true with itemCount 0 makes noMoreState return STATE_COMPLETE, so the
        // footer hides and the empty hint can show instead. The flag also holds for later
        // setNoMore and loadMoreComplete calls.
        footer.showNoMoreText = itemCount > 0;
        emptyAllowed = true;
        setNoMore(noMore);
        updateEmptyView();
    }

    /**
     * This and the methods below only forward to showNoMore or setNoMoreDataWithMargin.
     */
    public void setNoMoreData(boolean noMore, int itemCount) {
        showNoMore(noMore, itemCount);
    }

    public void setNoMoreFooter(boolean noMore, int itemCount) {
        showNoMore(noMore, itemCount);
    }

    public void setLoadMoreComplete(boolean noMore, int itemCount) {
        showNoMore(noMore, itemCount);
    }

    public void updateFooter(boolean noMore, int itemCount) {
        showNoMore(noMore, itemCount);
    }

    public void updateFooter(boolean noMore, int itemCount, int bottomMargin) {
        setNoMoreDataWithMargin(noMore, itemCount, bottomMargin);
    }

    public void setNoMoreDataWithMargin(boolean noMore, int itemCount, int bottomMargin) {
        // The margin is applied as bottom padding, replacing the 12 dp default for all later
        // footer states.
        footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop(), footer.getPaddingRight(), bottomMargin);
        showNoMore(noMore, itemCount);
    }

    // ---------------------------------------------------------------- empty hint

    public void setEmptyHint(String text, int drawableRes) {
        // Text must be non-null for the empty row to appear at all.
        emptyText = text;
        emptyDrawable = drawableRes;
        updateEmptyView();
    }

    public void setEmptyTip(String text, int drawableRes) {
        setEmptyHint(text, drawableRes);
    }

    public void showEmptyView() {
        // Lets the hint appear even if no load has finished yet.
        emptyAllowed = true;
        updateEmptyView();
    }

    public void updateEmptyView() {
        // A full refresh makes the wrapper recompute showsEmpty in its count and view types.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private boolean showsEmpty() {
        // Example: with pull refresh and load more on and 0 rows, the wrapper shows 3 rows:
        // header, empty hint, footer.
        return emptyAllowed && emptyText != null && innerAdapter != null && innerCount() == 0;
    }

    public void destroy() {
        // Dropping the listener stops all further refresh and load-more callbacks; the adapter
        // reference itself is kept.
        loadingListener = null;
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        refreshHeader.cancelAnimation();
    }

    // ---------------------------------------------------------------- scrolling and touch

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only an idle scroll may trigger; loading, disabled, no-more or no listener all skip.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled || isNoMore) {
            return;
        }
        // No load more while refreshing or while the caller's adapter has no rows.
        if (refreshHeader.state == RefreshHeader.STATE_REFRESHING || innerCount() == 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible = -1;
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch; other layout
        // managers leave -1, which never reaches the threshold below.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // One last-visible position per span; the largest one counts.
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            for (int value : into) {
                lastVisible = Math.max(lastVisible, value);
            }
        }
        // Counts wrapper rows. Example: header, 10 rows and footer give 12 rows at positions 0 to
        // 11; load more fires once position 10, the last real row, is visible.
        if (layoutManager != null && lastVisible >= layoutManager.getItemCount() - 2) {
            // Set before the callback so a callback that scrolls cannot trigger a second load.
            isLoadingData = true;
            footer.setState(LoadingFooter.STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    private boolean isOnTop() {
        // The header row must be attached and the list unable to scroll further up.
        return pullRefreshEnabled && refreshHeader.getParent() != null && !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive while the finger moves down.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (isOnTop() && loadingListener != null && refreshHeader.state != RefreshHeader.STATE_REFRESHING) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    // Skips RecyclerView's own handling so the list does not scroll while the
                    // header is being stretched.
                    if (refreshHeader.getVisibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the gesture: tracking resets and the header
                // either settles at its refreshing height or collapses.
                lastY = -1;
                if (isOnTop() && loadingListener != null && refreshHeader.releaseAction()) {
                    // Cleared so load more can fire again after this refresh.
                    isNoMore = false;
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    // ---------------------------------------------------------------- wrapping adapter

    private class WrapAdapter extends Adapter<ViewHolder> {

        private int headerCount() {
            // The header row exists only while pull refresh is on.
            return pullRefreshEnabled ? 1 : 0;
        }

        /**
         * True for header, footer and empty rows, the rows the caller's adapter never sees.
         */
        boolean isSpecial(int position) {
            int type = getItemViewType(position);
            return type == TYPE_REFRESH_HEADER || type == TYPE_FOOTER || type == TYPE_EMPTY;
        }

        @Override
        public int getItemCount() {
            int rows = showsEmpty() ? 1 : innerCount();
            // Example: header on, load more on, 5 rows gives 7; in empty mode the rows count as 1,
            // giving 3.
            return headerCount() + rows + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Example with header on and 3 rows: position 0 is the header, 1 to 3 map to inner 0
            // to 2, 4 is the footer.
            if (position < headerCount()) {
                return TYPE_REFRESH_HEADER;
            }
            int inner = position - headerCount();
            if (showsEmpty()) {
                // In empty mode only the first slot after the header is the hint; anything after
                // it is the footer.
                return inner == 0 ? TYPE_EMPTY : TYPE_FOOTER;
            }
            if (inner < innerCount()) {
                return innerAdapter.getItemViewType(inner);
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int inner = position - headerCount();
            // Only caller rows carry stable ids; special rows report NO_ID.
            if (!isSpecial(position) && inner >= 0 && inner < innerCount()) {
                return innerAdapter.getItemId(inner);
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // The header and footer are single view instances, so a new holder first takes the
                // view from its previous parent.
                detach(refreshHeader);
                return new SimpleHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                detach(footer);
                return new SimpleHolder(footer);
            }
            if (viewType == TYPE_EMPTY) {
                // The empty view is created fresh for each holder; its text and drawable are set
                // on bind.
                return new SimpleHolder(createEmptyView(parent.getContext()));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        private void detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof SimpleHolder) {
                // Header and footer need no binding because their state is set on the views
                // directly; only the empty row reads emptyText and emptyDrawable.
                if (getItemViewType(position) == TYPE_EMPTY) {
                    bindEmptyView((TextView) holder.itemView);
                }
                return;
            }
            // Caller positions are shifted back by the header row.
            innerAdapter.onBindViewHolder(holder, position - headerCount());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // Empty payloads mean a full bind, which goes through the plain bind above.
            if (holder instanceof SimpleHolder || payloads.isEmpty()) {
                onBindViewHolder(holder, position);
                return;
            }
            innerAdapter.onBindViewHolder(holder, position - headerCount(), payloads);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (holder instanceof SimpleHolder) {
                // In staggered grids the special rows span every column.
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
                return;
            }
            innerAdapter.onViewAttachedToWindow(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            // The caller's adapter only receives callbacks for its own holders.
            if (!(holder instanceof SimpleHolder)) {
                innerAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof SimpleHolder)) {
                innerAdapter.onViewRecycled(holder);
            }
        }
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    private TextView createEmptyView(Context context) {
        TextView view = new TextView(context);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        int padding = dp(context, 60);
        view.setPadding(0, padding, 0, padding);
        view.setCompoundDrawablePadding(dp(context, 12));
        // Text and drawable are filled in by bindEmptyView.
        view.setTextColor(Color.parseColor("#99ffffff"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    private void bindEmptyView(TextView view) {
        view.setText(emptyText);
        view.setCompoundDrawablesWithIntrinsicBounds(0, emptyDrawable, 0, 0);
    }

    private static int dp(Context context, float value) {
        // Rounds to the nearest pixel: 60 dp at density 3 gives 180.5, cast to 180.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---------------------------------------------------------------- header and footer rows

    /**
     * The pull-to-refresh row: an arrow, a spinner and a hint, whose height follows the pull.
     */
    private static class RefreshHeader extends LinearLayout {

        /**
         * Order matters: onMove only changes state while it is at most STATE_RELEASE_TO_REFRESH,
         * and releaseAction only refreshes below STATE_REFRESHING.
         */
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;
        static final int STATE_DONE = 3;

        final ImageView arrow;
        final ProgressBar progress;
        final TextView hint;
        /**
         * Pull distance needed to refresh, and the height the header rests at while refreshing.
         */
        final int refreshHeight;
        int state = STATE_NORMAL;
        private ValueAnimator animator;

        RefreshHeader(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            refreshHeight = dp(context, 60);
            arrow = new ImageView(context);
            progress = new ProgressBar(context);
            progress.setVisibility(GONE);
            hint = new TextView(context);
            hint.setTextColor(Color.parseColor("#99ffffff"));
            hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int size = dp(context, 24);
            addView(arrow, new LinearLayout.LayoutParams(size, size));
            addView(progress, new LinearLayout.LayoutParams(size, size));
            LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintParams.leftMargin = dp(context, 8);
            addView(hint, hintParams);
            // Starts at height 0, so the header row takes no space until pulled.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        int getVisibleHeight() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // The visible height is the row's layout height.
            return lp == null ? 0 : lp.height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp == null) {
                lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            // Heights below zero are clamped to 0.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void setState(int newState) {
            state = newState;
            // The arrow hides while refreshing or done and turns 180 degrees once a release would
            // refresh.
            arrow.setVisibility(newState == STATE_REFRESHING || newState == STATE_DONE ? GONE : VISIBLE);
            arrow.setRotation(newState == STATE_RELEASE_TO_REFRESH ? 180 : 0);
            progress.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
            switch (newState) {
                case STATE_RELEASE_TO_REFRESH:
                    hint.setText("释放立即刷新");
                    break;
                case STATE_REFRESHING:
                    hint.setText("正在刷新...");
                    break;
                case STATE_DONE:
                    hint.setText("刷新完成");
                    break;
                default:
                    hint.setText("下拉刷新");
                    break;
            }
        }

        void onMove(float delta) {
            // Moves only while the header is already open or the finger moves down; an upward move
            // at height 0 is ignored.
            if (getVisibleHeight() > 0 || delta > 0) {
                // A drag stops any running settle animation so the finger owns the height.
                cancelAnimation();
                setVisibleHeight(getVisibleHeight() + (int) delta);
                // While refreshing or done the state is left alone; otherwise it follows the
                // threshold. Example: refreshHeight 180 px and a 400 px drag give height 200, so
                // release-to-refresh.
                if (state <= STATE_RELEASE_TO_REFRESH) {
                    setState(getVisibleHeight() > refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        /**
         * Called when the finger lifts: true when the pull went far enough to refresh.
         */
        boolean releaseAction() {
            boolean refresh = false;
            // Example: released at 200 px with refreshHeight 180 px switches to refreshing and
            // returns true; released at 150 px returns false and collapses.
            if (getVisibleHeight() > refreshHeight && state < STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                refresh = true;
            }
            // Settles at refreshHeight while refreshing, otherwise collapses to 0.
            smoothTo(state == STATE_REFRESHING ? refreshHeight : 0);
            return refresh;
        }

        void refreshComplete() {
            // Only a running refresh becomes done; the animation resets done to normal once the
            // height reaches 0.
            if (state == STATE_REFRESHING) {
                setState(STATE_DONE);
            }
            smoothTo(0);
        }

        void smoothTo(int target) {
            cancelAnimation();
            // Animates from the current height over 300 ms.
            animator = ValueAnimator.ofInt(getVisibleHeight(), target);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((Integer) animation.getAnimatedValue());
                    if ((Integer) animation.getAnimatedValue() == 0 && state == STATE_DONE) {
                        setState(STATE_NORMAL);
                    }
                }
            });
            animator.start();
        }

        void cancelAnimation() {
            // Cancelling leaves the height at its last animated value.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
    }

    /**
     * The load-more row: a spinner with "loading" while a page loads, the "no more" text at the end
     * of the list, nothing otherwise.
     */
    private static class LoadingFooter extends LinearLayout {

        static final int STATE_LOADING = 0;
        static final int STATE_COMPLETE = 1;
        static final int STATE_NO_MORE = 2;

        final ProgressBar progress;
        final TextView text;
        /**
         * Set by showNoMore; when false the no-more state shows nothing.
         */
        boolean showNoMoreText = true;

        LoadingFooter(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int padding = dp(context, 12);
            setPadding(0, padding, 0, padding);
            progress = new ProgressBar(context);
            int size = dp(context, 20);
            addView(progress, new LinearLayout.LayoutParams(size, size));
            text = new TextView(context);
            text.setTextColor(Color.parseColor("#66ffffff"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = dp(context, 8);
            addView(text, textParams);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        int noMoreState() {
            // Lets the footer hide instead of showing "no more" text on a list without rows.
            return showNoMoreText ? STATE_NO_MORE : STATE_COMPLETE;
        }

        void setState(int state) {
            switch (state) {
                case STATE_LOADING:
                    progress.setVisibility(VISIBLE);
                    text.setText("正在加载...");
                    setVisibility(VISIBLE);
                    break;
                case STATE_NO_MORE:
                    progress.setVisibility(GONE);
                    text.setText("没有更多了");
                    setVisibility(VISIBLE);
                    break;
                // STATE_COMPLETE and any other value hide the whole footer view.
                default:
                    setVisibility(GONE);
                    break;
            }
        }
    }
}
