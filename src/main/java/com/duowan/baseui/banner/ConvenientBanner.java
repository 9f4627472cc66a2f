/*
 * The banner owns a CBLoopViewPager and an indicator row pinned to the bottom, centred by default.
 * Page events from the pager pass through one internal listener. That listener converts raw pager
 * positions to real data indexes and forwards them. Once indicators exist, events go to the
 * CBPageChangeListener; before that, they go straight to the caller's listener. Auto-turning is a
 * main-thread Runnable that reschedules itself while the turning flag is set. A touch pauses it
 * and lifting the finger restarts it. Detaching from the window stops it, and attaching again
 * resumes it if it was running. Set the pages before the indicator images so the indicator count
 * matches the data.
 */
package com.duowan.baseui.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.baseui.banner.adapter.CBPageAdapter;
import com.duowan.baseui.banner.holder.HolderCreator;
import com.duowan.baseui.banner.listener.CBPageChangeListener;
import com.duowan.baseui.banner.listener.OnPositionChangedListener;
import com.duowan.baseui.banner.view.CBLoopViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping banner: a CBLoopViewPager with a row of page indicators, turning pages by itself every
 * autoTurningTime ms while turning is on. The setters return the banner so they can be chained.
 * a(long) starts turning, a() stops it, a(boolean) shows or hides the indicators, a(int[]) sets the
 * indicator images (index 0 normal, 1 selected), a(align) places them, a(listener) takes the
 * page-change or item-click listener, a(creator, data) sets the pages, b() refreshes after a data
 * change.
 */
