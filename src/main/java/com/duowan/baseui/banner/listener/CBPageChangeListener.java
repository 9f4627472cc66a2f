/*
 * Keeps a row of indicator images in step with the selected page, and forwards every page event to
 * an optional delegate that can be set afterwards.
 */
package com.duowan.baseui.banner.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * ClassName: CBPageChangeListener
 */

public class CBPageChangeListener implements ViewPager.OnPageChangeListener{

    private ArrayList<ImageView> indicators;
    /**
     * Index 0 is the image for unselected indicators and index 1 the image for the selected one,
     * so at least two entries are needed.
     */
    private int[] indicatorResIds;
    private ViewPager.OnPageChangeListener delegate;

    public CBPageChangeListener(ArrayList<ImageView> indicators, int[] indicatorResIds) {
        this.indicators = indicators;
        this.indicatorResIds = indicatorResIds;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (delegate != null) {
            delegate.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (delegate != null) {
            delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int index) {
        // Each pass re-marks the selected indicator and resets the others, so only that one shows
        // the selected image. The index is used as given, without wrapping.
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(index).setImageResource(indicatorResIds[1]);
            if (index != i) {
                indicators.get(i).setImageResource(indicatorResIds[0]);
            }
        }
        if (delegate != null) {
            delegate.onPageSelected(index);
        }
    }

    public void setDelegate(ViewPager.OnPageChangeListener delegate) {
        this.delegate = delegate;
    }

}
