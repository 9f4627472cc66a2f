/*
 * Hosts the small-video player screen: a static launcher packs the tapped video, a scroll list
 * trimmed around it and paging and comment extras into an ARouter navigation to this activity's
 * own route. onCreate refreshes screen metrics, goes full screen, then adds a
 * SmallVideoPlayerVPFragment that reads those extras. Every touch goes to that fragment before
 * normal dispatch, and its swipe-state callback shows or hides the back bar. New intents are
 * handed to the same fragment, so it must exist before any arrives. Back opens the main tab first
 * when NEED_BACK_TO_MAIN was set.
 */
package com.duowan.minivideo.smallvideov2;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.data.core.VideoController;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.smallvideoplayv2.util.SmallVideoInfoConverter;
import com.duowan.minivideo.smallvideoplayv2.util.SmallVideoNavUtils;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The video player activity of small video.
 */
@Route(path = "/SmallVideoPlay/Activity")
public class SmallVideoPlayerActivity extends BaseActivity {

    /**
     * Created in bindViews during onCreate. onNewIntent dereferences it without a null
     * check, so it must be set before any new intent arrives.
     */
    SmallVideoPlayerVPFragment playerFragment;

    /**
     * Back bar above the player; tapping it finishes the activity, and visibilityListener toggles
     * it.
     */
    LinearLayout backLayout;

    /**
     * Read from NEED_BACK_TO_MAIN in onCreate; on back it decides whether the main tab is opened
     * before finishing.
     */
    private boolean needBackToMain = false;

