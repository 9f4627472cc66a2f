/*
 * Static helpers that build Intents for the app's screens, fill their extras and start them,
 * usually with an enter animation. Most public entry points first check a condition: a video
 * already being published, the OS version, network access or a null context. When the check fails
 * they show a toast or log a warning instead of navigating. They then hand off to shared
 * launchers: slide-in, slide-in for a result, scale-up from a view, or a plain start. Short-video
 * playback passes through three steps: VideoBaseInfo is built from the arguments, then
 * SmallVideoPlayInfo and a list are derived from it, and only then is the player started. The
 * class keeps no state of its own, but it reads the publishing state from IExposeService and
 * writes the music id into the publish service.
 */
package com.duowan.minivideo.navigation;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.Toast;

import com.duowan.baseapi.service.auth.IAuthService;
import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.ActivityUtil;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.jswebview.web.JsSupportWebActivity;
import com.duowan.minivideo.certify.CertifyActivity;
import com.duowan.minivideo.data.bean.ImageBean;
import com.duowan.minivideo.data.core.VideoController;
import com.duowan.minivideo.uri.UriProvider;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.VideoRecordConstants;
import com.duowan.minivideo.main.camera.edit.EditActivity;
import com.duowan.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.home.topic.TopicActivity;
import com.duowan.minivideo.main.music.ui.MusicStoreActivity;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.personal.ImageDetailActivity;
import com.duowan.minivideo.main.personal.PersonalActivity;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.main.videotopic.MusicTopicActivity;
import com.duowan.minivideo.message.MsgCenterActivity;
import com.duowan.minivideo.setting.AboutActivity;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.shenqu.ShenquPublishService;
import com.duowan.minivideo.smallvideoplayv2.util.SmallVideoInfoConverter;
import com.duowan.minivideo.smallvideoplayv2.util.SmallVideoNavUtils;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.SmallVideoPlayerActivity;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.udbauth.AuthSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NavigationUtils {
    /**
     * 以右侧滑入动画启动界面，并添加NEW_TASK标记
     */
    public static void startActivityWithSlide(Context context, Intent intent) {
        // The same right-to-left slide pair is used by every slide launcher in this class, so
        // changing these resources changes all of them.
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        try {
            // NEW_TASK lets a non-Activity context, such as the application context, start an
            // activity. The flag is added to the caller's own Intent object, so a reused Intent
            // keeps it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityCompat.startActivity(context, intent, activityOptionsCompat.toBundle());
        } catch (Throwable e) {
            MLog.error(context, "[jdoe][start activity exception] parcel data too large!", e);
        }
    }

    /**
     * 无flag版本的startActivityWithSlide
     */
    public static void startActivitySlideNoFlags(Context context, Intent intent) {
        // Unlike startActivityWithSlide, no NEW_TASK flag is added and there is no try/catch. The
        // context should therefore be an Activity, and any exception reaches the caller.
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        ActivityCompat.startActivity(context, intent, activityOptionsCompat.toBundle());
    }

    /**
     * 以右侧滑入动画启动界面并等待结果
     */
    public static void startActivityForResultWithSlide(Context context, Intent intent, int requestCode) {
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        try {
            // The context is cast to Activity because a result can only be returned to an
            // Activity. A non-Activity context throws ClassCastException inside the try, so it is
            // logged and nothing starts.
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, activityOptionsCompat.toBundle());
        } catch (Throwable e) {
            MLog.error(context, "[jdoe][start activity exception] parcel data too large!", e);
        }
    }

    public static void openWebView(Activity context, String url) {
        // Plain web pages open with feature value 17, no refresh suppression and no auto-finish.
        int feature = 17;
        NavigationUtils.openWebViewWithFeature(context, url, feature, false, false);
    }

    public static void openWebViewWithTitle(Activity context, String url, String title) {
        openWebViewWithOptions(context, url, title, false, false);
    }

    /**
     * This differs from openWebViewWithFeedback in three ways: it sets a title extra, it fixes the
     * feature at 17 and it has no feedback option.
     */
    public static void openWebViewWithOptions(Activity context, String url, String title, boolean disableRefresh, boolean finish) {
        if (context == null) {
            MLog.warn("toJSSupportedWebView", "context is null");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, JsSupportWebActivity.class);
        intent.putExtra("yyweburl", HttpsParser.convertToHttps(url));
        intent.putExtra("yywebtitle", title);
        intent.putExtra("webviewFeature", 17);
        // The optional markers are put on the Intent only when requested, each with its own key
        // name as the string value. Leaving the flag false omits the extra entirely.
        if (disableRefresh) {
            intent.putExtra("disableRefresh", "disableRefresh");
        }
        if (finish) {
            intent.putExtra("autoFinish", "autoFinish");
        }
        context.startActivity(intent);
    }

    public static void openWebViewWithFeature(Activity context, String url, int feature, boolean disableRefresh, boolean finish) {

        openWebViewWithFeedback(context, url, feature, disableRefresh, finish, false);
    }


    /**
     * This is the general web launcher that openWebView, openWebViewWithFeature and
     * openFeedbackPage end up calling. A null activity is logged and ignored instead of crashing.
     */
    public static void openWebViewWithFeedback(Activity context, String url, int feature, boolean disableRefresh, boolean finish, boolean feedback) {

        if (context == null) {
            MLog.warn("toJSSupportedWebView", "context is null");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, JsSupportWebActivity.class);
        intent.putExtra("yyweburl", HttpsParser.convertToHttps(url));
        intent.putExtra("webviewFeature", feature);
        if (disableRefresh) {
            intent.putExtra("disableRefresh", "disableRefresh");
        }
        // usefeedback is a boolean extra, while the other two markers are strings. Readers of
        // these extras must use the matching getter.
        if (feedback) {
            intent.putExtra("usefeedback", true);
        }
        if (finish) {
            intent.putExtra("autoFinish", "autoFinish");
        }
        context.startActivity(intent);
    }

    public static void openAuthenticatedWebPage(Context context) {
        // The query string is built in the order appid, action, ticket, ticketType, yyuid,
        // deviceData. The ticket and deviceData values fall back to empty strings when AuthSDK
        // reports it is not initialised, so the URL keeps the same shape either way.
        StringBuffer url = new StringBuffer(UriProvider.mobIndexV2Url)
                .append("?").append("appid=").append("YOUR_APP_ID")
                .append("&action=1")
                .append("&ticket=" + (AuthSDK.initOK() != false ? AuthSDK.getOTP("YOUR_APP_ID") : ""))
                .append("&ticketType=2")
                .append("&yyuid=" + AccountUtils.getUid())
                .append("&deviceData=" + (AuthSDK.initOK() != false ? AuthSDK.getDeviceData() : ""));

        // The context must actually be an Activity, because openWebView takes one and this cast
        // fails otherwise.
        openWebView((Activity) context, url.toString());
    }

    public static void openAboutActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        // The Activity is resolved from the context. If none can be found, the about screen is
        // silently not opened.
        Activity activity = ActivityUtil.findActivity(context);
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    public static void openMusicStore(Context context, int cameraPosition, int recordDuration, String musicFromPath) {
        Intent intent = new Intent(context, MusicStoreActivity.class);
        // The source path extra is added only when non-empty, while record_duration is always
        // sent, including zero.
        if (!StringUtils.isEmpty(musicFromPath)) {
            intent.putExtra("music_from_path", musicFromPath);
        }
        intent.putExtra("record_duration", recordDuration);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing music store instance at the top of
        // the stack rather than stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // cameraPosition doubles as the request code, so the caller's onActivityResult receives it
        // back to tell which camera started the pick. The context must be an Activity for the
        // result path.
        startActivityForResultWithSlide(context, intent, cameraPosition);
    }

    /**
     * 进入录制入口，已有视频正在发布时提示稍候
     */
    public static void navigateToRecord(Context context, ArrayList<? extends Parcelable> videoInfoList,
                                        VideoRecordConstants.VideoPlayType playType, String fromTopic, String jumpToPath, MusicStoreInfoData joinperformance_info, int startTime, int minrecordDuration, Map<String, String> map) {
        // While another video is being published, recording is refused with a toast. The same
        // check guards the draft, edit and edit-with-draft entry points below.
        boolean isExposing = ServiceManager.getInstance().obtain(IExposeService.class).isExposing();
        if (isExposing) {
            ToastUtil.showShortText("已有视频正在发布，请稍候重试");
        } else {
            startRecordActivity(context, videoInfoList, playType, fromTopic, jumpToPath, joinperformance_info, startTime, minrecordDuration, map);
        }
    }

    /**
     * 从草稿进入录制页
     */
    public static void navigateToRecordWithDraft(Context context, long draftId) {
        boolean isExposing = ServiceManager.getInstance().obtain(IExposeService.class).isExposing();
        if (isExposing) {
            ToastUtil.showShortText("已有视频正在发布，请稍候重试");
        } else {
            // A draft resumes by id only. None of the music, topic or animation extras used by
            // startRecordActivity are set here, and the activity starts without the slide
            // animation.
            Intent intent = new Intent(context, RecordActivity.class);
            intent.putExtra("KEY_DATA_DRAFT_ID", draftId);
            context.startActivity(intent);
        }
    }

    private static void startRecordActivity(final Context context,
                                            final ArrayList<? extends Parcelable> videoInfoList,
                                            final VideoRecordConstants.VideoPlayType playType,
                                            final String fromTopic,
                                            final String jumpToPath, MusicStoreInfoData joinperformance_info, int startTime, int recordDuration, Map<String, String> map) {

        // The argument dump is logged only in debuggable builds.
        if (BasicConfig.getInstance().isDebuggable()) {
            MLog.info("NavigationUtils", " needDelayToVideoRecordActivity videoInfoList = " + videoInfoList + " VideoPlayType = " + playType
                    + " topic = " + fromTopic
                    + " jumpPath = " + jumpToPath
                    + " Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
        }

        // 系统录制sdk版本4.3
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // On versions below the check, only a toast appears and no record screen is opened.
            Toast.makeText(context, "不支持4.3以下系统拍摄", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, RecordActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back a record screen already at the top instead of
            // creating another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("music_start_time", startTime);
            intent.putExtra("music_record_duration", recordDuration);
            // Each optional argument is put on the Intent only when present: null for objects,
            // empty for strings. The record screen can then tell a missing value from a supplied
            // one.
            if (playType != null) {
                intent.putExtra("key_videoplay_type", playType);
            }
            if (!StringUtils.isEmpty(fromTopic)) {
                intent.putExtra("key_from_topic", fromTopic);
            }
            if (!StringUtils.isEmpty(jumpToPath)) {
                intent.putExtra("key_jump_to_path", jumpToPath);
            }
            if (videoInfoList != null) {
                // The list is stored under the join-performance key even though the separate
                // MusicStoreInfoData argument goes under music_info.
                intent.putParcelableArrayListExtra("key_joinperformance_info", videoInfoList);
            }
            if (joinperformance_info != null) {
                intent.putExtra("music_info", joinperformance_info);
            }
            // Only the key_nav_from entry of the map is forwarded, and every other entry is
            // ignored.
            if (map != null && map.containsKey("key_nav_from")) {
                intent.putExtra("key_nav_from", map.get("key_nav_from"));
            }
            // The slide launcher adds NEW_TASK and swallows failures, so an oversized video list
            // is logged, not thrown.
            startActivityWithSlide(context, intent);
        }
    }

    public static void playShortVideo(Context context, long resId, String videoUrl, String url, HashMap<String, Object> extraInfo, String snapshotUrl, long userId, int pageSize, int pageIndex) {
        // Defaults are supplied for the missing arguments: dpi 0 selects the built-in ratio, a
        // null view selects the slide animation instead of scale-up, and the music id, topic group
        // and music strings are zero or empty.
        playShortVideoWithInfo(context, resId, videoUrl, url, 0.0f, extraInfo, snapshotUrl, null, userId, pageSize, pageIndex, 0L, 0, "", "", "");
    }

    public static void playShortVideoWithInfo(Context context, long resId, String videoUrl, String url, float dpi, HashMap<String, Object> extraInfo, String snapshotUrl, View view, long userId, int pageSize, int pageIndex, long musicId, int topicGroup, String music_name, String music_from, String music_singer) {
        // 构造videoBaseInfo
        VideoController.VideoBaseInfo videoBaseInfo = new VideoController.VideoBaseInfo();
        videoBaseInfo.resId = resId;
        videoBaseInfo.resUrl = videoUrl;
        videoBaseInfo.highUrl = url;
        // A zero or negative dpi is replaced by the fixed default 1.7777778, so the player never
        // receives a non-positive value.
        if (dpi <= 0) {
            videoBaseInfo.dpi = 1.7777778F;
        } else {
            videoBaseInfo.dpi = dpi;
        }

        videoBaseInfo.snapshotUrl = snapshotUrl;

        // A null map is replaced with a new map whose only entry is the from-key set to 0. This
        // lets startSmallVideoPlayer read extraInfo without null checks.
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
            extraInfo.put("com.yy.mobile.shortvideo_key_from", 0);
        } else {
            try {
                // Each field is copied only when the key exists and the value has exactly the
                // expected boxed type. For example, a play-from stored as a Long instead of an
                // Integer is skipped, leaving playFrom at its default.
                if (extraInfo.containsKey("extra_key_play_algorithmtype")) {
                    Object objAlgorithmtype = extraInfo.get("extra_key_play_algorithmtype");
                    if (objAlgorithmtype != null && objAlgorithmtype instanceof String) {
                        videoBaseInfo.algorithmtype = (String) objAlgorithmtype;
                        MLog.info("NavigationUtils", "toShortVideoPlayActivity algorithmtype = " + videoBaseInfo.algorithmtype);
                    }
                }

                if (extraInfo.containsKey("extra_key_play_from")) {
                    Object objPlayFrom = extraInfo.get("extra_key_play_from");
                    if (objPlayFrom != null && objPlayFrom instanceof Integer) {
                        videoBaseInfo.playFrom = (int) objPlayFrom;
                        MLog.info("NavigationUtils", "toShortVideoPlayActivity playFrom = " + videoBaseInfo.playFrom);
                    }
                }

                if (extraInfo.containsKey("extra_key_play_label_type")) {
                    Object objLabelType = extraInfo.get("extra_key_play_label_type");
                    if (objLabelType != null && objLabelType instanceof Long) {
                        videoBaseInfo.videoLabelType = (long) objLabelType;
                        MLog.info("NavigationUtils", "toShortVideoPlayActivity videoLabelType = " + videoBaseInfo.videoLabelType);
                    }
                }

                if (extraInfo.containsKey("extra_key_play_label_name")) {
                    Object objLabelName = extraInfo.get("extra_key_play_label_name");
                    if (objLabelName != null && objLabelName instanceof String) {
                        videoBaseInfo.videoLabelName = (String) objLabelName;
                        MLog.info("NavigationUtils", "toShortVideoPlayActivity play_label_name = " + videoBaseInfo.videoLabelName);
                    }
                }

                // A topic id read here is later forwarded only if it is non-zero.
                if (extraInfo.containsKey("key_small_video_topic_id")) {
                    Object objTopicID = extraInfo.get("key_small_video_topic_id");
                    if (objTopicID != null && objTopicID instanceof Long) {
                        videoBaseInfo.topicId = (long) objTopicID;
                        MLog.info("NavigationUtils", "toShortVideoPlayActivity topicId = " + videoBaseInfo.topicId);
                    }
                }
            } catch (Throwable t) {
                // An exception while reading extras is logged, and fields copied before it stay
                // set. The player is still started with whatever was gathered.
                MLog.error("NavigationUtils", t);
            }
        }

        startSmallVideoPlayer(context, videoBaseInfo, extraInfo, view, userId, pageSize, pageIndex, musicId, topicGroup, music_name, music_from, music_singer);
    }

    private static void startSmallVideoPlayer(Context context, VideoController.VideoBaseInfo videoBaseInfo, Map<String, Object> extraInfo, View view, long userId, int pageSize, int pageIndex, long musicId, int topicGroup, String music_name, String music_from, String music_singer) {
        SmallVideoPlayInfo videoPlayInfo = new SmallVideoPlayInfo();
        videoPlayInfo.resId = videoBaseInfo.resId;
        videoPlayInfo.videoUrl = videoBaseInfo.resUrl;
        videoPlayInfo.highUrl = videoBaseInfo.highUrl;
        videoPlayInfo.dpi = videoBaseInfo.dpi;
        videoPlayInfo.snapshotUrl = videoBaseInfo.snapshotUrl;
        videoPlayInfo.playFrom = videoBaseInfo.playFrom;
        videoPlayInfo.resourceType = videoBaseInfo.videoLabelType;
        videoPlayInfo.resourceTypeName = videoBaseInfo.videoLabelName;
        videoPlayInfo.algorithmType = videoBaseInfo.algorithmtype;
        // A missing send_flag key concatenates to the text "null", which is then handed to
        // safeParseInt like any other string.
        videoPlayInfo.squareLoadMoreType = StringUtils.safeParseInt(extraInfo.get("send_flag") + "");


        Intent intent = new Intent(context, SmallVideoPlayerActivity.class);
        intent.putExtra("EXTRA_USER_ID", userId);
        intent.putExtra("EXTRA_PAGE_SIZE", pageSize);
        intent.putExtra("EXTRA_PAGE_INDEX", pageIndex);
        intent.putExtra("EXTRA_CURRENT_VIDEO", videoPlayInfo);
        intent.putExtra("EXTRA_MUSIC_ID", musicId);
        intent.putExtra("EXTRA_TOPIC_TYPE", topicGroup);
        intent.putExtra("EXTRA_MUSIC_SINGER", music_singer);
        intent.putExtra("EXTRA_MUSIC_NAME", music_name);
        intent.putExtra("EXTRA_MUSIC_FROM", music_from);
        // The player is told to return to the main screen only when playFrom equals 13. Any other
        // source gives false.
        intent.putExtra("NEED_BACK_TO_MAIN", videoPlayInfo.playFrom == 13);

        // 计算默认的视频列表及初始position, 兼容大家都传源数据和或只传当前视频的情况
        ArrayList<SmallVideoPlayInfo> originList = SmallVideoInfoConverter.convertList(videoPlayInfo, extraInfo.get("key_small_video_list_for_scroll"));
        // When the caller supplies no scroll list, the converted list is empty and the current
        // video alone becomes the list, so the player still has an entry to show.
        if (FP.empty(originList)) {
            originList.add(videoPlayInfo);
        }

        // A trimmed list around the current video is sent instead of the full source list. The
        // offset sent next is computed by SmallVideoNavUtils from both the full and the trimmed
        // list.
        ArrayList<SmallVideoPlayInfo> videoList = SmallVideoNavUtils.trimAroundCurrent(videoPlayInfo, originList);
        intent.putExtra("EXTRA_VIDEO_LIST", videoList);
        intent.putExtra("EXTRA_VIDEO_LIST_START_OFFSET", SmallVideoNavUtils.getRequestStartOffset(originList, videoList));
        intent.putExtra("EXTRA_FROM", videoPlayInfo.playFrom);
        intent.putExtra("EXTRA_ALGORITHM_TYPE", videoPlayInfo.algorithmType);
        // The click position defaults to 1 when the key is absent. When present it must be an
        // Integer, since the cast unboxes it directly.
        intent.putExtra("EXTRA_CLICK_POSITION", extraInfo.containsKey("extra_key_click_position") ? (int) extraInfo.get("extra_key_click_position") : 1);
        // A present author uid must be a Long, and a present show-comment flag must be a Boolean,
        // because both are unboxed by cast. An absent key gives 0 or false.
        intent.putExtra("EXTRA_AUTHOR_UID", extraInfo.get("KEY_AUTHOR_UID") == null ? 0L : (long) extraInfo.get("KEY_AUTHOR_UID"));
        intent.putExtra("EXTRA_KEY_PLAY_SHOW_COMMENT", extraInfo.get("extra_key_play_show_comment") == null ? false : (boolean) extraInfo.get("extra_key_play_show_comment"));
        if (extraInfo.get("commentId") != null) {
            // The id is parsed from toString(), so an Integer, a Long or a numeric String are all
            // accepted. Non-numeric text throws NumberFormatException, and an absent id sends 0.
            intent.putExtra("commentId", Long.parseLong(extraInfo.get("commentId").toString()));
        } else {
            intent.putExtra("commentId", 0L);
        }

        if (extraInfo.get("commentedId") != null) {
            intent.putExtra("commentedId", Long.parseLong(extraInfo.get("commentedId").toString()));
        } else {
            intent.putExtra("commentedId", 0L);
        }

        // EXTRA_TOPIC_ID is omitted when the topic id is 0, so the player sees no topic rather
        // than topic 0.
        if (videoBaseInfo.topicId != 0) {
            intent.putExtra("EXTRA_TOPIC_ID", videoBaseInfo.topicId);
        }
        // The view, when one is given, decides the animation. A null view falls back to the slide
        // launchers.
        startActivityWithScaleAnimation(context, intent, view);
    }

    private static void startActivityWithScaleAnimation(Context context, Intent intent, View view) {
        if (view != null) {
            int lf[] = new int[2];
            // Screen coordinates of the tapped view are halved to give the scale-up start point.
            // For a view at (200, 600), the animation starts at (100, 300) with the view's
            // measured width and height.
            view.getLocationOnScreen(lf);
            int x = lf[0];
            int y = lf[1];
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(view, x / 2, y / 2,
                    view.getMeasuredWidth(), view.getMeasuredHeight());

            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("[NavigationUtils]", "[toShortVideoPlayActivity] x=" + x + ", y=" + y + ", mw=" + view.getMeasuredWidth() + ", mh=" + view.getMeasuredHeight());
            }
            // The scale-up path casts the context to Activity, and there is no catch around this
            // start.
            ActivityCompat.startActivity(((Activity) context), intent, activityOptionsCompat.toBundle());
        } else {
            // The application context needs NEW_TASK, so it uses startActivityWithSlide. An
            // Activity uses the flagless slide. Any other kind of context starts nothing.
            if (context == BasicConfig.getInstance().getAppContext()) {
                startActivityWithSlide(context, intent);
            } else if (context instanceof Activity) {
                startActivitySlideNoFlags(context, intent);
            }
        }
    }

    public static void unusedNavigation(Context context, String resourceUrl, String highUrl, String snapshotUrl,
                                        long resId, String videoDpi, String player,
                                        String pictureUrl, String videoUrl, Boolean activityFinishCheck, String id, boolean ifLikeVideo) {

    }

    /**
     * The source page goes under topic_from and the play-source type under extra_key_play_from,
     * the same key playShortVideoWithInfo reads from its map.
     */
    public static void openTopicPage(Context context, String topicText, int fromPage, int fromType) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("topic_name", topicText);
        intent.putExtra("topic_from", fromPage);
        intent.putExtra("extra_key_play_from", fromType);
        context.startActivity(intent);
    }

    public static void startMusicTopic(Context context, String recommendgrouptopic, MusicStoreInfoData musicStoreInfoData, int musicid, int musictopic) {
        Intent intent = new Intent(context, MusicTopicActivity.class);
        // The group topic is added only when not blank. The music id, the music data, which may be
        // null, and the source code are always sent.
        if (!BlankUtil.isBlank(recommendgrouptopic)) {
            intent.putExtra("group_topic", recommendgrouptopic);
        }
        intent.putExtra("NAV_ID", musicid);
        intent.putExtra("music_info", musicStoreInfoData);
        intent.putExtra("from", musictopic);
        context.startActivity(intent);
    }

    public static void startMusicTopicWithDuration(Context context, String recommendgrouptopic, MusicStoreInfoData musicStoreInfoData, int musicid, int musictopic, int recordDuration) {
        Intent intent = new Intent(context, MusicTopicActivity.class);
        if (!BlankUtil.isBlank(recommendgrouptopic)) {
            intent.putExtra("group_topic", recommendgrouptopic);
        }
        intent.putExtra("NAV_ID", musicid);
        intent.putExtra("music_info", musicStoreInfoData);
        intent.putExtra("from", musictopic);
        // record_duration is the only extra this variant adds over startMusicTopic.
        intent.putExtra("record_duration", recordDuration);
        context.startActivity(intent);
    }

    public static void openPersonalPage(Activity activity, PersonalActivityBundle bundle) {
        // Without a network connection, a long toast replaces the personal page.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            PersonalActivity.start(activity, bundle);
        } else {
            Toast.makeText(activity, R.string.str_network_not_capable, Toast.LENGTH_LONG).show();
        }
    }

    public static void openImageDetail(Activity fromActivity, View view, String thumbUrl, String imageUrl) {
        // Width and height are passed as 0 when the caller does not know the image size.
        openImageDetailWithSize(fromActivity, view, thumbUrl, imageUrl, 0, 0);
    }

    public static void openImageDetailWithSize(Activity fromActivity, View view, String thumbUrl, String imageUrl, int imageWidth, int imageHeight) {
        ImageBean bean = new ImageBean(thumbUrl, imageUrl, imageWidth, imageHeight);
        Intent intent = new Intent(fromActivity, ImageDetailActivity.class)
                .putExtra("image", bean);
        // From Lollipop on, the view is shared with the detail screen under the transition name
        // from resources. That screen must use the same name for the shared transition to play.
        // Older versions start it without a transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fromActivity.startActivity(intent, ActivityOptions
                    .makeSceneTransitionAnimation(fromActivity, view,
                            fromActivity.getString(R.string.image_detial_transition_name))
                    .toBundle());
        } else {
            fromActivity.startActivity(intent);
        }
    }

    public static void openMainTab(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // The tab is sent as the string "1", not an int, so the reader must fetch it as a String.
        intent.putExtra("Tab", "1");
        context.startActivity(intent);
    }

    public static void openEditPageWithDraft(Context fromActivity, int videoFrom, long draftId) {
        boolean isExposing = ServiceManager.getInstance().obtain(IExposeService.class).isExposing();
        if (isExposing) {
            ToastUtil.showShortText("已有视频正在发布，请稍候重试");
        } else {
            Intent intent = new Intent(fromActivity, EditActivity.class);
            intent.putExtra("KEY_DATA_VIDEO_FROM", videoFrom);
            // The draft key here is spelled differently from the KEY_DATA_DRAFT_ID used for the
            // record screen, so each screen reads its own key.
            intent.putExtra("KEY_DATA_DRAF_ID", draftId);
            fromActivity.startActivity(intent);
        }
    }

    public static void openEditPage(Activity fromActivity, int videoFrom) {
        boolean isExposing = ServiceManager.getInstance().obtain(IExposeService.class).isExposing();
        if (isExposing) {
            ToastUtil.showShortText("已有视频正在发布，请稍候重试");
        } else {
            Intent intent = new Intent(fromActivity, EditActivity.class);
            intent.putExtra("KEY_DATA_VIDEO_FROM", videoFrom);
            fromActivity.startActivity(intent);
            // overridePendingTransition must follow startActivity directly to apply. The 0 exit
            // value gives the current screen no exit animation.
            fromActivity.overridePendingTransition(R.anim.act_slide_in_to_right, 0);
        }
    }

    public static void openVideoLocalPage(Context context) {
        Intent intent = new Intent(context, VideoLocalActivity.class);
        context.startActivity(intent);
    }

    public static void openEditWithMusic(Context fromActivity, MusicStoreInfoData musicStoreInfoData, int startTime, int recordDuration) {
        // A null music argument does nothing at all, with no toast and no navigation.
        if (musicStoreInfoData != null) {
            ShenquPublishService publishService = (ShenquPublishService) ServiceLocator.getService(ShenquService.class);
            // The music id is written into the shared publish statistics before the edit screen
            // opens. The service returned for ShenquService must be a ShenquPublishService, or the
            // cast fails.
            publishService.getPublishHiidoInfo().musicId = String.valueOf(musicStoreInfoData.id);

            Intent intent = new Intent(fromActivity, EditActivity.class);
            // CLEAR_TOP with SINGLE_TOP returns to an edit screen already at the top rather than
            // opening a new one. add_music marks the entry as carrying a chosen track.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("music_start_time", startTime);
            intent.putExtra("music_record_duration", recordDuration);
            intent.putExtra("music_info", musicStoreInfoData);
            intent.putExtra("add_music", true);
            fromActivity.startActivity(intent);
        }
    }

    public static void openMsgCenter(Context context) {
        Intent intent = new Intent(context, MsgCenterActivity.class);
        context.startActivity(intent);
    }

    public static void openFeedbackPage(Context activity, String feedappId) {
        // The query carries the user id, a caller-given feedback app id, which falls back to the
        // default id when empty, and the auth service token as the ticket.
        StringBuffer url = new StringBuffer("http://kf.example/app/im.html")
                .append("?").append("ft=app&appid=YOUR_FEEDBACK_APP_ID")
                .append("&uid=" + AccountUtils.getUid())
                .append("&feedappid=" + (StringUtils.isEmpty(feedappId) ? "YOUR_APP_ID" : feedappId))
                .append("&ticket=" + ServiceManager.getInstance().obtain(IAuthService.class).getToken());

        // The context is cast to Activity. This page opens with feature 17 and feedback enabled,
        // on the app's host setting.
        openWebViewWithFeedback(
                (Activity) activity,
                EnvUriSetting.toCustomHost(url.toString()),
                17,
                false,
                false, true);

    }

    public static void openCertifyPage(Activity fromActivity) {
        // No extras are sent, and the target screen starts without an animation.
        Intent intent = new Intent();
        intent.setClass(fromActivity, CertifyActivity.class);
        fromActivity.startActivity(intent);
    }

    public static void openMyBonusPage(Activity fromActivity) {
        StringBuffer url = new StringBuffer();
        // Only the production environment setting selects the live wallet address. Every other
        // setting, test or otherwise, uses the test address.
        if (Env.getInstance().getUriSetting() == EnvUriSetting.Product) {
            url.append(UriProvider.walletUrl);
        } else {
            url.append(UriProvider.walletTestUrl);
        }
        MLog.debug("NavigationUtils", "toMyBonusActivity():" + url.toString());
        // This goes through openWebViewWithTitle, so the page opens with feature 17 and a
        // localized title from resources.
        openWebViewWithTitle(fromActivity, url.toString(), fromActivity.getResources().getString(R.string.my_bonus));
    }
}
