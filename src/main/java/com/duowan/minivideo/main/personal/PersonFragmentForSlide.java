/*
 * Person-page variant whose tabs switch by swiping, so tab changes need no handling and data
 * reloads only when the user changes or the page was cleared.
 */
package com.duowan.minivideo.main.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.util.log.MLog;

/**
 * 人页左右选项卡, 左右滑动切换, 可以滑动到两个页签内部
 */
public class PersonFragmentForSlide extends PersonalFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view, false);
        return view;
    }

    @Override
    protected void onTabChanged(int tabIndex) {
    }

    @Override
    public void refreshUserData() {
        resetHeaderViews();
        MLog.info("lumen","mShowedUserID:"+loadedUserId+",mUserID:"+userId+",isClear:"+cleared);
        // Reloads when the shown user id differs from the requested one or cleared is set;
        // otherwise only the header views are reset.
        if(loadedUserId != userId||cleared){
            loadData();
            loadedUserId = userId;
        }

    }
}