    /**
     * Called by the pager fragment when its swipe state changes, so the back bar is visible only
     * while show is true.
     */
    private SmallVPFragment.OnSwipeStateListener visibilityListener = new SmallVPFragment.OnSwipeStateListener() {
        @Override
        public void onStateChanged(boolean show) {
            MLog.info(this, "mPlayerViewpager  onVisibleChange show  =" + show);
            if (show) {
                backLayout.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
                backLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Start this activity.
     */
    public static void startSmallVideoPlay(long resId, final String videoUrl,
                                           final String highUrl, final float dpi, HashMap<String, Object> metaData,
                                           final String snapShotPath, View sharedView,
                                           final long userId, final int pageIndex, final int pageSize, final long postId,
                                           final int isPraised, final String commentCount, final String shareCount) {

        // The video details are collected here first and then copied into current, which is what
        // travels in the intent.
        VideoController.VideoBaseInfo videoInfo = new VideoController.VideoBaseInfo();
        videoInfo.resId = resId;
        videoInfo.resUrl = videoUrl;
        videoInfo.highUrl = highUrl;
        // The dpi argument is not read; the ratio is fixed at 16/9, about 1.78.
        videoInfo.dpi = 16 / 9f;
        videoInfo.snapshotUrl = snapShotPath;
        if (metaData == null) {
            metaData = new HashMap<>();
            // A null map is replaced with one holding only the from key, so every later
            // metaData.get below runs on a real map and falls back to defaults.
            metaData.put("com.yy.mobile.shortvideo_key_from", 0);
        } else {
            // Each optional key is copied only when present with the exact boxed type checked for;
            // a mismatched type leaves the field at its default. A Throwable logs and skips the
            // remaining keys without aborting the launch.
            try {
                if (metaData.containsKey("extra_key_play_algorithmtype")) {
                    Object algorithmTypeObj = metaData.get("extra_key_play_algorithmtype");
                    if (null != algorithmTypeObj && algorithmTypeObj instanceof String) {
                        videoInfo.algorithmtype = (String) algorithmTypeObj;
                        MLog.info("NavigationUtils", "toShortVideoPlayActivity algorithmtype = " + videoInfo.algorithmtype);
                    }
                }
                if (metaData.containsKey("extra_key_play_from")) {
                    Object playFromObj = metaData.get("extra_key_play_from");
                    if (null != playFromObj && playFromObj instanceof Integer) {
                        videoInfo.playFrom = (int) playFromObj;

                        MLog.info("NavigationUtils", "toShortVideoPlayActivity playFrom = " + videoInfo.playFrom);
                    }
                }
                if (metaData.containsKey("extra_key_play_label_type")) {
                    Object play_label_type = metaData.get("extra_key_play_label_type");
                    // Only a Long passes; a label type put in as an Integer is ignored.
                    if (null != play_label_type && play_label_type instanceof Long) {
                        videoInfo.videoLabelType = (long) play_label_type;
                        MLog.info("NavigationUtils", "toShortVideoPlayActivity videoLabelType = " + videoInfo.videoLabelType);
                    }
                }
                if (metaData.containsKey("extra_key_play_label_name")) {
                    Object play_label_name = metaData.get("extra_key_play_label_name");
                    if (null != play_label_name && play_label_name instanceof String) {
                        videoInfo.videoLabelName = (String) play_label_name;
                        MLog.info("NavigationUtils", "toShortVideoPlayActivity play_label_name = " + videoInfo.videoLabelName);
                    }
                }

                if (metaData.containsKey("key_small_video_topic_id")) {
                    Object playPageData = metaData.get("key_small_video_topic_id");
                    // Only a Long passes, so an Integer topic id leaves topicId at its default,
                    // which is sent as EXTRA_TOPIC_ID.
                    if (null != playPageData && playPageData instanceof Long) {
                        videoInfo.topicId = (Long) playPageData;
                        MLog.info("NavigationUtils", "toShortVideoPlayActivity topicId = " + videoInfo.topicId);
                    }
                }

            } catch (Throwable t) {
                MLog.error("NavigationUtils", t);
            }
        }

        SmallVideoPlayInfo current = new SmallVideoPlayInfo();
        current.resId = videoInfo.resId;
        current.videoUrl = videoInfo.resUrl;
        current.highUrl = videoInfo.highUrl;
        current.dpi = videoInfo.dpi;
        current.snapshotUrl = videoInfo.snapshotUrl;

        current.playFrom = videoInfo.playFrom;
        current.resourceType = videoInfo.videoLabelType;
        current.resourceTypeName = videoInfo.videoLabelName;
        current.algorithmType = videoInfo.algorithmtype;

        // The value is turned into a string first, so send_flag may be stored as a String or as
        // any number.
        int sendFlag = StringUtils.safeParseInt(metaData.get("send_flag") + "");
        final int squareLoadMoreType = sendFlag;
        current.squareLoadMoreType = squareLoadMoreType;
        ArrayList<SmallVideoPlayInfo> scrollList = SmallVideoInfoConverter.convertList(current, metaData.get("key_small_video_list_for_scroll"));
        // If conversion yields an empty list, the list still gets the current video, so at least
        // one item is passed on.
        if (FP.empty(scrollList)) {
            scrollList.add(current);
        }

        ArrayList<SmallVideoPlayInfo> result = SmallVideoNavUtils.trimAroundCurrent(current, scrollList);

        // ARouter is initialised with the application context before the route is built, so
        // navigation works even if nothing else has initialised it.
        ARouter.init((Application) BasicConfig.getInstance().getAppContext());
        ARouter.getInstance().build("/SmallVideoPlay/Activity")
                .withLong("EXTRA_USER_ID", userId)
                .withInt("EXTRA_PAGE_SIZE", pageSize)
                .withInt("EXTRA_PAGE_INDEX", pageIndex)
                .withSerializable("EXTRA_CURRENT_VIDEO", current)
                .withInt("EXTRA_MUSIC_ID", 0)
                .withInt("EXTRA_TOPIC_TYPE", 0)
                .withString("EXTRA_MUSIC_NAME", "")
                .withString("EXTRA_MUSIC_FROM", "")
                .withBoolean("NEED_BACK_TO_MAIN", current.playFrom == 13)
                .withSerializable("EXTRA_VIDEO_LIST", result)
                .withInt("EXTRA_VIDEO_LIST_START_OFFSET", SmallVideoNavUtils.getRequestStartOffset(scrollList, result))
                .withInt("EXTRA_FROM", current.playFrom)
                .withString("EXTRA_ALGORITHM_TYPE", current.algorithmType)
                .withInt("EXTRA_CLICK_POSITION", metaData.containsKey("extra_key_click_position") ? (int) metaData.get("extra_key_click_position") : 1)
                .withLong("EXTRA_AUTHOR_UID", metaData.get("KEY_AUTHOR_UID") == null ? 0 : (long) metaData.get("KEY_AUTHOR_UID"))
                .withBoolean("EXTRA_KEY_PLAY_SHOW_COMMENT", metaData.get("extra_key_play_show_comment") == null ? false : (boolean) metaData.get("extra_key_play_show_comment"))
                .withLong("EXTRA_TOPIC_ID", videoInfo.topicId)
                .withLong("commentId", metaData.get("commentId") == null ? 0 : Long.parseLong(metaData.get("commentId") + ""))
                .withLong("commentedId", metaData.get("commentedId") == null ? 0 : Long.parseLong(metaData.get("commentedId") + "")).navigation();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The play views size themselves from the screen's metrics, which a grid opened before
        // the main screen has not measured yet.
        ScreenUtils.getInstance().updateDisplayMetrics(this);
        // Window flags are applied before setContentView in bindViews.
        toggleFullScreen();
        bindViews();
        needBackToMain = getIntent().getBooleanExtra("NEED_BACK_TO_MAIN", true);
    }

    /**
     * XOR flips the flags rather than setting them: from a cleared state one call turns on
     * fullscreen and immersive-sticky, and a second call would turn both off again.
     */
    protected void toggleFullScreen() {
        // Window-level fullscreen is set on every API level; the system-UI flags below need KitKat
        // or later.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //toggle the fullscreen and immersive sticky flags
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiFlags = getWindow().getDecorView().getSystemUiVisibility();
            uiFlags ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiFlags ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }

    /**
     * The layout must be inflated before the back bar and fragment container can be found.
     */
    private void bindViews() {
        setContentView(R.layout.single_small_video_play);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                finish();
            }
        });
        playerFragment = new SmallVideoPlayerVPFragment();
        int clickPosition = getIntent().getIntExtra("EXTRA_CLICK_POSITION", 1);
        // The click position from the intent is handed to the nested player fragment before the
        // transaction adds the pager fragment.
        playerFragment.playerFragment.setClickPosition(clickPosition);

        // The listener is attached before the commit, so the first swipe-state change already
        // reaches the back bar.
        playerFragment.setListener(visibilityListener);
        FragmentManager childFragmentManager2 = getSupportFragmentManager();
        FragmentTransaction beginTransaction = childFragmentManager2.beginTransaction();
        beginTransaction.add(R.id.fragment_container, playerFragment);
        beginTransaction.commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the fragment first; its result is ignored, and the event still goes
        // through normal dispatch.
        if (playerFragment != null) {
            playerFragment.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, optionally after opening the main tab, and the event is
        // still passed to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (needBackToMain) {
                NavigationUtils.openMainTab(this);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The fragment is told about the new intent before super runs.
        playerFragment.handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


}
