/*
 * Backs a fragment-state pager with a caller-supplied list that it edits in place, so adds and
 * removes change what getCount and getItem report. getItemPosition returns POSITION_NONE for any
 * object no longer in the list. replaceFragment swaps an entry in the list and, when the manager
 * still holds the old tag, also swaps it in its container.
 */
package com.duowan.baseui.viewpager;

import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.util.List;

public class MyFragmentPagerAdapter extends FixedFragmentStatePagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;
    /**
     * Set only by the three-argument constructor; getPageTitle reads it by the same position as
     * the fragments.
     */
    private List<String> titles;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Returns false and leaves the list alone when it already holds an equal fragment, so one
     * fragment is never listed twice.
     */
    public boolean addFragment(Fragment fragment) {
        if (fragments.contains(fragment)) {
            return false;
        } else {
            fragments.add(fragment);
            return true;
        }
    }

    public boolean addFragment(Fragment fragment, int location) {
        if (fragments.contains(fragment)) {
            return false;
        } else {
            fragments.add(location, fragment);
            return true;
        }
    }

    public boolean removeFragment(Fragment fragment) {
        return fragments.remove(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return fragments.contains(object) && object instanceof Fragment ? getFragmentIndex(((Fragment) object).getTag()) : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }


    /**
     * Replace an existing fragment that is already in the list with new instance.
     */
    public void replaceFragment(Fragment oldFragment, Fragment newFragment) {

        // Tag of the fragment to replace
        String searchTag = oldFragment.getTag();
        // An old fragment with a null or empty tag cannot be found by tag, so the call then does
        // nothing.
        if (!TextUtils.isEmpty(searchTag)) {

            // Get container ID
            int containerId = getFragmentContainerId(searchTag);

            // Position of fragment
            int position = getFragmentIndex(searchTag);

            // Change the fragments list of ViewPager
            removeFragment(oldFragment);
            // The index was read before the removal, so the new fragment takes the old one's slot;
            // if the list already holds newFragment, it is not added again.
            addFragment(newFragment, position);
            try {
                // Replace the fragment in manager
                if (fragmentManager.findFragmentByTag(searchTag) != null) {
                    fragmentManager.beginTransaction().replace(containerId, newFragment).addToBackStack(null).commit();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
