/*
 * The pager keeps a loop flag in step with its CBPageAdapter. Binding or changing the flag rebinds
 * the adapter to this pager and jumps to getFristItem without animation. Position helpers read the
 * adapter's real count and real position. Tap detection runs beside normal paging, only when an
 * item listener is set, and reports the real index of the current page.
 */
package com.duowan.baseui.banner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.duowan.baseui.banner.adapter.CBPageAdapter;
import com.duowan.baseui.banner.listener.OnPositionChangedListener;

/**
 * ViewPager of a looping banner. With looping on, paging starts in the middle of the adapter's
 * repeated range so it can scroll both ways; a tap reports the real data index.
 */
public class CBLoopViewPager extends ViewPager {

    private OnPositionChangedListener itemClickListener;
    /**
     * Mirrors the flag pushed into the adapter; getFristItem reads it.
     */
    private boolean canLoop = true;
    private float downX;
    private float downY;
    /**
     * The system touch slop, scaled to this display, is the limit under which a finger movement
     * still counts as a tap.
     */
    private final int touchSlop;

    public CBLoopViewPager(Context context) {
        this(context, null);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(CBPageAdapter adapter, boolean canLoop) {
        this.canLoop = canLoop;
        // Loop mode and the pager reference go into the adapter before super.setAdapter, so the
        // first page count reflects them.
        adapter.setLoopEnabled(canLoop);
        adapter.setViewPager(this);
        super.setAdapter(adapter);
        // Without this jump, a looping pager would open at item 0 and could not scroll backwards.
        setCurrentItem(getFristItem(), false);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        PagerAdapter adapter = getAdapter();
        // Only a CBPageAdapter has a loop mode; with no adapter or another type, only the flag is
        // stored.
        if (adapter instanceof CBPageAdapter) {
            ((CBPageAdapter) adapter).setLoopEnabled(canLoop);
            // The page count changes with loop mode, so the pager must re-query it before moving
            // to the new first item.
            adapter.notifyDataSetChanged();
            setCurrentItem(getFristItem(), false);
        }
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    /**
     * First item to show: the start of the middle copy of the data when looping, else 0.
     */
    public int getFristItem() {
        CBPageAdapter adapter = getPageAdapter();
        if (!canLoop || adapter == null) {
            return 0;
        }
        int realCount = adapter.getRealCount();
        // Rounds the middle down to a multiple of realCount. With 300 pages and 7 items, 150 - 150
        // % 7 = 150 - 3 = 147, which is 21 × 7. Empty data returns 0, which avoids a modulo by
        // zero.
        return realCount == 0 ? 0 : adapter.getCount() / 2 - (adapter.getCount() / 2) % realCount;
    }

    /**
     * Last item: the end of the first copy of the data.
     */
    public int getLastItem() {
        CBPageAdapter adapter = getPageAdapter();
        // Math.max keeps this at 0 when there is no data rather than -1.
        return adapter == null ? 0 : Math.max(0, adapter.getRealCount() - 1);
    }

    public int getRealItem() {
        CBPageAdapter adapter = getPageAdapter();
        // The adapter maps the raw pager index to a data index; without a CBPageAdapter this is 0.
        return adapter == null ? 0 : adapter.getRealPosition(getCurrentItem());
    }

    public void setOnItemClickListener(OnPositionChangedListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no listener set, touches go straight to ViewPager untouched.
        if (itemClickListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Counts as a tap only if the finger moved less than touchSlop on both axes
                    // between down and up.
                    if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                        // Reports the current page, which is the page under the finger since the
                        // pager did not scroll.
                        itemClickListener.onPositionChanged(getRealItem());
                    }
                    break;
                default:
                    break;
            }
        }
        // The event is always handed to ViewPager, so a tap never blocks swiping.
        return super.onTouchEvent(ev);
    }

    private CBPageAdapter getPageAdapter() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof CBPageAdapter ? (CBPageAdapter) adapter : null;
    }
}
