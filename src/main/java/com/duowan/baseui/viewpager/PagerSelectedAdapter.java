/*
 * Abstract pager adapter that keeps its own list of linked fragments and answers lookups on it:
 * the fragment at a position, all the others, and a fragment's index.
 */
package com.duowan.baseui.viewpager;

import android.support.v4.view.PagerAdapter;

import com.duowan.baseui.basecomponent.BaseLinkFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager适配器基类
 *
 */
public abstract class PagerSelectedAdapter extends PagerAdapter {

    /**
     * 适配器所关联的Fragment
     */
    private ArrayList<BaseLinkFragment> fragments = new ArrayList<BaseLinkFragment>();
    /**
     * 是否可以选择Pager
     */
    private boolean selectionEnabled;

    /**
     *获取指定position的Fragment
     */
    public BaseLinkFragment getFragment(int position) {

        // Positions at or past the end give null instead of throwing.
        return position < fragments.size() ? fragments.get(position) : null;
    }

    /**
     * 获取指定position之外的所有Fragment
     */
    public List<BaseLinkFragment> getOtherFragments(int position) {

        List<BaseLinkFragment> others = new ArrayList<BaseLinkFragment>();
        // Example: with [A, B, C] and position 1 the result is [A, C]; a position with no fragment
        // gives null, not an empty list.
        BaseLinkFragment currentFragment = getFragment(position);
        if (currentFragment != null) {

            others.addAll(fragments);
            // Removes only the first entry equal to the current fragment.
            others.remove(currentFragment);
        } else {

            others = null;
        }
        return others;
    }

    /**
     * 判断fragment是否在adapter中及其的位置
     *
     * @return fragment在adapter中的position，如果不存在返回-1
     */
    public int indexOfFragment(BaseLinkFragment fragment) {

        return fragment != null && fragments.contains(fragment) ? fragments.indexOf(fragment) : -1;
    }

    /**
     * 设置是否可以选择Pager
     */
    public void setSelectionEnabled(boolean selectionEnabled) {

        this.selectionEnabled = selectionEnabled;
    }
}
