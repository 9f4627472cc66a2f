/*
 * Home screen holding three tabs in a ViewPager whose swipes are off, so only title taps, through
 * setCurrentTab, change pages. Each pager selection goes to onTabSelected, which pauses and hides
 * the video feed that is leaving, shows and plays the one arriving, and then updates slide
 * permission, title styling and the activity's tab background. Tabs requested before the view
 * exists are remembered in tabsRequested and currentTab and applied by addTabs once onCreateView
 * runs. The owner drives playback through the pause, resume and page shown/hidden methods, all
 * acting on currentFragment.
 */
package com.duowan.minivideo.main.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.baseui.viewpager.MyFragmentPagerAdapter;
import com.duowan.baseui.viewpager.SwipeControllableViewPager;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.home.topic.TopicFragment;
import com.duowan.minivideo.smallvideov2.SmallVideoAttentionFragment;
import com.duowan.minivideo.smallvideov2.SmallVideoPlayFragmentV2;
import com.duowan.minivideo.smallvideov2.SmallVideoRecommendFragment;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：关注、推荐、话题三个页签。
 * <p>
 * Tab 0 is the following feed, tab 1 the recommended feed (shown first) and tab 2 the topic list.
 * The pager starts with the recommended feed alone; the other two tabs are added by
 * {@link #setupTabsOnce()}. The tabs change only by tapping the titles: horizontal swipes belong
 * to the outer pager (home and personal page). currentFragment is the video tab on screen, or
 * null on the topic tab.
 */
public class HomeFragment extends BaseFragment {

    private static final String TAG = "HomeFragment";

    public static final int TAB_ATTENTION = 0;
    public static final int TAB_RECOMMEND = 1;
    public static final int TAB_TOPIC = 2;

    /**
     * Created with the fragment and reused when the view is recreated, so the pager is rebuilt
     * around the same instances.
     */
    public SmallVideoAttentionFragment attentionFragment = new SmallVideoAttentionFragment();
    public SmallVideoRecommendFragment recommendFragment = new SmallVideoRecommendFragment();
    public TopicFragment topicFragment = new TopicFragment();

    /**
     * The video tab on screen; null while the topic tab shows.
     */
    public SmallVideoPlayFragmentV2 currentFragment = recommendFragment;

    /**
     * Set by the owner before {@link #resumeCurrent()} when the player should be set up again
     * (coming back to the page); consumed there.
     */
    public boolean pendingRefresh = false;

    private SwipeControllableViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;
    private final List<Fragment> fragments = new ArrayList<>();
    private TextView[] tabViews;
    /**
     * Starts on the recommended tab; before the tabs exist it holds the tab asked for, which
     * addTabs then selects.
     */
    private int currentTab = TAB_RECOMMEND;
    /**
     * tabsRequested survives view recreation; tabsReady is reset in onCreateView because the
     * adapter there starts again with one page.
     */
    private boolean tabsRequested = false;
    private boolean tabsReady = false;
    private SmallVideoPlayFragmentV2.PageListener pageListener;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public HomeFragment() {
        // Gives the following feed a listener that only logs whether its list loaded.
        attentionFragment.setPageListener(new SmallVideoAttentionFragment.OnAttentionLoadListener() {
            @Override
            public void onResult(boolean visible) {
                MLog.info(TAG, "attention list loaded, visible=" + visible);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The following feed builds its pages as soon as its view exists, so a list that arrives
        // while it shows always has somewhere to go.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f == attentionFragment) {
                    attentionFragment.initViewsIfNeeded();
                }
            }
        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        viewPager = view.findViewById(R.id.home_viewpager);
        viewPager.setSwipeEnabled(false);
        tabViews = new TextView[]{
                view.findViewById(R.id.tv_home_tab_attention),
                view.findViewById(R.id.tv_home_tab_recommend),
                view.findViewById(R.id.tv_home_tab_topic)};
        for (int i = 0; i < tabViews.length; i++) {
            // Copied to a final local so each click listener keeps its own index, 0 to 2.
            final int tab = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(tab);
                }
            });
        }
        // Starts over with the recommended feed alone; clearing first keeps a recreated view from
        // adding it twice.
        fragments.clear();
        fragments.add(recommendFragment);
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabsReady = false;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Until the tabs are set up the only page is the recommended feed.
                onTabSelected(tabsReady ? position : TAB_RECOMMEND);
            }
        });
        // A tab setup asked for while there was no view is carried out now.
        if (tabsRequested) {
            addTabs();
        }
        updateTabViews();
        return view;
    }

    /**
     * Adds the following and topic tabs around the recommended feed, once. Before the view exists
     * this only marks the request; the tabs are added when the view is created.
     */
    public void setupTabsOnce() {
        tabsRequested = true;
        // The tabsReady check keeps a second call from adding the same fragments again.
        if (viewPager != null && !tabsReady) {
            addTabs();
        }
    }

    private void addTabs() {
        // Given position TAB_ATTENTION, with topic appended after it, so page positions match the
        // TAB_ constants 0, 1 and 2.
        pagerAdapter.addFragment(attentionFragment, TAB_ATTENTION);
        pagerAdapter.addFragment(topicFragment);
        pagerAdapter.notifyDataSetChanged();
        // With three pages the limit is 2, so every tab stays alive while another one shows.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        // Set before setCurrentItem so the page listener maps positions directly instead of
        // forcing TAB_RECOMMEND.
        tabsReady = true;
        // If the pager sits on item 0 while currentTab is 2, moved is true and setCurrentItem
        // fires onPageSelected(2); if it already sits on currentTab, the pager stays silent and
        // the check below selects the tab.
        boolean moved = viewPager.getCurrentItem() != currentTab;
        viewPager.setCurrentItem(currentTab, false);
        // The pager reports tab 1 itself: the feed moves there with the new tabs or setCurrentItem.
        if (!moved && currentTab != TAB_RECOMMEND) {
            onTabSelected(currentTab);
        }
    }

    /**
     * 0 following, 1 recommended, 2 topics. The tabs are set up first when needed.
     */
    public void setCurrentTab(int tab) {
        // Values outside 0 to 2 are ignored.
        if (tab < TAB_ATTENTION || tab > TAB_TOPIC) {
            return;
        }
        setupTabsOnce();
        if (viewPager != null && tabsReady) {
            // Choosing the tab already shown calls onTabSelected directly, because setCurrentItem
            // would not report it; that shows and plays the feed again.
            if (viewPager.getCurrentItem() != tab) {
                viewPager.setCurrentItem(tab, false);
            } else {
                onTabSelected(tab);
            }
        } else {
            // Reached only before the view exists; addTabs applies the stored tab later.
            currentTab = tab;
        }
    }

    /**
     * The tab on screen: 0 following, 1 recommended, 2 topics.
     */
    public int getTabState() {
        return currentTab;
    }

    /**
     * Same as {@link #getTabState()}; 2 means no video is on screen.
     */
    public int getCurrentTab() {
        return currentTab;
    }

    private void onTabSelected(int tab) {
        MLog.info(TAG, "onTabSelected tab=" + tab + " current=" + currentTab);
        SmallVideoPlayFragmentV2 next = tab == TAB_ATTENTION ? attentionFragment
                : tab == TAB_RECOMMEND ? recommendFragment : null;
        // Only a feed that is leaving is paused and hidden; choosing the same feed again skips
        // this and just shows and plays it again.
        if (next != currentFragment) {
            if (currentFragment != null) {
                currentFragment.pausePlayer();
                currentFragment.onFragmentHidden();
            }
        }
        currentTab = tab;
        currentFragment = next;
        if (currentFragment != null) {
            if (currentFragment == attentionFragment) {
                // The following feed builds its pages only when first shown.
                attentionFragment.initViewsIfNeeded();
            }
            currentFragment.onFragmentShow();
            currentFragment.playVideo();
        }
        if (pageListener != null) {
            // The personal page of the video's author is reachable only from a video tab.
            pageListener.setSlideEnabled(currentFragment != null);
        }
        updateTabViews();
        // updateTabBackground is called only when the host is a MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateTabBackground();
        }
    }

    private void updateTabViews() {
        // Null until onCreateView runs, though setCurrentTab may already have changed currentTab
        // by then.
        if (tabViews == null) {
            return;
        }
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == currentTab);
            // Unselected titles are dimmed to 0.6 alpha; the selected one is fully opaque.
            tabViews[i].setAlpha(i == currentTab ? 1.0f : 0.6f);
        }
    }

    /**
     * Tapping the home tab again while it shows reloads the feed on screen.
     */
    public void onHomeTabSelected(boolean reselected) {
        if (reselected && currentFragment != null && currentFragment.isAdded()) {
            currentFragment.requestVideoList(false);
        }
    }

    public void setPageListener(SmallVideoPlayFragmentV2.PageListener listener) {
        this.pageListener = listener;
        // Passed on to both video feeds; the topic tab gets none.
        attentionFragment.setPageListener(listener);
        recommendFragment.setPageListener(listener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint goes only to the feed on screen, and only once it is added, so the other feed
        // keeps its own state.
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Vertical swipes go to the video tab on screen.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        // Returns false on the topic tab, so the caller keeps the event.
        return currentFragment != null && currentFragment.dispatchVerticalTouch(event);
    }

    public boolean onBackPressed() {
        // Returns false on the topic tab, leaving the back press to the caller.
        return currentFragment != null && currentFragment.onBackPressed();
    }

    public boolean isCurrentPlaying() {
        return currentFragment != null && currentFragment.isPlayerPlaying();
    }

    public void resumeCurrentPlay() {
        // Resumes only when the feed has its player view; otherwise nothing happens.
        if (currentFragment != null && currentFragment.videoPlayView != null) {
            currentFragment.resumePlayerWrap();
        }
    }

    public void pauseCurrentPlay() {
        if (currentFragment != null) {
            currentFragment.pausePlayer();
        }
    }

    /**
     * Shows the video tab again and plays its current video.
     */
    public void resumeCurrent() {
        // On the topic tab there is nothing to show, so only the flag is cleared.
        if (currentFragment == null) {
            pendingRefresh = false;
            return;
        }
        pendingRefresh = false;
        currentFragment.onFragmentShow();
        currentFragment.playVideo();
    }

    /**
     * The main screen shows its other page (the user's own page): the video stops.
     */
    public void onHomePageHidden() {
        if (currentFragment != null) {
            currentFragment.pausePlayer();
            currentFragment.onFragmentHidden();
        }
    }

    /**
     * The main screen is back on the home page.
     */
    public void onHomePageShown() {
        // Only shows the feed; playback starts separately through resumeCurrent or
        // resumeCurrentPlay.
        if (currentFragment != null) {
            currentFragment.onFragmentShow();
        }
    }
}
