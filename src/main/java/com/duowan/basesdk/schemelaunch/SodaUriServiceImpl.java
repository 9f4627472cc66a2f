/*
 * Maps incoming scheme URIs to a type code with a lazily built UriMatcher and opens the matching
 * page. The string and Uri entry points all lead to matchUriCode. handleUriWithParams then passes
 * the code to dispatchUri, which calls one handler per scheme type. Each handler reads path
 * segments and query parameters and calls the scheme service or ARouterNavigationUtils. Most
 * handlers first call skipSplashIfNeeded, which reports and clears a stored splash-skip flag once.
 * A single instance comes from a lazy singleton holder, and the matcher is built on the first
 * match under a lock guarded by a volatile flag.
 */
package com.duowan.basesdk.schemelaunch;

import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.baseapi.service.push.ISchemeService;
import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.SdkConstants;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.PlayStyleRepository;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.StringUtils2;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SodaUriServiceImpl implements SchemeUriHandler {


    private UriMatcher uriMatcher;
    /**
     * Shared instance state. handleGotoUserInfo writes the user id parsed from the URI here, and
     * the posted fans task reads it later.
     */
    private String currentUserId;
    /**
     * Volatile so that the unlocked check in ensureUriMatcherInit sees the value set inside the
     * synchronized initUriMatcher.
     */
    private volatile boolean initialized = false;

    private static LazySingleton<SodaUriServiceImpl> instanceHolder = new LazySingleton<SodaUriServiceImpl>() {
        @Override
        protected SodaUriServiceImpl newInstance() {
            return createInstance();
        }

        protected SodaUriServiceImpl createInstance() {
            return new SodaUriServiceImpl();
        }
    };

    public static SodaUriServiceImpl getInstance() {
        return instanceHolder.get();
    }


    private SodaUriServiceImpl() {
    }

    /**
     * The flag is tested again under the lock, so concurrent first calls build the matcher only
     * once.
     */
    private synchronized void initUriMatcher() {
        if (!initialized) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI("Web", "Features/#/Url/*", SchemeType.WEB_FEATURES_URL);
            // One segment means a plain profile and two mean a tab plus a user id, so
            // PersonalCenter/fans/42 gives USER_PROFILE_TAB.
            uriMatcher.addURI("PersonalCenter", "*", SchemeType.USER_PROFILE);
            uriMatcher.addURI("PersonalCenter", "*/*", SchemeType.USER_PROFILE_TAB);
            // Detail paths with two to four segments after TinyVideo/Detail all map to the same
            // code. The handler reads only segments 2 and 3.
            uriMatcher.addURI("Shenqu", "TinyVideo/Detail/*/*/*/*", SchemeType.SHENQU_TINY_VIDEO_DETAIL);
            uriMatcher.addURI("Shenqu", "TinyVideo/Detail/*/*/*", SchemeType.SHENQU_TINY_VIDEO_DETAIL);
            uriMatcher.addURI("Shenqu", "TinyVideo/Detail/*/*", SchemeType.SHENQU_TINY_VIDEO_DETAIL);
            uriMatcher.addURI("ShortVideo", "Detail", SchemeType.SHORT_VIDEO_DETAIL);
            uriMatcher.addURI("Shenqu", "VT/D/*", SchemeType.SHENQU_VT_DETAIL);
            uriMatcher.addURI("TinyVideo", "Record/", SchemeType.TINY_VIDEO_RECORD);
            uriMatcher.addURI("TinyVideo", "Record/*", SchemeType.TINY_VIDEO_RECORD);
            uriMatcher.addURI("TinyVideo", "MessageCenter/*", SchemeType.MESSAGE_CENTER);
            uriMatcher.addURI("TinyVideo", "segmentIndex/*", SchemeType.MAIN_SEGMENT_INDEX);
            // A null path matches the bare authority with no path.
            uriMatcher.addURI("Certify", null, SchemeType.CERTIFY);
            uriMatcher.addURI("pushBindPhoneView", null, SchemeType.BIND_PHONE_VIEW);

            initialized = true;
        }
    }

    private void ensureUriMatcherInit() {
        if (!initialized) {
            initUriMatcher();
        }
    }


    /**
     * 判断是否是沈趣的短视频播放scheme
     *
     * @param uri 链接
     * @return true:是 false:否
     */
    @Override
    public boolean isShenQuTinyVideoPlayUri(Uri uri) {
        int matchCode = matchUriCode(uri);
        MLog.info("SodaUriServiceImpl", "isHandleShenQuTinyVideoPlayUri match code " + matchCode);
        if (matchCode == SchemeType.NOT_HANDLED) {
            return false;
        }

        // Only the detail-style video codes count as playable. Every other matched code, such as
        // USER_PROFILE, returns false.
        if (matchCode == SchemeType.SHENQU_TINY_VIDEO_DETAIL
                || SchemeType.SHENQU_VIDEO_PLAY_ALT == matchCode || SchemeType.SHORT_VIDEO_DETAIL == matchCode) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isHandledUriString(String uri) {
        boolean isHandle = false;
        // Blank input is logged and treated as not handled. Otherwise only playable video URIs
        // count as handled.
        if (StringUtils2.isBlank(uri)) {
            MLog.info("SodaUriServiceImpl", "handleUriString is Empty");
        } else {
            Uri trueUri = Uri.parse(uri);
            isHandle = isShenQuTinyVideoPlayUri(trueUri);
        }
        return isHandle;

    }

    /**
     * 跳转到目的页
     *
     * @param uri 链接
     * @return 链接类型{@link SchemeType}
     */
    @Override
    public int handleUri(Uri uri) {
        return handleUriWithParams(uri, null);
    }


    /**
     * 跳转到目的页
     *
     * @param uri 链接
     * @return 链接类型{@link SchemeType}
     */
    @Override
    public int handleUriWithParams(Uri uri, HashMap<String, Object> params) {
        int matchCode = matchUriCode(uri);
        MLog.info("SodaUriServiceImpl", "handleUri match code " + matchCode);
        // The match code is returned whether or not dispatch succeeds. Any exception from a
        // handler, such as a path segment index out of range, is caught and logged here so it
        // never reaches the caller.
        try {
            if (matchCode != SchemeType.NOT_HANDLED) {
                dispatchUri(matchCode, uri, params);
            }
        } catch (Throwable throwable) {
            MLog.error("SodaUriServiceImpl", "handlerUri error:%s", throwable.getMessage() + " uri " + uri.toString());
        }
        return matchCode;
    }


    /**
     * 跳转到目的页
     *
     * @param uriString 链接
     * @return 链接类型{@link SchemeType}
     */
    public int handleUriStringSimple(String uriString) {
        MLog.info("SodaUriServiceImpl", "handleUriString " + uriString);
        return handleUriStringWithParams(uriString, null);
    }

    /**
     * 跳转到目的页
     *
     * @param uriString 链接
     * @return 链接类型{@link SchemeType}
     */
    @Override
    public int handleUriStringWithParams(String uriString, HashMap<String, Object> params) {

        if (StringUtils2.isBlank(uriString)) {
            MLog.info("SodaUriServiceImpl", "handleUriString is Empty");
            return SchemeType.NOT_HANDLED;
        }

        Uri uri = Uri.parse(uriString);
        return handleUriWithParams(uri, params);
    }

    @Override
    public int matchUriCode(Uri uri) {
        if (uri == null) {
            return SchemeType.NOT_HANDLED;
        }
        // The matcher is built on the first non-null URI rather than at construction.
        ensureUriMatcherInit();
        return uriMatcher.match(uri);
    }

    @Override
    public int matchUriStringCode(String uriString) {
        if (StringUtils2.isBlank(uriString)) {
            return SchemeType.NOT_HANDLED;
        }

        Uri uri = Uri.parse(uriString);
        return matchUriCode(uri);
    }

    private void dispatchUri(int matchCode, Uri uri, HashMap<String, Object> params) {

        if (uri == null) {
            MLog.error("SodaUriServiceImpl", "handleYYUri uri=null");
            return;
        }

        // Each code goes to exactly one handler. A code with no branch here is returned to the
        // caller without any navigation.
        if (matchCode == SchemeType.WEB_FEATURES_URL) {
            handleWebUrl(matchCode, uri, params);

        } else if (matchCode == SchemeType.USER_PROFILE || matchCode == SchemeType.USER_PROFILE_TAB) {
            handleGotoUserInfo(matchCode, uri);

        } else if (matchCode == SchemeType.SHENQU_TINY_VIDEO_DETAIL) {
            handleShenQuTinyVideo(uri, params);

        } else if (matchCode == SchemeType.MAIN_SEGMENT_INDEX) {
            handleMainSegmentIndex(uri);

        } else if (matchCode == SchemeType.SHENQU_VT_DETAIL) {
            handleNewMusicList(uri, params);

        } else if (matchCode == SchemeType.TINY_VIDEO_RECORD) {
            handleRecord(uri, params);

        } else if (matchCode == SchemeType.MESSAGE_CENTER) {
            handleMessageCenter(uri);

        } else if (matchCode == SchemeType.SHORT_VIDEO_DETAIL) {
            handleNewTinyVideo(uri, params);

        } else if (matchCode == SchemeType.CERTIFY) {
            ARouterNavigationUtils.navigateToCertify();

        } else if (matchCode == SchemeType.BIND_PHONE_VIEW) {
            ARouterNavigationUtils.navigateToBindPhone();
        }
    }

    /**
     * soda://ShortVideo/Detail?resid=...&videoUrl=...&videoUrlH265=...
     */
    private void handleNewTinyVideo(Uri uri, HashMap<String, Object> params) {
        MLog.info("SodaUriServiceImpl", "handleNewTinyVideo uri=" + uri);
        String resid = uri.getQueryParameter("resid");
        String videoUrl = uri.getQueryParameter("videoUrl");
        String videoUrlH265 = uri.getQueryParameter("videoUrlH265");
        String videoDPI = uri.getQueryParameter("videoDPI");
        String snapshotUrl = uri.getQueryParameter("snapshotUrl");

        // Comment ids are forwarded only when display is non-empty and the caller passed a params
        // map, because they are written into that map. With null params the display flag has no
        // effect.
        String commentId = "";
        String commentedId = "";
        String display = uri.getQueryParameter("display");
        if (!TextUtils.isEmpty(display) && params != null) {
            params.put("extra_key_play_show_comment", true);
            commentId = uri.getQueryParameter("commentId");
            commentedId = uri.getQueryParameter("commentedId");
            if (!TextUtils.isEmpty(commentId)) {
                params.put("commentId", commentId);
            }
            if (!TextUtils.isEmpty(commentedId)) {
                params.put("commentedId", commentedId);
            }
        }

        // The splash flag is reported and cleared before playback is requested. Playback gets the
        // resid parsed to a long, both stream URLs and the params map, which may be null.
        skipSplashIfNeeded(uri);
        ServiceManager.getInstance().obtain(ISchemeService.class)
                .playVideo(StringUtils2.parseLong(resid),
                        videoUrl, videoUrlH265, 0.0F, params,
                        null, null);
    }

    private void handleMessageCenter(Uri uri) {
        MLog.info("SodaUriServiceImpl", "handleMessageCenter " + uri.toString());
        skipSplashIfNeeded(uri);
        ARouterNavigationUtils.navigateToMessageCenter();
    }

    /**
     * soda://PersonalCenter/fans/{yy ID}?&from=push&p=
     * soda://PersonalCenter/focus/{yy ID}?&from=push&p=
     * soda://PersonalCenter/{yy ID}?&from=push&p=
     */
    private void handleGotoUserInfo(int matchCode, Uri uri) {
        MLog.info("SodaUriServiceImpl", "handleGotoUserInfo uri=" + uri);

        final List<String> segments = uri.getPathSegments();
        if (matchCode == SchemeType.USER_PROFILE_TAB) {
            if (FP.empty(segments)) {
                MLog.error("gotoUserInfoPage", "param error! uri=" + uri);
            }
            // For a tab URI such as PersonalCenter/fans/42, segment 0 is the tab name and segment
            // 1 is the user id.
            currentUserId = segments.get(1);
            String userProfileTag = segments.get(0);
            if ("fans".equals(userProfileTag)) {
                // The fans page opens from a task posted to the main thread. That task reads
                // currentUserId when it runs, not the value seen at this point.
                YYTaskExecutor.postToMainThread(() -> {
                    try {
                        skipSplashIfNeeded(uri);
                        ServiceManager.getInstance().obtain(ISchemeService.class).openFansPage(StringUtils2.parseLong(currentUserId));
                    } catch (Exception e) {
                        MLog.info("SodaUriServiceImpl", "error " + e.getMessage());
                    }
                });

            }

            // The focus page opens on the calling thread. Tags other than fans and focus open
            // nothing.
            if ("focus".equals(userProfileTag)) {
                try {
                    skipSplashIfNeeded(uri);
                    ServiceManager.getInstance().obtain(ISchemeService.class).openFollowPage(StringUtils2.parseLong(currentUserId));
                } catch (Exception e) {
                    MLog.info("SodaUriServiceImpl", "error " + e.getMessage());
                }
            }
        }

        if (matchCode == SchemeType.USER_PROFILE) {
            // With a single segment, that segment is the user id itself.
            currentUserId = segments.get(0);
            try {
                skipSplashIfNeeded(uri);
                ServiceManager.getInstance().obtain(ISchemeService.class).openUserPage(StringUtils2.parseLong(currentUserId));
            } catch (Exception e) {
                MLog.info("SodaUriServiceImpl", "error " + e.getMessage());
            }
        }


    }

    /**
     * 打开路径第4段解码后的网页地址
     */
    private void handleWebUrl(int matchCode, Uri uri, Object data) {
        String params = null;
        final List<String> segments = uri.getPathSegments();
        MLog.info("SodaUriServiceImpl", "handleWebUrl " + uri.toString());
        if (matchCode == SchemeType.WEB_FEATURES_URL) {
            // For Web/Features/5/Url/abc the segments are Features, 5, Url and abc, so index 3 is
            // the part after Url. It is passed through Uri.decode before being sent as yyweburl.
            params = segments.get(3);
        }

        // A blank segment opens nothing.
        if (StringUtils2.isBlank(params)) {
            return;
        }
        String url = Uri.decode(params);

        try {
            skipSplashIfNeeded(uri);
            ARouter.getInstance().build("/Web/Features/").withString("yyweburl", url).navigation();
        } catch (Exception e) {
            MLog.info("SodaUriServiceImpl", "error " + e.getMessage());
        }
    }

    /**
     * 路径第3段为视频id，第4段为视频地址，在主线程打开播放页
     */
    public void handleShenQuTinyVideo(final Uri uri, final HashMap<String, Object> params) {
        MLog.info("SodaUriServiceImpl", "handleShenQuTinyVideo uri=" + uri.toString());
        // Segments are read on the calling thread. When called through dispatchUri, a URI with too
        // few segments throws here and is caught by handleUriWithParams. For TinyVideo/Detail/a/b,
        // range is a and url is b.
        final List<String> segments = uri.getPathSegments();
        final String range = segments.get(2);
        final String url = segments.get(3);

        final String display = uri.getQueryParameter("display");
        // Playback is posted to the main thread with zero delay. The params map is changed inside
        // that task, after this method has returned.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                String commentId = "";
                String commentedId = "";
                if (!TextUtils.isEmpty(display) && params != null) {
                    params.put("extra_key_play_show_comment", true);
                    commentId = uri.getQueryParameter("commentId");
                    commentedId = uri.getQueryParameter("commentedId");
                    if (!TextUtils.isEmpty(commentId)) {
                        params.put("commentId", commentId);
                    }
                    if (!TextUtils.isEmpty(commentedId)) {
                        params.put("commentedId", commentedId);
                    }
                }

                skipSplashIfNeeded(uri);
                ServiceManager.getInstance().obtain(ISchemeService.class)
                        .playVideo(StringUtils2.parseLong(range), url, null, 0, params, null,null);
            }
        }, 0);
    }

    /**
     * soda://shenqu/VT/D/{符号编码}
     */
    private void handleNewMusicList(Uri uri, HashMap<String, Object> params) {
        final List<String> segments = uri.getPathSegments();
        MLog.info("SodaUriServiceImpl", "handleNewMusicList uri=" + uri.toString() + "segments" + segments);
        // Segment 2, the code after VT/D, is used as the topic id.
        final String topicId = segments.get(2);
        // isMusic=1 opens a music topic page instead and returns before the topic-source logic
        // below.
        if ("1".equals(uri.getQueryParameter("isMusic"))) {
            String singer = uri.getQueryParameter("singer");
            String music = uri.getQueryParameter("musicId");
            skipSplashIfNeeded(uri);
            ServiceManager.getInstance().obtain(ISchemeService.class).openMusicTopic(music, topicId, singer);
            return;
        }

        skipSplashIfNeeded(uri);
        int topicFrom = -1;
        boolean fromPush = false;
        // A push source overrides any topic_from value: fromPush sends source 4, otherwise
        // topic_from is used, or -1 when it is absent. The casts assume Boolean and Integer
        // values.
        if (!FP.empty(params)) {
            if (params.get("Source_From_Push_Key") != null) {
                fromPush = (boolean) params.get("Source_From_Push_Key");
            }
            if (params.get("topic_from") != null) {
                topicFrom = (int) params.get("topic_from");
            }
        }
        ARouterNavigationUtils.navigateToTopic(topicId, fromPush ? 4 : topicFrom);
    }

    /**
     * soda://TinyVideo/Record
     * soda://TinyVideo/Record?ActId=52&ActName=test&proptitle=proptitle
     */
    private void handleRecord(Uri uri, HashMap<String, Object> params) {
        MLog.info("SodaUriServiceImpl", "handleRecord uri=" + uri);
        Map<String, String> map = new HashMap<>();
        // Every query parameter is copied under its own name. getQueryParameter returns the first
        // value, so a repeated key keeps only its first value.
        for (String key : uri.getQueryParameterNames()) {
            map.put(key, uri.getQueryParameter(key));
        }
        // For TinyVideo/Record/dance the last segment, dance, becomes topic. For TinyVideo/Record
        // the last segment is Record itself, so no topic is added.
        String topic = uri.getLastPathSegment();
        if (!"Record".equals(topic)) {
            map.put("topic", topic);
        }
        // Unlike the other handlers, this one reports the splash flag only when a positive
        // materialId is present.
        handleMaterialSplash(uri);
        ARouterNavigationUtils.navigateToRecord(map);
        if (!FP.empty(params) && params.get("extra_key_play_from") != null) {
            int play_from = (int) params.get("extra_key_play_from");
            // Only play-from source 13 triggers the resourceType report.
            if (play_from == 13) {
                String material = uri.getQueryParameter("resourceType");
                reportPlayFrom(material);
            }
        }

        // The global mode is set after the navigation request, even when navigateToRecord declined
        // because of publishing or the click throttle.
        SdkConstants.mode = "8";


    }

    /**
     * 沈趣内容来源统计
     *
     * @param material 资源类型
     */
    private void reportPlayFrom(String material) {
        Map<String, String> map = new HashMap<>();
        // String.valueOf turns a missing resourceType into the text "null" rather than leaving
        // key1 out.
        map.put("key1", String.valueOf(material));
        PlayStyleRepository.getService(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(), "20609", "0002", map);
    }

    /**
     * soda://TinyVideo/segmentIndex/0
     * soda://TinyVideo/segmentIndex/1
     * soda://TinyVideo/segmentIndex/2
     */
    private void handleMainSegmentIndex(Uri uri) {
        MLog.info("SodaUriServiceImpl", "handleMainSegmentIndex uri=" + uri);
        final List<String> segments = uri.getPathSegments();
        String index = segments.get(1);
        // Only indices 0, 1 and 2 navigate. Any other value opens nothing and leaves the splash
        // flag set.
        if ("0".equals(index)) {
            skipSplashIfNeeded(uri);
            ARouterNavigationUtils.navigateToMainTab(index);
        }
        if ("1".equals(index)) {
            skipSplashIfNeeded(uri);
            ARouterNavigationUtils.navigateToMainTab(index);
        }
        if ("2".equals(index)) {
            skipSplashIfNeeded(uri);
            ARouterNavigationUtils.navigateToMainTab(index);
        }
    }

    /**
     * 闪屏跳过标记存在且materialId>0时，上报带物料ID的跳过统计并清除标记
     *
     * @param uri 跳转scheme
     */
    private void handleMaterialSplash(Uri uri) {
        int materialId = StringUtils2.parseInt(uri.getQueryParameter("materialId"));
        // The flag stays set when materialId is not positive.
        if (materialId > 0 && AppPrefs.getInstance().getBoolean("SPLASH_SKIP", false)) {
            reportSplashSkip(materialId, uri.toString());
            // Clearing the flag right after reporting makes the skip report fire at most once each
            // time the flag is set.
            AppPrefs.getInstance().putBoolean("SPLASH_SKIP", false);
        }
    }

    /**
     * 闪屏跳过标记存在时，以物料ID 0上报跳过统计并清除标记
     *
     * @param uri 跳转scheme
     */
    private void skipSplashIfNeeded(Uri uri) {
        // Handlers call this just before navigating, so the first scheme launch after the flag is
        // set carries the report with that URI.
        if (AppPrefs.getInstance().getBoolean("SPLASH_SKIP", false)) {
            reportSplashSkip(0, uri.toString());
            AppPrefs.getInstance().putBoolean("SPLASH_SKIP", false);
        }
    }

    /**
     * 闪屏广告跳过率统计，延迟5s上报，其中key1为materialId，key2为uri
     * app_20609_0003
     *
     * @param materialId 物料ID
     * @param uri        跳转scheme
     */
    public static void reportSplashSkip(final int materialId, final String uri) {
        // The Handler is bound to the main looper, so the report runs there five seconds later
        // whatever thread called this. The final parameters are captured for that delayed run.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("key1", String.valueOf(materialId));
                map.put("key2", uri);
                PlayStyleRepository.getService(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(), "20609", "0003", map);
            }
        }, 5000L);
    }


}
