package com.duowan.minivideo.smallvideov2.verticalswitch;

import android.animation.ValueAnimator;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.smallvideov2.subview.like.LikeView;
import com.duowan.minivideo.smallvideov2.verticalswitch.footer.FooterView;
import com.duowan.minivideo.smallvideov2.verticalswitch.footer.LoadMoreFooterView;
import com.duowan.minivideo.smallvideov2.verticalswitch.header.HeaderView;
import com.duowan.minivideo.smallvideov2.verticalswitch.header.RefreshHeaderView;
import com.duowan.minivideo.smallvideov2.verticalswitch.model.SwitchCallback;
import com.duowan.minivideo.smallvideov2.verticalswitch.model.SwitchController;
import com.duowan.minivideo.smallvideov2.verticalswitch.model.SwitchParams;
import com.duowan.minivideo.smallvideov2.verticalswitch.model.animation.SlideSwitchController;
import com.duowan.minivideo.smallvideov2.videoview.SmallVideoPlayer;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Vertical paging of full-screen pages, one video a page. A few page views (the preload count,
 * 3 by default) are kept in slots around the current one: slot 0 is on screen, slot -1 above it,
 * slot 1 below it. Dragging moves the pages with the finger; on release the pages slide one page
 * up or down (or back), and the views that leave the window are bound again to the data on the
 * other side. Pulling down on the first page refreshes, pulling up on the last page loads more.
 * <p>
 * Touches are fed in by the host through {@link #handleTouchEvent(MotionEvent)}. The current
 * video's player is moved by the listener through {@link ScrollListener#onScrollOffset(float)},
 * which gets the scroll distance of each step (positive when the content moves up).
 *
 * @param <T> item type
 */
public class ScrollEvents<T> implements SwitchCallback {

    private static final String TAG = "ScrollEvents";
    private static final long SWITCH_DURATION = 300;
    private static final int MIN_FLING_VELOCITY = 1000;

    /**
     * Page changes and drag progress.
     */
    public interface ScrollListener<T> {
        /**
         * Called after the pages have settled on a new current page, and once on
         * {@link #initialize(boolean, boolean)}.
         *
         * @param selected    the page now on screen
         * @param switched    the page below it, which can be prepared next (its data is null
         *                    below the last item)
         * @param nonSwitched the page above it (its data is null above the first item)
         * @param dragStart   true when the change came from the user's drag
         */
        void onItemChanged(ScrollItem<T> selected, ScrollItem<T> switched, ScrollItem<T> nonSwitched, boolean dragStart);

        void onScrollOffset(float offset);

        boolean isSwitchEnabled();

        void onScrollStart();

        void onScrollEnd();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Called when the user pulls the first page down far enough to reload the list.
     */
    public interface OnPageResetListener {
        void onPageReset();
    }

    /**
     * Paging needs a signed-in user: while isLoggedIn is false a swipe calls login instead.
     */
    public interface LoginListener {
        boolean isLoggedIn();

        void login();
    }

    private final ViewGroup root;
    private final ViewGroup container;
    private final VerticalSwitchAdapter<T, VerticalSwitchAdapter.ViewHolder> adapter;
    private final boolean singlePlay;

    private final List<ScrollItem<T>> items = new ArrayList<>();
    private final List<VerticalSwitchAdapter.ViewHolder> holders = new ArrayList<>();
    /**
     * Views the switch controller moves with the pages besides the pages themselves; none here,
     * the player follows through onScrollOffset.
     */
    private final List<View> extraViews = new ArrayList<>();
    private final List<SmallVideoPlayer> players = new ArrayList<>();

    private final SwitchController controller;
    private final HeaderView header;
    private final FooterView footer;
    private final int touchSlop;
    private final ItemEvents.ItemListener itemListener = new ItemEvents.ItemListener() {
        @Override
        public void onItemBound(ScrollItem item) {
            item.view.setTranslationY(item.positionOffset + offset);
        }
    };

    private ScrollListener<T> scrollListener;
    private OnLoadMoreListener loadMoreListener;
    private OnPageResetListener pageResetListener;
    private LoginListener loginListener;
    private LikeView likeView;
    private Fragment host;

    private int preloadCount = 3;
    private int pageHeight;
    private int currentPosition;
    private int playFrom;

    private boolean scrollEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean hasMore = true;
    private boolean loading;
    private boolean refreshing;
    private boolean initialized;

    /**
     * Offset of the pages from their rest positions, in px; positive when moved down.
     */
    private float offset;
    /**
     * How far the listener has moved the current player so far, in the same direction as offset.
     */
    private float playerOffset;
    private float headerOffset;
    private float footerOffset;

    private float downY;
    private float lastY;
    private boolean touching;
    private boolean dragging;
    private boolean switching;
    private VelocityTracker velocityTracker;
    private ValueAnimator playerAnimator;
    private SwitchParams runningParams;
    private MoveDirection runningDirection = MoveDirection.NONE;
    private boolean continuousSlide;

    public ScrollEvents(ViewGroup root, ViewGroup container, VerticalSwitchAdapter<T, ?> adapter, boolean singlePlay) {
        this.root = root;
        this.container = container;
        this.adapter = (VerticalSwitchAdapter<T, VerticalSwitchAdapter.ViewHolder>) (VerticalSwitchAdapter) adapter;
        this.singlePlay = singlePlay;
        this.touchSlop = ViewConfiguration.get(container.getContext()).getScaledTouchSlop();
        this.controller = new SlideSwitchController(getPageHeight(), this, (List) items, extraViews);
        this.header = new RefreshHeaderView(root);
        this.footer = new LoadMoreFooterView(root);
        addOverlay(header.getView(), Gravity.TOP);
        addOverlay(footer.getView(), Gravity.BOTTOM);
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top > 0 && bottom - top != pageHeight) {
                    pageHeight = bottom - top;
                    controller.setDistance(pageHeight);
                    if (!switching) {
                        layoutItems();
                    }
                }
            }
        });
    }

    private void addOverlay(View view, int gravity) {
        if (root instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL);
            root.addView(view, lp);
        } else {
            root.addView(view);
        }
    }

    private int getPageHeight() {
        if (pageHeight > 0) {
            return pageHeight;
        }
        if (container.getHeight() > 0) {
            pageHeight = container.getHeight();
        } else if (root.getHeight() > 0) {
            pageHeight = root.getHeight();
        } else {
            return ScreenUtils.getInstance().getLongSide();
        }
        return pageHeight;
    }

    // ------------------------------------------------------------------ listeners and settings

    public void setScrollListener(ScrollListener<T> listener) {
        this.scrollListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnPageResetListener(OnPageResetListener listener) {
        this.pageResetListener = listener;
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    /**
     * A running heart animation is cancelled as soon as the user starts dragging.
     */
    public void setLikeView(LikeView likeView) {
        this.likeView = likeView;
    }

    /**
     * Touches are ignored while the host fragment is not visible to the user.
     */
    public void setHost(Fragment host) {
        this.host = host;
    }

    /**
     * A player that shows the videos of these pages.
     */
    public void registerPlayer(SmallVideoPlayer player) {
        if (player != null && !players.contains(player)) {
            players.add(player);
        }
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * Number of page views kept; at least 3 (the current page and one on each side).
     */
    public void setPreloadCount(int count) {
        this.preloadCount = Math.max(3, count);
    }

    /**
     * The play-from code of the page these videos are shown on.
     */
    public void setPlayFrom(int playFrom) {
        this.playFrom = playFrom;
    }

    /**
     * Marks the video now playing as watched (or not) in the adapter.
     */
    public void setPlayingResId(long resId, boolean visited) {
        adapter.markVisited(resId, visited);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (!hasMore) {
            loading = false;
        }
    }

    // ------------------------------------------------------------------ data

    /**
     * Replaces the list; the page of current (or the first page when it is not in the list)
     * becomes the current one on the next {@link #initialize(boolean, boolean)}.
     */
    public void setData(List<T> list, T current) {
        adapter.setItems(list);
        int index = adapter.indexOf(current);
        currentPosition = index < 0 ? 0 : index;
        hasMore = true;
    }

    /**
     * Adds a page of items at the end and tells whether any of them was new.
     */
    public boolean appendData(List<T> list) {
        boolean added = adapter.addItems(list);
        if (initialized) {
            bindAll();
        }
        return added;
    }

    public List<T> getData() {
        List<T> data = adapter.getItems();
        return data == null ? Collections.<T>emptyList() : data;
    }

    public List<T> getVideoList() {
        return getData();
    }

    public List<T> getPlayInfos() {
        return getData();
    }

    public int getCount() {
        return adapter.getItemCount();
    }

    /**
     * Empties the list and the pages.
     */
    public void clearData() {
        adapter.setItems(new ArrayList<T>());
        currentPosition = 0;
        if (initialized) {
            bindAll();
        }
    }

    public void clear() {
        clearData();
    }

    /**
     * Binds every page again, e.g. after the items changed in place.
     */
    public void notifyDataChanged() {
        if (initialized) {
            bindAll();
        }
    }

    /**
     * Creates the page views on the first call, puts every page at rest around the current
     * position, binds them and tells the listener which page is current.
     *
     * @param notify      tell the scroll listener about the current page
     * @param resetOffset put the pages (and the player moved by the listener) back at rest first
     */
    public void initialize(boolean notify, boolean resetOffset) {
        stopAnimations();
        if (holders.isEmpty()) {
            createPages();
        }
        if (resetOffset) {
            resetPlayerOffset();
            offset = 0;
        }
        int first = -(preloadCount - 1) / 2;
        for (int i = 0; i < items.size(); i++) {
            ScrollItem<T> item = items.get(i);
            item.viewIndex = first + i;
            item.positionOffset = item.viewIndex * getPageHeight();
        }
        initialized = true;
        bindAll();
        if (notify) {
            notifyItemChanged(false);
        }
        checkLoadMore();
    }

    private void createPages() {
        for (int i = 0; i < preloadCount; i++) {
            VerticalSwitchAdapter.ViewHolder holder = adapter.createViewHolder(container, singlePlay);
            if (holder.mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) holder.mView.getParent()).removeView(holder.mView);
            }
            container.addView(holder.mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holders.add(holder);
            items.add(new ScrollItem<T>(holder.mView, i, itemListener));
        }
    }

    private void bindAll() {
        for (int i = 0; i < items.size(); i++) {
            bindItem(i, false);
        }
    }

    private void bindItem(int index, boolean slide) {
        ScrollItem<T> item = items.get(index);
        int position = currentPosition + item.viewIndex;
        T data = position >= 0 ? adapter.getItem(position) : null;
        item.dataPosition = position;
        item.data = data;
        if (data == null) {
            item.view.setVisibility(View.INVISIBLE);
        } else {
            item.view.setVisibility(View.VISIBLE);
            adapter.bindViewHolder(holders.get(index), position, slide);
        }
        if (item.listener != null) {
            item.listener.onItemBound(item);
        }
    }

    private void layoutItems() {
        for (ScrollItem<T> item : items) {
            item.positionOffset = item.viewIndex * getPageHeight();
            item.view.setTranslationY(item.positionOffset + offset);
        }
    }

    private ScrollItem<T> itemAt(int viewIndex) {
        for (ScrollItem<T> item : items) {
            if (item.viewIndex == viewIndex) {
                return item;
            }
        }
        return null;
    }

    private void notifyItemChanged(boolean dragStart) {
        if (scrollListener != null && !items.isEmpty()) {
            scrollListener.onItemChanged(itemAt(0), itemAt(1), itemAt(-1), dragStart);
        }
    }

    // ------------------------------------------------------------------ loading states

    /**
     * Ends a load-more: the footer goes away; when nothing new came, paging stops.
     */
    public void finishLoadMore(boolean success) {
        loading = false;
        footer.hide();
        if (!success) {
            MLog.info(TAG, "finishLoadMore without new items");
        }
    }

    public void finishRefresh() {
        refreshing = false;
        header.hide();
    }

    public void finishLoading() {
        finishRefresh();
        finishLoadMore(true);
    }

    public void onLoadFinished() {
        finishLoading();
    }

    public void showLoadFailed() {
        finishRefresh();
        loading = false;
        footer.hide();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading) {
            footer.hide();
        }
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!refreshing) {
            header.hide();
        }
    }

    // ------------------------------------------------------------------ offset

    public boolean hasOffset() {
        return Math.abs(offset) > 0.5f || Math.abs(playerOffset) > 0.5f;
    }

    /**
     * Puts the pages at the given offset from their rest positions, without animation.
     */
    public void setOffset(float offset) {
        stopAnimations();
        this.offset = offset;
        for (ScrollItem<T> item : items) {
            item.view.setTranslationY(item.positionOffset + offset);
        }
    }

    /**
     * Tells the listener to move the player back to where the pages are.
     */
    public void notifyOffsetReset() {
        if (scrollListener != null && Math.abs(playerOffset - offset) > 0.5f) {
            scrollListener.onScrollOffset(playerOffset - offset);
        }
        playerOffset = offset;
    }

    private void movePlayer(float newOffset) {
        float delta = newOffset - playerOffset;
        if (delta != 0 && scrollListener != null) {
            scrollListener.onScrollOffset(-delta);
        }
        playerOffset = newOffset;
    }

    private void resetPlayerOffset() {
        movePlayer(0);
        playerOffset = 0;
    }

    // ------------------------------------------------------------------ touches

    public boolean dispatchTouchEvent(MotionEvent event) {
        return handleTouchEvent(event);
    }

    /**
     * Feeds one touch event; returns whether it was taken for paging.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (!scrollEnabled || !initialized || (host != null && !host.getUserVisibleHint())) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = !switching;
                dragging = false;
                downY = event.getRawY();
                lastY = downY;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!touching) {
                    return false;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                float y = event.getRawY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    lastY = y;
                    if (likeView != null) {
                        likeView.cancelAnimation();
                    }
                    if (scrollListener != null) {
                        scrollListener.onScrollStart();
                    }
                }
                if (dragging) {
                    onDrag(y - downY);
                    lastY = y;
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                touching = false;
                dragging = false;
                float velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = velocityTracker.getYVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                if (wasDragging) {
                    onRelease(event.getActionMasked() == MotionEvent.ACTION_CANCEL ? 0 : velocity);
                }
                return wasDragging;
            default:
                return false;
        }
    }

    private boolean hasPrevious() {
        return currentPosition > 0 && adapter.getItem(currentPosition - 1) != null;
    }

    private boolean hasNext() {
        return adapter.getItem(currentPosition + 1) != null;
    }

    private void onDrag(float total) {
        if (total > 0 && !hasPrevious()) {
            // Pulling down on the first page: only the refresh header follows.
            moveTo(0);
            if (pageResetListener != null && !refreshing) {
                headerOffset = Math.min(total / 2, header.getMaxHeight());
                header.setTranslation(headerOffset);
            }
            return;
        }
        if (total < 0 && !hasNext()) {
            // Pulling up on the last page: the pages give a little and the footer tells the state.
            footerOffset = -total;
            moveTo(total / 3);
            if (loading || (hasMore && loadMoreEnabled)) {
                footer.showLoading();
            } else {
                footer.showNoMore();
            }
            return;
        }
        moveTo(total);
    }

    private void moveTo(float newOffset) {
        offset = newOffset;
        for (ScrollItem<T> item : items) {
            item.view.setTranslationY(item.positionOffset + offset);
        }
        movePlayer(newOffset);
    }

    private void onRelease(float velocity) {
        int height = getPageHeight();
        if (headerOffset > 0) {
            boolean refresh = headerOffset >= header.getRefreshHeight();
            headerOffset = 0;
            if (refresh && pageResetListener != null) {
                refreshing = true;
                pageResetListener.onPageReset();
            } else {
                header.hide();
            }
        }
        if (footerOffset > 0) {
            boolean pulled = footerOffset > footer.getMinHeight() / 2f;
            footerOffset = 0;
            if (pulled && !loading && hasMore && loadMoreEnabled && loadMoreListener != null) {
                loading = true;
                loadMoreListener.onLoadMore();
            } else if (!loading) {
                footer.hide();
            }
        }

        MoveDirection direction = MoveDirection.NONE;
        boolean fling = Math.abs(velocity) > MIN_FLING_VELOCITY;
        if ((offset < -height / 5f || (fling && velocity < 0 && offset < 0)) && hasNext()) {
            direction = MoveDirection.MOVE_TO_NEXT;
        } else if ((offset > height / 5f || (fling && velocity > 0 && offset > 0)) && hasPrevious()) {
            direction = MoveDirection.MOVE_TO_PRE;
        }
        if (direction != MoveDirection.NONE && scrollListener != null && !scrollListener.isSwitchEnabled()) {
            direction = MoveDirection.NONE;
        }
        if (direction != MoveDirection.NONE && loginListener != null && !loginListener.isLoggedIn()) {
            direction = MoveDirection.NONE;
            loginListener.login();
        }
        startSwitch(direction);
    }

    // ------------------------------------------------------------------ switching

    private void startSwitch(MoveDirection direction) {
        int height = getPageHeight();
        controller.setDistance(height);
        float target;
        SwitchParams params = new SwitchParams(SWITCH_DURATION, true, direction != MoveDirection.NONE, offset);
        runningDirection = direction;
        runningParams = params;
        switching = true;
        if (direction == MoveDirection.MOVE_TO_NEXT) {
            continuousSlide = SwitchThrottle.getInstance().isWithinInterval(System.nanoTime());
            target = -height;
            // The pages were dragged by offset; the controller moves them from there to one page
            // up, measured from their rest positions.
            controller.moveBackward(params);
        } else if (direction == MoveDirection.MOVE_TO_PRE) {
            continuousSlide = SwitchThrottle.getInstance().isWithinInterval(System.nanoTime());
            target = height;
            controller.moveForward(params);
        } else {
            target = 0;
            params.offset = 0;
            controller.moveBy(params);
        }
        animatePlayer(target);
    }

    private void animatePlayer(float target) {
        if (playerAnimator != null) {
            playerAnimator.cancel();
        }
        playerAnimator = ValueAnimator.ofFloat(playerOffset, target);
        playerAnimator.setInterpolator(new DecelerateInterpolator());
        playerAnimator.setDuration(SWITCH_DURATION);
        playerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePlayer((Float) animation.getAnimatedValue());
            }
        });
        playerAnimator.start();
    }

    @Override
    public void onSwitchStart(SwitchParams params) {
    }

    /**
     * The pages have settled: after a page change the views that left the window are moved to
     * the other side and bound again, and the listener hears of the new current page.
     */
    @Override
    public void onSwitchEnd(SwitchParams params) {
        // A cancelled animation reports its end twice; only the running switch is finished.
        if (params != runningParams) {
            return;
        }
        runningParams = null;
        if (playerAnimator != null) {
            playerAnimator.cancel();
            playerAnimator = null;
        }
        MoveDirection direction = runningDirection;
        runningDirection = MoveDirection.NONE;
        offset = 0;
        if (direction == MoveDirection.MOVE_TO_NEXT) {
            currentPosition++;
            recycle(true);
        } else if (direction == MoveDirection.MOVE_TO_PRE) {
            currentPosition--;
            recycle(false);
        } else {
            movePlayer(0);
        }
        layoutItems();
        switching = false;
        if (direction != MoveDirection.NONE) {
            playerOffset = 0;
            notifyItemChanged(true);
            checkLoadMore();
        }
        if (!loading) {
            footer.hide();
        }
        if (scrollListener != null) {
            scrollListener.onScrollEnd();
        }
    }

    /**
     * After moving to the next page every slot index went down by one; the view that left at the
     * top goes to the bottom (and the other way round after moving back).
     */
    private void recycle(boolean toNext) {
        int first = -(preloadCount - 1) / 2;
        int last = first + preloadCount - 1;
        for (int i = 0; i < items.size(); i++) {
            ScrollItem<T> item = items.get(i);
            if (toNext && item.viewIndex < first) {
                item.viewIndex = last;
                item.positionOffset = last * getPageHeight();
                bindItem(i, continuousSlide);
            } else if (!toNext && item.viewIndex > last) {
                item.viewIndex = first;
                item.positionOffset = first * getPageHeight();
                bindItem(i, continuousSlide);
            }
        }
    }

    /**
     * Asks for the next page of items when the current page is one of the last two.
     */
    private void checkLoadMore() {
        int count = adapter.getItemCount();
        if (count > 0 && currentPosition >= count - 2 && hasMore && loadMoreEnabled && !loading
                && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    private void stopAnimations() {
        // Cleared first: the cancelled switch reports its end, which must not count as a finished one.
        runningParams = null;
        runningDirection = MoveDirection.NONE;
        if (playerAnimator != null) {
            playerAnimator.cancel();
            playerAnimator = null;
        }
        for (ScrollItem<T> item : items) {
            item.view.animate().cancel();
        }
        controller.cancel();
        switching = false;
    }

    /**
     * Drops the pages, the players and the listeners.
     */
    public void release() {
        stopAnimations();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        for (VerticalSwitchAdapter.ViewHolder holder : holders) {
            container.removeView(holder.mView);
        }
        holders.clear();
        items.clear();
        players.clear();
        extraViews.clear();
        scrollListener = null;
        loadMoreListener = null;
        pageResetListener = null;
        loginListener = null;
        initialized = false;
    }
}
