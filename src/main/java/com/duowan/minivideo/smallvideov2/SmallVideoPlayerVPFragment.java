/*
 * Hosts a two-page pager with a SmallVideoPlayerFragment on page 0 and the inherited
 * personalFragment on page 1. Selecting a page pauses or resumes the player, notifies the swipe
 * listener and shows or hides the tip view. The player's page listener sends owner info to the
 * personal page and turns pager swiping on or off, unless swipeLocked is set. readIntentExtras
 * runs inside initView before the adapter exists, so the launching Intent decides the swipe lock
 * before any page shows. When onResume finds page 1 showing, it defers the player reset through
 * pendingPlayerReset until page 0 is selected again.
 */
package com.duowan.minivideo.smallvideov2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.baseui.viewpager.MyFragmentPagerAdapter;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.Ready;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager with the player at page 0 and the personal page at page 1. onBackPressed() hands the back
 * press to whichever page is showing.
 */
public class SmallVideoPlayerVPFragment extends SmallVPFragment implements Ready {
    /**
     * Set by onResume while the personal page is showing. It is cleared after onPageSelected(0)
     * shows and plays the player, so that deferred step runs once for each such resume.
     */
    private boolean pendingPlayerReset = false;
    /**
     * True when the launching Intent's EXTRA_FROM is 8 or 10. setSlideEnabled then ignores the
     * player's requests, so paging stays off even when the player asks to enable it.
     */
    private boolean swipeLocked = false;
    /**
     * Created along with this fragment, so it exists before any view does. It is page 0 of the
     * adapter.
     */
    public SmallVideoPlayerFragment playerFragment = new SmallVideoPlayerFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass is called only for its side effects; the view it returns is discarded and
        // this layout is used instead.
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_player_vp, container, false);
        initView(view);
        initGestureDetector(getContext());
        return view;
    }

    private void initView(View view) {
        MLog.info("SmallVideoVPFragment", "wywy  initView  ");
        viewPager = view.findViewById(R.id.player_vp_viewpager);
        tipView = view.findViewById(R.id.player_metainfo_tv);
        bindTextView(tipView);
        // Swiping is enabled first because readIntentExtras on the next line may turn it off again
        // and record swipeLocked.
        viewPager.setSwipeEnabled(true);
        readIntentExtras();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(playerFragment);
        fragmentList.add(personalFragment);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        personalFragment.setBackListener(slideCallback);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    // This replays the reset that onResume deferred: onFragmentShow, then
                    // playVideo, then the flag is cleared.
                    if (pendingPlayerReset) {
                        playerFragment.onFragmentShow();
                        playerFragment.playVideo();
                        pendingPlayerReset = false;
                    }
                    // Playback resumes only when isVideoPlaying() is false; on page 1 it pauses
                    // only when it is true.
                    if (!playerFragment.isVideoPlaying()) {
                        playerFragment.playVideo();
                    }
                    if (listener != null) listener.onStateChanged(true);
                    // Returning to the player puts the personal page back on its first tab for the
                    // next visit.
                    if (personalFragment != null) personalFragment.resetToFirstTab();
                    if (playerFragment != null) playerFragment.postMetaInfo(null);
                } else {
                    if (playerFragment.isVideoPlaying()) {
                        playerFragment.pausePlayer();
                    }
                    if (listener != null) listener.onStateChanged(false);
                    // The tip view stays hidden until page 0 is selected again or the player
                    // re-enables sliding. Both of those paths call postMetaInfo(null).
                    tipView.setVisibility(View.GONE);
                    StatisticManager.reportEvent("20201", "0007");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        playerFragment.setPageListener(new SmallVideoPlayFragmentV2.PageListener() {
            @Override
            public void onOwnerInfoUpdate(long uid, String logoUrl, String nickName) {
                personalFragment.updateUserArgs(uid, logoUrl, nickName);
            }

            @Override
            public void setSlideEnabled(boolean enabled) {
                // The lock takes priority over the player's request, so the tip view is not
                // touched either while it is set.
                if (swipeLocked) return;
                if (viewPager != null) {
                    viewPager.setSwipeEnabled(enabled);
                }
                if (tipView != null) {
                    if (enabled) {
                        if (playerFragment != null) playerFragment.postMetaInfo(null);
                    } else {
                        tipView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageChanged() {
                personalFragment.clearAllInfo();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The listener is detached before destruction so that player callbacks no longer reach
        // this fragment's pager or personal page.
        playerFragment.setPageListener((SmallVideoPlayFragmentV2.PageListener) null);
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // The back press goes to the visible page, and that child's return value is passed up
        // unchanged.
        if (viewPager.getCurrentItem() == 0) {
            return playerFragment.onBackPressed();
        }
        return personalFragment.onBackPressed();
    }

    public void readIntentExtras() {
        Intent intent = getActivity().getIntent();
        // A uid of 0 means no user was given, and only positive ids reach the personal page. A
        // missing EXTRA_FROM defaults to 8, which locks swiping.
        long uid = intent.getLongExtra("EXTRA_USER_ID", 0);
        int from = intent.getIntExtra("EXTRA_FROM", 8);
        if (uid > 0) personalFragment.updateUserArgs(uid, "", "");
        if (from == 8 || from == 10) {
            viewPager.setSwipeEnabled(false);
            swipeLocked = true;
        } else {
            swipeLocked = false;
        }
    }

    /**
     * The player is reloaded for the new Intent: load, show, play, then request the list. Unlike
     * readIntentExtras, this pushes the uid even when it is 0, and it does not re-evaluate
     * swipeLocked.
     */
    public void handleIntent(Intent intent) {
        playerFragment.loadFromIntent(intent);
        playerFragment.onFragmentShow();
        playerFragment.playVideo();
        playerFragment.requestVideoList(true);
        long uid = intent.getLongExtra("EXTRA_USER_ID", 0);
        personalFragment.updateUserArgs(uid, "", "");
    }

    @Override
    protected void handleSwipeEvent(MotionEvent event) {
        // Touches are forwarded to the player only while page 0 is showing. On the personal page
        // they are dropped here.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            playerFragment.dispatchVerticalTouch(event);
        }
    }

    @Override
    public void onResume() {
        //不在播放页时，等下次选中播放页再重置播放器
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            // On page 0 the player is reattached and shown. playVideo is skipped if it is already
            // playing, so playback is not restarted. super.onResume runs only after this work.
            playerFragment.attachPlayer();
            playerFragment.onFragmentShow();
            if (!playerFragment.isVideoPlaying()) playerFragment.playVideo();
        } else {
            pendingPlayerReset = true;
        }
        super.onResume();
    }
}
