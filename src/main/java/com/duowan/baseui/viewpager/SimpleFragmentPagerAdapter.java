/*
 * Fixed-page adapter whose fragment list is created on the first add, so getCount is 0 until then.
 */
package com.duowan.baseui.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简易的
 *
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public SimpleFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Returns this so adds can be chained; duplicates are not checked.
	 */
	public SimpleFragmentPagerAdapter addFragment(Fragment fragment) {
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
		}
		fragments.add(fragment);
		return this;
	}

	@Override
	public Fragment getItem(int position) {
		// Out-of-range or negative positions, or no list yet, give null.
		return (fragments != null && position>=0 && position < fragments.size()) ? fragments.get(position) : null;
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

}
