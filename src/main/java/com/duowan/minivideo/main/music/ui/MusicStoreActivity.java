/*
 * Shows the music store as tabbed pages and returns the music the user picks to the calling
 * screen. onCreate asks IMusicCore for the navigation list, and the answer comes back through the
 * bus handlers onNavInfo or onNavInfoError; both call setNavList, which builds the pager and the
 * tab strip. A clip response opens MusicClipCompoent with this activity as its callback, and
 * onWaveChanged sets the chosen music, start time and duration as the result, then finishes. The
 * player is made active in onResume and inactive in onPause, and the bus binding made in onCreate
 * is dropped in onDestroy.
 */
package com.duowan.minivideo.main.music.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.viewpager.SelectedViewPager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.MarkerEvent;
import com.duowan.minivideo.main.events.MusicAlbumListEventArgs;
import com.duowan.minivideo.main.events.MusicItemEventArgs;
import com.duowan.minivideo.main.events.NameEventArgs;
import com.duowan.minivideo.main.events.PlayStateEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.duowan.minivideo.main.music.MusicReport;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 音乐素材展示页
 */
public class MusicStoreActivity extends BaseActivity implements MusicWaveCallback {
    private SelectedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private MusicStorePagerAdapter pagerAdapter;
    /**
     * Tab index chosen by selectDefaultItem; it stays 0 on the first load when no nav item has id
     * 1.
     */
    private int currentItemIndex = 0;
    private MusicClipCompoent musicClipComponent;

