/*
 * Wraps ARouter route building so that callers reach each fixed destination with one static call.
 * Each method builds a Postcard for a hard-coded path, attaches extras under fixed keys and calls
 * navigation(). The picture-taker methods funnel into one method by filling in defaults. The only
 * shared state is the static last-click timestamp, which isClickAllowed both reads and updates, so
 * every call to it uses up the one-second window that navigateToRecord relies on. launchPushScheme
 * alone skips ARouter and starts an explicit Intent from the application context.
 */
package com.duowan.basesdk.schemelaunch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.basesdk.service.ServiceManager;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.SingleToastUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 当需要新增路由目的地时，请在此处导出方法再使用
 */
public class ARouterNavigationUtils {
    /**
     * Millisecond time of the last allowed click. It starts at 0, so the first call to
     * isClickAllowed always passes, and it is read and written without synchronization.
     */
    private static long lastClickTime;

    /**
     * 页面跳转工具
     *
     * @param path 目的地路由字符串
     * @param params 目的地页面接收参数（注意：必须使用String作为key和value的类型）
     */
    public static void navigateWithParams(String path, HashMap<String, String> params) {
        Postcard postcard = ARouter.getInstance()
                .build(path);

        if (params != null) {
            for (Map.Entry<String, String> map : params.entrySet()) {
                // Entries with a null key or value are skipped rather than passed to withString,
                // so the map {a: null, b: "x"} yields only the extra b=x.
                if (map.getKey() != null && map.getValue() != null) {
                    postcard.withString(map.getKey(), map.getValue());
                }
            }
        }
        postcard.navigation();
    }

    public static void navigateToLoginWithNext(String nextRouter, HashMap<String, String> nextParams) {
        // A null map is replaced with an empty one, so the login page always receives a non-null
        // serializable nextParams extra.
        if (nextParams == null) {
            nextParams = new HashMap<>();
        }
        ARouter.getInstance().build("/Login/Activity")
                .withString("nextRouter", nextRouter)
                .withSerializable("nextParams", nextParams)
                .navigation();
    }

    public static void navigateToMainTab(String tab) {
        ARouter.getInstance().build("/Main/Activity/")
                .withString("Tab", tab)
                .navigation();
    }

    public static void navigateToRecord(Map<String, String> map) {
        // A video that is still being published blocks recording with a toast. This check runs
        // before the click throttle, so a blocked attempt does not use up the one-second window.
        if (ServiceManager.getInstance().obtain(IExposeService.class).isExposing()) {
            SingleToastUtil.showToast("已有视频正在发布，请稍候重试");
            return;
        }
        // Calls within one second of the last allowed call are dropped and only logged.
        if (!isClickAllowed()) {
            MLog.info("ARouterNavigationUtils", "is not EffectClick!");
            return;
        }
        Postcard postcard = ARouter.getInstance().build("/Record/Activity/");
        Bundle bundle = new Bundle();
        // Every entry is copied into one Bundle under its own key. The map must be non-null, and
        // the casts assume String keys and values.
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            bundle.putString((String) entry.getKey(), (String) entry.getValue());
        }
        // The destination reads these parameters from the nested bundle extra "bundle", not from
        // top-level extras.
        postcard.withBundle("bundle", bundle);
        postcard.navigation();
    }

    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // More than 1000 ms must pass. With lastClickTime at 5000, a call at 6000 returns false,
        // while a call at 6001 returns true and moves the stamp to 6001. Rejected calls leave the
        // stamp unchanged.
        if (now - lastClickTime > 1000) {
            lastClickTime = now;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Feedback has no route of its own and opens the same suggestion page.
     */
    public static void toFeedback() {
        navigateToSuggest();
    }

    public static void navigateToSuggest() {
        ARouter.getInstance().build("/SUGGEST/Activity").withString("extra_app_id", "soda-android").navigation();
    }

    public static void openPictureTaker(Activity activity, int requestCode, int takePhotoMethod, int actStyle) {
        openPictureTakerWithList(activity, requestCode, takePhotoMethod, actStyle, null);
    }

    public static void openPictureTakerWithList(Activity activity, int requestCode, int takePhotoMethod, int actStyle,
                                                ArrayList<String> pictureList) {

        // The defaults are at most 9 pictures and the largest int as the maximum picture size.
        openPictureTakerWithOptions(activity, requestCode, takePhotoMethod, actStyle, pictureList, 9, Integer.MAX_VALUE);
    }

    public static void openPictureTakerWithOptions(Activity activity, int requestCode, int takePhotoMethod, int actStyle,
                                                   ArrayList<String> pictureList, int pictureAmount, int pictureMaxSize) {
        Postcard postcard = ARouter.getInstance().build("/PICTURETAKER/Activity");
        postcard.withInt("take_photo_method_key", takePhotoMethod);
        postcard.withInt("act_style_key", actStyle);
        postcard.withInt("params_picture_amount", pictureAmount);
        postcard.withInt("params_picture_max_size", pictureMaxSize);
        if (pictureList != null) {
            postcard.withStringArrayList("", pictureList);
        }
        // Navigating with an Activity and a request code lets the picture taker return its result
        // to that Activity.
        postcard.navigation(activity, requestCode);
    }

    /**
     * 跳转到消息中心
     */
    public static void navigateToMessageCenter() {
        // NEW_TASK lets this start work from a caller that is not an Activity.
        ARouter.getInstance().build("/MESSAGE/CENTER/")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    /*
     * 跳转到话题详情页
     */
    public static void navigateToTopic(String topicId, int topicFrom) {
        // The topicId argument is sent under the key topic_name, and topicFrom under topic_from.
        ARouter.getInstance().build("/Topic/Activity/")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("topic_from", topicFrom)
                .withString("topic_name", topicId)
                .navigation();
    }

    /**
     * 调用私有协议Uri让APP解析
     *
     * @param notifyInfo 消息推送出来的通知数据
     */
    public static void launchPushScheme(NotifyInfo notifyInfo) {
        // Starts a fixed component with a fixed push URI and an extra that marks it as a scheme
        // launch. NEW_TASK is required because the start comes from the application context rather
        // than an Activity.
        Intent intent = new Intent();
        intent.setData(Uri.parse("sodamobile://push/"));
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("FROM_SCHEME_LAUNCH_ACTIVITY", true);
        intent.setComponent(new ComponentName("com.duowan.minivideo", "com.duowan.minivideo.InstallMultiDexActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BasicConfig.getInstance().getAppContext().startActivity(intent);
    }


    public static void navigateToLogin() {
        ARouter.getInstance().build("/Login/Activity").navigation();
    }

    public static void navigateToCertify() {
        ARouter.getInstance().build("/Certify/Activity").navigation();
    }

    public static void navigateToBindPhone() {
        // Phone binding goes through a proxy route that selects its action from proxy_code.
        ARouter.getInstance().build("/Schema/Proxy")
                .withString("proxy_code", "bind_phone")
                .navigation();
    }


}