public class ConvenientBanner extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /**
     * The list given to a(creator, datas); its size decides how many indicator dots a(int[])
     * builds.
     */
    private List<?> datas;
    /**
     * Kept so the dots can be rebuilt when the data or adapter changes.
     */
    private int[] indicatorResIds;
    private final ArrayList<ImageView> indicators = new ArrayList<>();
    /**
     * Non-null once indicators are built; it takes priority over onPageChangeListener in
     * currentListener().
     */
    private CBPageChangeListener pageChangeListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private CBPageAdapter pageAdapter;
    private final CBLoopViewPager viewPager;
    private final LinearLayout indicatorGroup;
    /**
     * Delay between turns, in ms; touch and reattach restarts reuse it.
     */
    private long autoTurningTime;
    /**
     * True only while a turn is scheduled; touch-down, detach and a() clear it, and turningTask
     * stops rescheduling once it is false.
     */
    private boolean turning;
    /**
     * Set by a(long) and never cleared here; it tells the touch handling that turning was
     * requested, so a lifted finger restarts it.
     */
    private boolean canTurn;
    private boolean canLoop = true;
    /**
     * Records at detach whether turning was running, so onAttachedToWindow can restart it.
     */
    private boolean resumeOnAttach;
    /**
     * The handler uses the main looper, so turns run on the UI thread whichever thread started
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            // With one page or none there is nothing to turn to, so the task ends without
            // rescheduling; a later a(long) is needed to start again.
            if (turning && pageAdapter != null && pageAdapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Wraps past the adapter's last page to 0: with 5 pages and current item 4, next
                // is 5, which becomes 0.
                if (next >= pageAdapter.getCount()) {
                    next = 0;
                }
                viewPager.setCurrentItem(next);
                // Each run posts the next one, so one post keeps turning going until a() removes
                // it.
                handler.postDelayed(this, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new CBLoopViewPager(context);
        // The pager is added first so the indicator row, added next, is drawn over it.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorGroup = new LinearLayout(context);
        indicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
        indicatorGroup.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams groupParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom-aligned and centred horizontally, 10dp above the bottom edge;
        // a(PageIndicatorAlign) can replace the horizontal rule.
        groupParams.addRule(ALIGN_PARENT_BOTTOM);
        groupParams.addRule(CENTER_HORIZONTAL);
        groupParams.bottomMargin = dp(10);
        addView(indicatorGroup, groupParams);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ViewPager.OnPageChangeListener listener = currentListener();
                if (listener != null) {
                    // Raw pager positions are mapped to data indexes before any listener sees
                    // them.
                    listener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                ViewPager.OnPageChangeListener listener = currentListener();
                if (listener != null) {
                    listener.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                ViewPager.OnPageChangeListener listener = currentListener();
                if (listener != null) {
                    // The scroll state carries no position, so it is forwarded unchanged.
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Sets the pages: one view per data item, built by the holders the creator makes.
     */
    public ConvenientBanner a(HolderCreator holderCreator, List<?> datas) {
        this.datas = datas;
        // A new adapter every call; the pager is bound with the current canLoop value, which also
        // moves it to its first item.
        pageAdapter = new CBPageAdapter(holderCreator, datas);
        viewPager.setAdapter(pageAdapter, canLoop);
        // Dots are rebuilt only if images were set earlier, because a(int[]) reads the new
        // adapter's real item and the new data size.
        if (indicatorResIds != null) {
            a(indicatorResIds);
        }
        return this;
    }

    /**
     * Rebuilds the pages and indicators after the data list changed.
     */
    public void b() {
        // Does nothing before a(creator, datas) has created an adapter.
        if (pageAdapter == null) {
            return;
        }
        pageAdapter.notifyDataSetChanged();
        // Jumps back to the pager's first item without animation, since the old position may not
        // fit the changed data.
        viewPager.setCurrentItem(viewPager.getFristItem(), false);
        if (indicatorResIds != null) {
            // The data size may have changed, so the dots are rebuilt to match.
            a(indicatorResIds);
        }
    }

    /**
     * Indicator images: index 0 for the others, index 1 for the selected page.
     */
    public ConvenientBanner a(int[] indicatorResIds) {
        this.indicatorResIds = indicatorResIds;
        // Old dots are removed first, so repeated calls never stack a second row.
        indicatorGroup.removeAllViews();
        indicators.clear();
        // With no data yet, no dots are built, but the listener below is still created.
        int count = datas == null ? 0 : datas.size();
        // The dot for the pager's current real page starts selected; others use the normal image.
        int current = viewPager.getRealItem();
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(dp(4), 0, dp(4), 0);
            // The array must have at least two entries; only indexes 0 and 1 are read.
            point.setImageResource(i == current ? indicatorResIds[1] : indicatorResIds[0]);
            indicators.add(point);
            indicatorGroup.addView(point);
        }
        pageChangeListener = new CBPageChangeListener(indicators, indicatorResIds);
        // The caller's listener is passed on so it still gets page events now that this listener
        // takes priority.
        pageChangeListener.setDelegate(onPageChangeListener);
        return this;
    }

    public ConvenientBanner a(boolean visible) {
        indicatorGroup.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner a(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorGroup.getLayoutParams();
        // Passing 0 to addRule clears that rule, so exactly one horizontal rule stays active,
        // including the default CENTER_HORIZONTAL from the constructor.
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicatorGroup.setLayoutParams(params);
        return this;
    }

    /**
     * Page changes are reported with the real data index.
     */
    public ConvenientBanner a(ViewPager.OnPageChangeListener listener) {
        // The listener is stored so it can be attached when the indicator listener is built later.
        this.onPageChangeListener = listener;
        // If indicators already exist, their listener forwards to the new caller listener too.
        if (pageChangeListener != null) {
            pageChangeListener.setDelegate(listener);
        }
        return this;
    }

    /**
     * A tap on a page reports its real data index.
     */
    public ConvenientBanner a(OnPositionChangedListener itemClickListener) {
        // Handled by CBLoopViewPager's own tap detection, which reports the real item index.
        viewPager.setOnItemClickListener(itemClickListener);
        return this;
    }

    /**
     * Starts turning a page every autoTurningTime ms.
     */
    public ConvenientBanner a(long autoTurningTime) {
        // Stopping first removes any pending post, so calling this twice never runs two turn
        // chains at once.
        if (turning) {
            a();
        }
        canTurn = true;
        this.autoTurningTime = autoTurningTime;
        turning = true;
        // The first turn comes a full interval after the call, not at once.
        handler.postDelayed(turningTask, autoTurningTime);
        return this;
    }

    /**
     * Stops turning.
     */
    public void a() {
        turning = false;
        // canTurn stays set, so a later touch-up or reattach can still restart turning.
        handler.removeCallbacks(turningTask);
    }

    /**
     * The pager re-notifies its adapter and returns to its first item.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        viewPager.setCanLoop(canLoop);
    }

    public List<?> getDatas() {
        return datas;
    }

    /**
     * A touch pauses turning; lifting the finger resumes it if turning was started.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Up, cancel and outside all end a gesture, and each restarts turning with the full delay.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
            if (canTurn) {
                a(autoTurningTime);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            // Without canTurn, touches never start turning; a(long) must be called first.
            if (canTurn) {
                handler.removeCallbacks(turningTask);
                turning = false;
            }
        }
        // The event is always passed on, so the pager can still swipe and detect taps.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The !turning check stops a second chain if turning was already restarted before attach;
        // the flag is reset first so the restart happens once.
        if (resumeOnAttach && !turning) {
            resumeOnAttach = false;
            a(autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Saved before a() clears turning, so the flag reflects the state just before detach.
        resumeOnAttach = turning;
        a();
        super.onDetachedFromWindow();
    }

    private ViewPager.OnPageChangeListener currentListener() {
        // The indicator listener wins when present and forwards to the caller's listener;
        // otherwise the caller's listener gets events directly.
        return pageChangeListener != null ? pageChangeListener : onPageChangeListener;
    }

    private int realPosition(int position) {
        // Before any adapter exists, the raw position is passed through unchanged.
        return pageAdapter == null ? position : pageAdapter.getRealPosition(position);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