    private String musicFromPath;// 从哪里跳转到本类
    /**
     * Taken from the record_duration extra, or 20 when that extra is missing. It is passed to
     * every MusicClipCompoent created here.
     */
    private int recordDuration;
    /**
     * Both dialog fragments are created once in onCreate, and the same instance is shown again on
     * every tap of its button.
     */
    private MusicStoreSearchFragment searchFragment;
    private MusicStoreLocalMusic cacheFragment;
    private View internetStateView;
    private EventBinder eventBinder;
    /**
     * 标记viewPager的页面索引值切换时，是否要加上埋点统计信息.
     */
    private boolean hasPageSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_musicstore);

        recordDuration = getIntent().getIntExtra("record_duration", 20);
        musicFromPath = getIntent().getStringExtra("music_from_path");

        initStoreViews();
        // The answer arrives through onNavInfo or onNavInfoError. The pager gets an adapter only
        // in setNavList, so it stays empty until one of them runs.
        ServiceLocator.getCore(IMusicCore.class).getMusicNavInfos(1, 1, 10);
        cacheFragment = MusicStoreLocalMusic.newInstance();
        searchFragment = MusicStoreSearchFragment.newInstance();
        // Paired with setAutoPlayAfterDownload(false) in onDestroy.
        ServiceLocator.getCore(IMusicCore.class).setAutoPlayAfterDownload(true);
        // "music_from_record" maps to "1", and any other value, null included, maps to "2". Every
        // report call in this class uses the same mapping.
        MusicReport.reportMusicEvent0001("music_from_record".equals(musicFromPath) ? "1" : "2");

        if (eventBinder == null) {
            // bindEvent registers this activity's @BusEvent handlers, and onDestroy unbinds them.
            eventBinder = new ActivityEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    private void initStoreViews() {
        internetStateView = findViewById(R.id.internet_state);
        internetStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Tries the wireless settings screen by explicit component first.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
                intent.setAction("android.intent.action.VIEW");
                // If no activity resolves that component, the generic settings action is used
                // instead.
                if (getPackageManager().resolveActivity(intent, 0) == null) {
                    MLog.info("MusicStoreActivity", "resolveActivity null --" + intent);
                    intent = new Intent("android.settings.SETTINGS");
                }
                // A failed launch is only logged, so the tap never crashes the page.
                try {
                    startActivity(intent);
                } catch (Throwable e) {
                    MLog.error("MusicStoreActivity", e);
                }
            }
        });
        initTitleBar();
        viewPager = (SelectedViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.video_music_tabs);

        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setShouldExpand(false);
        tabStrip.setUnderlineShaderColors(Color.parseColor("#00ffd7"), Color.parseColor("#faff41"));
        tabStrip.setUseFadeEffect(true);
        tabStrip.setFadeEnabled(true);
        tabStrip.setZoomMax(0.1f);
        tabStrip.setOnPageChangeListener(new PagerSlidingTabStrip.SlidingTabListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position, int pageNumIndex) {
                MLog.info("MusicStoreActivity", "onPageSelected : " + pageNumIndex);
                // Stops the current music, resets play state and sends a false toggle before the page
                // changes. The search and cache buttons run the same three steps before opening
                // their dialogs.
                ServiceLocator.getCore(IMusicCore.class).setCurrentMusicPlaying(false);
                PluginBus.INSTANCE.get().post(new PlayStateEventArgs(0L, IMusicStoreClient.PlayState.NORMAL));
                PluginBus.INSTANCE.get().post(new ToggleEventArgs(false));
                // The first selection after creation only sets the flag and is not reported. The
                // bound check skips the report when pageNumIndex is past the adapter's items.
                if (hasPageSelected &&
                        pagerAdapter.getItems() != null &&
                        pageNumIndex < pagerAdapter.getItems().size()) {
                    MusicStoreNavInfo item = pagerAdapter.getItems().get(pageNumIndex);
                    MusicReport.reportMusicEventPair0006("music_from_record".equals(musicFromPath) ? "1" : "2", String.valueOf(item.id));
                }
                hasPageSelected = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTitleBar() {
        findViewById(R.id.titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicStoreActivity.this.finish();
            }
        });
        findViewById(R.id.titlebar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getCore(IMusicCore.class).setCurrentMusicPlaying(false);
                PluginBus.INSTANCE.get().post(new PlayStateEventArgs(0L, IMusicStoreClient.PlayState.NORMAL));
                PluginBus.INSTANCE.get().post(new ToggleEventArgs(false));
                // This opens MusicStoreLocalMusic, created in onCreate, and not
                // MusicStoreCacheFragment. Only the tag carries the cache name.
                cacheFragment.show(getSupportFragmentManager(), "MusicStoreCacheFragment");
                MusicReport.reportMusicEvent0008("music_from_record".equals(musicFromPath) ? "1" : "2");
            }
        });

        TextView musicSearchTv = (TextView) findViewById(R.id.music_search_tv);
        Drawable smartIconDrawable = getResources().getDrawable(R.drawable.music_search_smart_icon);
        // setCompoundDrawables draws with the bounds set here, so the icon is shown at half its
        // intrinsic size, for example 48x48 becomes 24x24.
        smartIconDrawable.setBounds(0, 0, smartIconDrawable.getIntrinsicWidth() / 2, smartIconDrawable.getIntrinsicHeight() / 2);
        musicSearchTv.setCompoundDrawables(smartIconDrawable, null, null, null);
        musicSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getCore(IMusicCore.class).setCurrentMusicPlaying(false);
                PluginBus.INSTANCE.get().post(new PlayStateEventArgs(0L, IMusicStoreClient.PlayState.NORMAL));
                PluginBus.INSTANCE.get().post(new ToggleEventArgs(false));
                searchFragment.show(getSupportFragmentManager(), "MusicStoreSearchFragment");
                MusicReport.reportMusicEvent0007("music_from_record".equals(musicFromPath) ? "1" : "2");
            }
        });
    }

    public void setNavList(List<MusicStoreNavInfo> navList) {
        // A new adapter is built on every call, so a second nav response replaces all tab
        // fragments.
        pagerAdapter = new MusicStorePagerAdapter(getSupportFragmentManager());
        pagerAdapter.setItems(navList);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        selectDefaultItem(navList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This only hides the offline banner. Nothing in this class shows it again.
        if (isNetworkStrictlyAvailable()) {
            internetStateView.setVisibility(View.GONE);
        }
        // The player runs only while this page is resumed; onPause pauses it again.
        ServiceLocator.getCore(IMusicCore.class).setPlayerActive(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with setPlayerActive(true) in onResume.
        ServiceLocator.getCore(IMusicCore.class).setPlayerActive(false);
    }

    /**
     * Does nothing until viewPager exists. It scans for the first nav item with id 1.
     */
    public void selectDefaultItem(List<MusicStoreNavInfo> navList) {
        if (viewPager != null) {
            //默认选中 id 为 1 的导航项
            for (MusicStoreNavInfo nav : navList) {
                if (1 == nav.id) {
                    // For example, a list with ids [5, 1, 7] gives index 1. The error path's
                    // single id -200 finds no match, so it keeps the previous index, 0 on first
                    // load.
                    currentItemIndex = navList.indexOf(nav);
                    break;
                }
            }
            // Passing true makes the pager scroll smoothly to the chosen tab.
            viewPager.setCurrentItem(currentItemIndex, true);
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onNavInfo(MusicAlbumListEventArgs args) {
        List<MusicStoreNavInfo> navList = args.getAlbums();
        MLog.info("MusicStoreActivity", "jdoe-musicstore onRequestMusicStoreNavInfo navInfo size() = %d ", navList.size());
        setNavList(navList);
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onNavInfoError(NameEventArgs args) {
        MLog.info("MusicStoreActivity", "jdoe-musicstore onRequestMusicStoreNavInfoError error = " + args.getText());
        // Builds a one-tab list whose id -200 makes the adapter's getItem create
        // MusicStoreFavoriteFragment.
        List<MusicStoreNavInfo> navList = new ArrayList<>();
        //请求失败时只显示“我的收藏”
        MusicStoreNavInfo navInfoLocal = new MusicStoreNavInfo();
        navInfoLocal.id = -200;
        navInfoLocal.name = "我的收藏";
        navList.add(navInfoLocal);
        setNavList(navList);
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicClipResponse(MusicItemEventArgs args) {
        MusicStoreInfoData musicItem = args.getMusicItem();
        // Responses with no item or an empty musicPath are ignored, so no clip dialog opens.
        if (musicItem == null || StringUtils.isEmpty(musicItem.musicPath)) {
            return;
        }
        MLog.info("MusicStoreActivity", "jdoe-musicstore onMusicClipResponse musicPath = " + musicItem.musicPath);
        // A new component is created for each response, with the record duration and this activity
        // as the wave callback.
        musicClipComponent = MusicClipCompoent.newInstance(musicItem, recordDuration, MusicStoreActivity.this);
        if (!musicClipComponent.isAdded()) {
            musicClipComponent.show(getSupportFragmentManager(), "MusicClipCompoent");
        }
    }

    @BusEvent(sync = true)
    public void onMarkerEvent(MarkerEvent event) {
        // Finishes only while the fragment manager is still alive, so a marker that arrives after
        // destruction is ignored.
        if (!getSupportFragmentManager().isDestroyed()) {
            MLog.info("MusicStoreActivity", "finishCameraRecordFromMusic.");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the music core and disables auto play after download before releasing the
        // player. The bus binding is dropped last.
        ServiceLocator.getCore(IMusicCore.class).release();
        ServiceLocator.getCore(IMusicCore.class).setAutoPlayAfterDownload(false);
        ServiceLocator.getCore(IMusicCore.class).releasePlayer();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onWaveChanged(MusicStoreInfoData musicItem, int startTime, int duration) {
        // Clears the current playing music before returning to the caller.
        ServiceLocator.getCore(IMusicCore.class).setMusicPlaying("", false);
        Intent intent = new Intent();
        if (musicItem != null) {
            // A negative start time or duration, and a null item, are simply left out, so the
            // caller reads its own default for each missing extra.
            intent.putExtra("music_info", musicItem);
        }
        if (startTime >= 0) {
            intent.putExtra("music_start_time", startTime);
        }
        if (duration >= 0) {
            intent.putExtra("music_record_duration", duration);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
        // The report is sent after finish(), using the same origin mapping as the other reports.
        MusicReport.reportMusicEvent0010("music_from_record".equals(musicFromPath) ? "1" : "2", false);
    }

    /**
     * Maps each MusicStoreNavInfo to one tab page. FragmentStatePagerAdapter creates pages through
     * getItem and may destroy off-screen pages and recreate them later.
     */
    private class MusicStorePagerAdapter extends FragmentStatePagerAdapter {
        private List<MusicStoreNavInfo> items = new ArrayList<MusicStoreNavInfo>();

        MusicStorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (items != null) {
                MusicStoreNavInfo navInfo = items.get(position);
                // Id -200 is the favorites tab built by onNavInfoError. Every other id gets a
                // MusicStoreFragment for that nav info.
                if (-200 == navInfo.id) {
                    fragment = MusicStoreFavoriteFragment.newInstance();
                } else {
                    fragment = MusicStoreFragment.newInstance(navInfo);
                }
            } else {
                // Reached only if items is null. The list starts non-null and is only cleared and
                // refilled.
                fragment = new Fragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Tab count equals the nav list size, and getPageTitle uses each item's name.
            return items.size();
        }

        public List<MusicStoreNavInfo> getItems() {
            return items;
        }

        public void setItems(List<MusicStoreNavInfo> items) {
            // A blank list is ignored, so earlier tabs stay in place. A non-blank list replaces
            // items in place and tells the pager to rebuild.
            if (!BlankUtil.isBlank(items)) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).name;
        }
    }

    public String getMusicFromPath() {
        return musicFromPath;
    }

    public int getRecordDuration() {
        return recordDuration;
    }
}
