/*
 * ViewPager with no added behaviour. The two-argument constructor is the one layout inflation
 * uses, so the pager can be declared in XML.
 */
package com.duowan.baseui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager used by pages whose tabs select their pages.
 */
public class SelectedViewPager extends ViewPager {

    public SelectedViewPager(Context context) {
        super(context);
    }

    public SelectedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
