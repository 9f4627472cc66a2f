/*
 * Profile fragment used inside a swipeable host: back presses go to the BackListener, and all data
 * reloads through refreshUserData rather than per tab.
 */
package com.duowan.minivideo.main.personal.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.util.log.MLog;

public class PersonFragmentForSlide extends PersonalFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view, false);
        return view;
    }

    /**
     * Nothing is loaded per tab here, because resetAndReload loads both lists together.
     */
    @Override
    protected void onTabSelected(int index) {

    }

    @Override
    public void refreshUserData() {
        updateLoginState();
        MLog.info("xingling","mShowedUserID:" + showedUserId + ",mUserID:" + requestedUserId + ",isClear:" + isCleared);
        // Reloads only when the requested user differs from the one last shown or the content was
        // cleared. For example, requested 42 while showing 7 reloads and then records 42 as shown.
        if((showedUserId != requestedUserId) || isCleared) {
            resetAndReload();
            showedUserId = requestedUserId;
        }
    }
}
