/*
 * Feeds banner pages to a looping ViewPager: it reports a virtual page count much larger than the
 * data, folds each virtual position back onto an item index, and builds pages through holders from
 * the creator. After each update it moves the attached CBLoopViewPager off the outermost virtual
 * pages, so setViewPager must be called before the first update.
 */
package com.duowan.baseui.banner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.baseui.R;
import com.duowan.baseui.banner.holder.HolderCreator;
import com.duowan.baseui.banner.holder.HolderViewFactory;
import com.duowan.baseui.banner.view.CBLoopViewPager;

import java.util.List;

/**
 * ClassName: CBPageAdapter
 */

public class CBPageAdapter<T> extends PagerAdapter{
    protected List<T> items;
    protected HolderCreator creator;
    private boolean loopEnabled = true;
    private CBLoopViewPager pageView;

    public CBPageAdapter(HolderCreator holderCreator, List<T> list) {
        this.creator = holderCreator;
        this.items = list;
    }

    public int getRealPosition(int position) {
        int realCount = getRealCount();
        // Modulo maps a virtual page to an item, so with 5 items page 1497 gives 2. Zero items
        // return 0 instead of dividing by zero.
        return realCount == 0 ? 0 : position % realCount;
    }

    @Override
    public int getCount() {
        // Looping repeats the items 300 times, so 5 items give 1500 pages to swipe through.
        return loopEnabled ? getRealCount() * 300 : getRealCount();
    }

    public int getRealCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = getRealPosition(position);
        View inflate = getView(realPosition, null, container);
        container.addView(inflate);
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        int position = pageView.getCurrentItem();
        // At page 0 or the last virtual page, the pager jumps without animation to the position
        // its getFristItem or getLastItem reports.
        if (position == 0) {
            position = pageView.getFristItem();
        } else if (position == getCount() - 1) {
            position = pageView.getLastItem();
        }

        try {
            pageView.setCurrentItem(position, false);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void setViewPager(CBLoopViewPager cBLoopViewPager) {
        this.pageView = cBLoopViewPager;
    }

    public View getView(int position, View view, ViewGroup container) {
        HolderViewFactory holder;
        if (view == null) {
            holder = (HolderViewFactory) this.creator.create();
            view = holder.createView(container.getContext());
            // The holder is kept on the view under cb_item_tag so that a reused view can be
            // rebound.
            view.setTag(R.id.cb_item_tag, holder);
        } else {
            holder = (HolderViewFactory) view.getTag(R.id.cb_item_tag);
        }
        if (items != null && !items.isEmpty()) {
            holder.bindView(container.getContext(), position, this.items.get(position));
        }
        return view;
    }
}
