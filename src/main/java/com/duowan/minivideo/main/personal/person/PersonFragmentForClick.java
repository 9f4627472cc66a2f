/*
 * Profile fragment for the standalone profile activity: it builds the views so that back finishes
 * the activity, loads user info at once, and defers each tab's data until that tab is first shown.
 * Tab 0 starts the favorite-count query and the anchor video load once. Any other tab starts the
 * favorites load once. A second event binder registers this class for FavorVideoCountEvent, and a
 * result updates the like tab title only when it answers this fragment's own query.
 */
package com.duowan.minivideo.main.personal.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.core.CoreManager;
import com.duowan.minivideo.data.core.IFavoriteVideoCore;
import com.duowan.minivideo.event.FavorVideoCountEvent;
import com.duowan.minivideo.utils.NumberFormatUtils;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;

public class PersonFragmentForClick extends PersonalFragment {

    /**
     * Both flags are set in onCreateView and each is cleared after its tab's first load, so
     * revisiting a tab does not load it again.
     */
    private boolean slideLoadPending;
    private boolean firstLoadPending;
    private String favorVideoCount;
    private EventBinder eventBinder2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view, true);
        updateLoginState();
        // Unlike the slide variant, user info is fetched immediately here rather than waiting for
        // a reload check.
        refreshUserData();
        firstLoadPending = true;
        slideLoadPending = true;
        return view;
    }

    @Override
    protected void onTabSelected(int index) {
        if (index == 0) {
            if (firstLoadPending) {
                queryFavorVideoCount();
                loadAnchorData();
                firstLoadPending = false;
            }
        } else {
            if (slideLoadPending) {
                loadFavoriteData();
                slideLoadPending = false;
            }
        }
    }

    /**
     * The returned value is kept as the request context, and onFavorVideoCountChanged compares it
     * with each event to ignore answers to other queries.
     */
    private void queryFavorVideoCount() {
        favorVideoCount = CoreManager.getCore(IFavoriteVideoCore.class).queryFavorTinyVideoCount(userBundle.getUserId());
    }

    @BusEvent
    public void onFavorVideoCountChanged(FavorVideoCountEvent event) {
        // Events are dropped before any query has run, when the context differs, or when
        // resultCode is non-zero.
        if(favorVideoCount != null) {
            if (favorVideoCount.equals(event.requestContext)) {
                if (event.resultCode == 0) {
                    updateLikeCount(NumberFormatUtils.formatCount(event.count), userBundle.getUserId());
                }
            }
        }
    }

    @Override
    public void refreshUserData() {
        loadUserInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(eventBinder2 != null) {
            eventBinder2.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Created once and reused across view recreations, then unbound in onDestroyView after the
        // base class teardown.
        if(eventBinder2 == null) {
            eventBinder2 = new ClickEventBinder<>();
        }
        eventBinder2.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
