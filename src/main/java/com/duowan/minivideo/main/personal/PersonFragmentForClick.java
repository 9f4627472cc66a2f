/*
 * Person-page variant whose two tabs switch only by tapping. onCreateView binds the views in click
 * mode, loads the page data and arms two one-shot flags. onTabChanged refreshes a tab's content
 * the first time that tab is selected after the view is created. Selecting tab 0 also requests the
 * favorite count, whose result arrives as a FavorTinyVideoEvent matched by request id. The event
 * binder is attached in onViewCreated and detached in onDestroyView.
 */
package com.duowan.minivideo.main.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.data.core.IFavoriteVideoCore;
import com.duowan.minivideo.d.FavorTinyVideoEvent;
import com.duowan.minivideo.utils.LongCountFormatUtils;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;

/**
 * 人页左右选项卡, 点击切换, 无左右滑动
 */
public class PersonFragmentForClick extends PersonalFragment {

    /**
     * Id of the latest count query; results carrying any other id are ignored, so stale or
     * unrelated responses don't change the count.
     */
    private String favorCountRequestId;
    private boolean hasLoadedFirst;
    private boolean hasLoadedSecond;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view, true);
        resetHeaderViews();
        refreshUserData();

        // True means that tab has not been refreshed since the view was created.
        hasLoadedFirst = hasLoadedSecond = true;
        return view;
    }

    @Override
    protected void onTabChanged(int tabIndex) {
        // Example: tab 0, then tab 1, then tab 0 again queries and refreshes tab 0 once and tab 1
        // once; the second visit to tab 0 does nothing until the view is recreated.
        if (tabIndex == 0) {
            if (hasLoadedFirst) {
                queryFavorCount();
                refreshAnchorFragment();
                hasLoadedFirst = false;
            }

        } else if (hasLoadedSecond) {
            refreshFavoriteFragment();
            hasLoadedSecond = false;
        }
    }

    private void queryFavorCount() {
        IFavoriteVideoCore core = ServiceLocator.getCore(IFavoriteVideoCore.class);
        String ticket = core.queryFavorTinyVideoCount(activityBundle.getUserId());
        favorCountRequestId = ticket;
    }

    @BusEvent
    public void onFavorCountResult(FavorTinyVideoEvent favorTinyVideoEvent) {
        if (favorCountRequestId != null && favorCountRequestId.equals(favorTinyVideoEvent.requestId)) {
            // Only result 0 updates the shown count, which formatCount turns into display text.
            if (favorTinyVideoEvent.result == 0) {
                onFavoriteCountChanged(LongCountFormatUtils.formatCount(favorTinyVideoEvent.count), activityBundle.getUserId());
            }
        }
    }

    @Override
    public void refreshUserData() {
        loadPageData();
    }

    EventBinder eventBinder15;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventBinder15 != null) {
            eventBinder15.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The binder is created once and reused each time the view is recreated, then bound again
        // here.
        if (eventBinder15 == null) {
            eventBinder15 = new PersonFragmentEventBinder<>();
        }
        eventBinder15.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

}
