/*
 * Hosts a pager whose page 0 is a HomeFragment and whose page 1 is the inherited personalFragment,
 * added lazily. The adapter starts with the home page only. initPagerAdapter adds the personal
 * page once: at setup when PreloadUIManager reports preloading done, or on later calls such as the
 * one in onPageSelected for position 1. Selecting a page resumes or pauses home playback, notifies
 * the swipe listener and toggles the tip view. startPlaybackIfReady stores resets it cannot run
 * now in pendingPlayerReset, and the next page selection of any position carries them out.
 */
package com.duowan.minivideo.smallvideov2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.baseui.viewpager.MyFragmentPagerAdapter;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.preload.PreloadUIManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.Ready;
import com.duowan.minivideo.main.home.HomeFragment;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐和个人主页ViewPager
 */
public class SmallVideoVPFragment extends SmallVPFragment implements Ready {
    /**
     * Created in the constructor, so it exists before any view does. It is page 0 and receives the
     * playback, touch and back calls.
     */
    public HomeFragment homeFragment;

    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Set by startPlaybackIfReady when playback cannot start now. The next onPageSelected, for any
     * position, sets homeFragment.pendingRefresh, calls resumeCurrent and clears this flag.
     */
    private boolean pendingPlayerReset = false;
    private boolean adapterInitialized = false;
    /**
     * Holds the last position reported by onPageScrolled.
     */
    private int currentPage;

    public SmallVideoVPFragment() {
        homeFragment = HomeFragment.newInstance();
    }


    @Override
    public void setListener(OnSwipeStateListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_vp, container, false);
        // The layout is inflated before the superclass is called, and the view the superclass
        // returns is not used.
        super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initGestureDetector(getContext());
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is forwarded so the home page tracks the same visibility as this fragment.
        if (homeFragment != null) {
            homeFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    public void initPagerAdapter() {
        // This returns early before the view exists, because pagerAdapter and viewPager are set in
        // initView, and after the first success. The adding therefore happens at most once.
        if (getView() == null || adapterInitialized) return;
        homeFragment.setupTabsOnce();
        pagerAdapter.addFragment(personalFragment);
        pagerAdapter.notifyDataSetChanged();
        // The offscreen limit is the page count minus one, so every page is kept alive. With the
        // two pages here, the limit is 1.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        adapterInitialized = true;
    }

    private void initView(View view) {
        MLog.info("SmallVideoVPFragment", "wywy  initView  ");
        viewPager = view.findViewById(R.id.player_vp_viewpager);
        tipView = view.findViewById(R.id.player_metainfo_tv);
        bindTextView(tipView);
        viewPager.setSwipeEnabled(true);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(homeFragment);
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // When preloading is already done, the personal page is added right away. Otherwise the
        // adapter holds only the home page until initPagerAdapter is called again.
        if (PreloadUIManager.isPreloaded()) {
            initPagerAdapter();
        }


        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                MLog.info("SmallVideoVPFragment", "mPlayerViewpager onPageScrolled  p=" + position);
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {
                MLog.info("SmallVideoVPFragment", "mPlayerViewpager onPageSelected  p=" + position);
                // The deferred reset runs before the position check, so it fires on whichever page
                // is selected.
                if (pendingPlayerReset) {
                    homeFragment.pendingRefresh = true;
                    homeFragment.resumeCurrent();
                    pendingPlayerReset = false;
                }
                if (position == 0) {
                    if (!homeFragment.isCurrentPlaying()) {
                        homeFragment.resumeCurrentPlay();
                    }
                    if (listener != null) listener.onStateChanged(true);
                    if (personalFragment != null) personalFragment.resetToFirstTab();
                    if (homeFragment.currentFragment != null)
                        homeFragment.currentFragment.postMetaInfo(null);
                } else if (position == 1) {
                    // This makes sure the personal page has been added. After the first time it
                    // does nothing.
                    initPagerAdapter();
                    if (homeFragment.isCurrentPlaying()) {
                        homeFragment.pauseCurrentPlay();
                    }

                    if (listener != null) listener.onStateChanged(false);
                    tipView.setVisibility(View.GONE);
                    StatisticManager.reportEvent("20201", "0007");
                    MLog.info("SmallVideoVPFragment", "mPlayerViewpager  do==  onPageSelected  p=" + position);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                MLog.info("SmallVideoVPFragment", "mPlayerViewpager onPageScrollStateChanged   state=" + state);
                setScrollerState(state);
            }
        };

        viewPager.addOnPageChangeListener(pageChangeListener);
        // The pager is set to page 0 after the listener is registered.
        viewPager.setCurrentItem(0);
        homeFragment.setPageListener(new SmallVideoPlayFragmentV2.PageListener() {
            @Override
            public void onOwnerInfoUpdate(long uid, String logoUrl, String nickName) {
                forwardPlayInfo(uid, logoUrl, nickName);
            }

            @Override
            public void setSlideEnabled(boolean enabled) {
                // Unlike the player-page pager, this has no lock: every request from the home page
                // changes swiping.
                setSwipeEnabled(enabled);
                if (enabled) {
                    if (homeFragment.currentFragment != null)
                        homeFragment.currentFragment.postMetaInfo(null);
                } else {
                    tipView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageChanged() {
                personalFragment.clearAllInfo();
            }
        });
        personalFragment.setBackListener(slideCallback);
    }

    @Override
    public void onDestroy() {
        homeFragment.setPageListener((SmallVideoPlayFragmentV2.PageListener) null);
        super.onDestroy();
    }

    public void forwardPlayInfo(long uid, String logoUrl, String nickName) {
        personalFragment.updateUserArgs(uid, logoUrl, nickName);
    }

    @Override
    public boolean onBackPressed() {
        // When viewPager is null or page 0 is showing, the home page handles the back press.
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            return personalFragment.onBackPressed();
        } else {
            return homeFragment.onBackPressed();
        }
    }


    @Override
    protected void handleSwipeEvent(MotionEvent event) {
        // All swipe touches go to the home page, whichever pager page is showing.
        homeFragment.handleTouchEvent(event);
    }

    public void setSwipeEnabled(boolean enable) {
        viewPager.setSwipeEnabled(enable);
    }

    /**
     * Playback is deferred to the next page selection in three cases: there is no current
     * fragment, page 1 is showing, or getCurrentTab() returns 2. Because of
     * short-circuiting, that call only happens while page 0 is showing.
     */
    public void startPlaybackIfReady() {
        if (homeFragment.currentFragment == null) {
            pendingPlayerReset = true;
            return;
        }
        if (viewPager != null && viewPager.getCurrentItem() == 0 && homeFragment.getCurrentTab() != HomeFragment.TAB_TOPIC) {
            // Playback starts the same way onPageSelected replays a deferred reset: pendingRefresh
            // is set, then resumeCurrent is called.
            homeFragment.pendingRefresh = true;
            homeFragment.resumeCurrent();
        } else {
            pendingPlayerReset = true;
        }
    }

    /**
     * The home tab on screen: 0 following, 1 recommended, 2 topics.
     */
    public int getTabState() {
        return homeFragment.getTabState();
    }

    public void setSwipeStateListener(OnSwipeStateListener listener) {
        setListener(listener);
    }

    public int getCurrentTab() {
        // Returns 0 when homeFragment is null.
        return homeFragment != null ? homeFragment.getCurrentTab() : 0;
    }

    public SmallVideoPlayFragmentV2 getPlayerFragment() {
        // The home page's recommendFragment serves as this pager's player fragment.
        return homeFragment.recommendFragment;
    }

}
