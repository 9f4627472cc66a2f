/*
 * Links list scroll states to ImageLoader's request pausing. Touch scrolling and flinging each
 * pause requests when their own flag is set, and reaching idle resumes them. Every event is then
 * forwarded to an optional wrapped listener, so this listener can be installed without losing the
 * list's own.
 */
package com.yy.mobile.image;

import android.widget.AbsListView;

import com.yy.mobile.imageloader.ImageLoader;

/**
 * Pauses image loading while a list scrolls (and/or flings) and resumes it when the list stops;
 * the events are passed on to the given listener.<br>
 * 滑动时暂停加载图片
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final boolean mPauseOnScroll;
    private final boolean mPauseOnFling;
    private final AbsListView.OnScrollListener mExternalListener;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling,
                                 AbsListView.OnScrollListener customListener) {
        mPauseOnScroll = pauseOnScroll;
        mPauseOnFling = pauseOnFling;
        mExternalListener = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Idle resumes regardless of the flags, so a pause from either scrolling state is
                // lifted once the list settles.
                ImageLoader.resumeRequests();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (mPauseOnScroll) {
                    ImageLoader.pauseRequests();
                }
                break;
            case SCROLL_STATE_FLING:
                if (mPauseOnFling) {
                    ImageLoader.pauseRequests();
                }
                break;
            default:
                break;
        }
        // Forwarded after the loader is updated; a null wrapped listener is allowed and simply
        // skipped.
        if (mExternalListener != null) {
            mExternalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll positions are only forwarded; they never affect pausing.
        if (mExternalListener != null) {
            mExternalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
