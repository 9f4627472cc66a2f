package com.duowan.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.baseapi.lifecycle.ActivityTracker;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.PlayStyleRepository;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.basesdk.pref.PushNotifyPref;
import com.duowan.basesdk.schemelaunch.ARouterNavigationUtils;
import com.duowan.basesdk.schemelaunch.NotifyInfo;
import com.duowan.basesdk.schemelaunch.SchemeType;
import com.duowan.basesdk.schemelaunch.SchemeUriHandler;
import com.duowan.basesdk.schemelaunch.SodaUriServiceImpl;
import com.duowan.basesdk.util.JsonUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.pushsvc.YYPushMsgBroadcastReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushReceiverProxy extends YYPushMsgBroadcastReceiver {
    public static String PREF_DEFAULT_UID = "PREF_DEFAULT_UID";
    private AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void onTokenReceived(String vendor, byte[] token, boolean inAccurateToken, Context context) {
        Log.i("PushReceiverProxy", "onTokenReceived()" + vendor);
        super.onTokenReceived(vendor, token, inAccurateToken, context);
    }

    @Override
    public void onAppBindRes(int resCode, String account, Context context) {
        Log.i("PushReceiverProxy", "onAppBindRes()" + resCode + " account " + account);
        super.onAppBindRes(resCode, account, context);
    }

    @Override
    public void onAppUnbindRes(int resCode, String account, Context context) {
        Log.i("PushReceiverProxy", "onAppUnbindRes()" + resCode + " account " + account);
        super.onAppUnbindRes(resCode, account, context);
    }

    @Override
    public void onPushMessageReceived(long msgId, byte[] msgBody, Context context) {
        Log.i("PushReceiverProxy", "onPushMessageReceived" + new String(msgBody) + msgId);
        super.onPushMessageReceived(msgId, msgBody, context);
    }

    @Override
    public void onNotificationArrived(String vendor, long msgId, byte[] msgBody, Context context) {
        Log.i("PushReceiverProxy", "onNotificationArrived msgID = " + msgId + " "
                + (msgBody != null ? new String(msgBody) : null));

        if (msgBody != null && msgBody.length > 0) {
            try {
                String msgStr = new String(msgBody, "UTF-8");

                NotifyInfo info = JsonUtil.fromJson(msgStr, NotifyInfo.class);
                info.pushFromThird = false;
                reportPushEvent(vendor, String.valueOf(info.pushId), "PushReceiveSucceed");
            } catch (Exception e) {
                MLog.error("PushReceiverProxy", "parseJson notifyInfo error:" + e);
            }
        } else {
            MLog.warn("PushReceiverProxy", "msgBody null");
        }
    }

    @Override
    public void onNotificationClicked(String vendor, long msgId, byte[] msgBody, Context context) {
        Log.i("PushReceiverProxy", "onNotificationClicked msgID = " + msgId + " "
                + (msgBody != null ? new String(msgBody) : null));
        handleNotificationClick(vendor, msgId, msgBody, context);
    }

    private void handleNotificationClick(String vendor, long msgId, byte[] msgBody, Context context) {
        NotifyInfo info = null;

        if (msgBody != null && msgBody.length > 0) {
            try {
                String msgStr = new String(msgBody, "UTF-8");
                MLog.info("PushReceiverProxy", "handlePushMessage msgbody = " + msgStr);
                info = JsonUtil.fromJson(msgStr, NotifyInfo.class);
                info.pushFromThird = false;
                MLog.info("PushReceiverProxy", "handlePushMessage info= " + info.toString());
            } catch (Exception e) {
                MLog.error("PushReceiverProxy", "parseJson notifyInfo error:" + e);
                info = null;
            }
        } else {
            MLog.warn("PushReceiverProxy", "msgBody null");
        }

        if (info != null) {
            ActivityTracker activityTracker = ServiceLocator.getService(ActivityTracker.class);
            boolean onBackground = false;
            if (activityTracker != null) {
                onBackground = !activityTracker.isForeground();
            }
            MLog.info("PushReceiverProxy", "handlePushMessage: isAppOnBackground ()" + onBackground);
            int acSize = 0;
            if (activityTracker != null) {
                acSize = activityTracker.getActivities().size();
            }

            ARouter.init((Application) BasicConfig.getInstance().getAppContext());
            MLog.info("PushReceiverProxy", "handlePushMessage: activity sizes " + acSize);

            // 已有页面且链接可处理时直接跳转,否则保存链接后启动APP
            SchemeUriHandler schemeUriHandler = SodaUriServiceImpl.getInstance();
            if (acSize != 0 && schemeUriHandler.matchUriStringCode(info.skiplink) != SchemeType.NOT_HANDLED) {

                if (schemeUriHandler.isHandledUriString(info.skiplink)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("extra_key_play_from", 13);
                    schemeUriHandler.handleUriStringWithParams(info.skiplink, map);
                } else {
                    HashMap map = new HashMap();
                    map.put("Source_From_Push_Key", true);
                    schemeUriHandler.handleUriStringWithParams(info.skiplink, map);
                }
            } else {
                PushNotifyPref.instance().storeString("notifyInfo", info.skiplink);
                PushNotifyPref.instance().putBoolean("Source_From_Push_Key", true);
                MLog.info("PushReceiverProxy", "handlePushMessage PushNotifyPref info.skiplink=" + info.skiplink);
                ARouterNavigationUtils.launchPushScheme(info);
                MLog.info("PushReceiverProxy", " 开启APP ");
            }

            reportPushEvent(vendor, String.valueOf(info.pushId), "PushOpenSucceed");
        } else {
            MLog.error("PushReceiverProxy", "info = null");
        }
    }

    private void reportPushEvent(final String vendor, final String pushId, final String eventName) {
        try {
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> putMap = new HashMap<>();
                    if (!TextUtils.isEmpty(vendor)) {
                        if (vendor.equals("HUAWEI")) {
                            putMap.put("key1", "huaweiPush");
                        } else if (vendor.equals("Xiaomi")) {
                            putMap.put("key1", "xiaomiPush");
                        } else if (vendor.equals("Umeng")) {
                            putMap.put("key1", "youmengPush");
                        }
                    }

                    PlayStyleRepository.getService(StatisticService2.class)
                            .reportEventWithMap(
                                    AccountUtils.getUid(),
                                    eventName,
                                    "Activities_" + pushId,
                                    putMap);
                    MLog.info("PushReceiverProxy", "reportHiido success");
                }
            }, 5000);
        } catch (Exception e) {
            Log.d("PushReceiverProxy", "reportHiido: onError " + e.getMessage());
        }
    }
}
