package com.duowan.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.duowan.basesdk.schemelaunch.NotifyInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CountDownTimer;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.LogCompressListener;
import com.yy.mobile.util.log.LogManager;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

public class PushReceiver extends BroadcastReceiver implements LogCompressListener {
    private static final String TAG = "PushReceiver";
    private Context context;
    private String pullLogId = "";
    private String ifRevertCount = "";
    private String isForeground = "";
    CountDownTimer logUploadTimer = new CountDownTimer(90 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "anwei-startUpload onTick tick = " + millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            MLog.info(TAG, "anwei-startUpload Collect log more than 90 seconds");
            LogManager.getInstance().setCompressListener(null);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        MLog.info(TAG, "------YYPushReceiver onReceive------");
        if (intent == null || FP.empty(intent.getAction())) {
            MLog.info(TAG, "intent null or action null");
        } else {
            String action = intent.getAction();
            MLog.info(TAG, "YYPushReceiver onReceive/action:" + action);
            if (handleCountReset(intent, action))
                return;
            this.context = context;
            boolean isAbort = false;
            boolean flag = true;
            NotifyInfo info = (NotifyInfo) intent.getSerializableExtra("payload");
            if (handlePayload(intent, flag, isAbort, info))
                return;
        }
    }

    private boolean handleCountReset(Intent intent, String action) {
        if ("com.duowan.mobile.CLEAR_IM_MSG".equals(action)) {
            MLog.info(TAG, "YYPushReceiver clear imcount");
            PushState.getInstance().unreadCount = 0;
            PushState.getInstance().hasPendingImCount = false;
        } else if (intent.hasExtra("payload")) {
            if (intent.hasExtra("launch_jump_client")) {
                PushState.getInstance().unreadCount = 0;
                PushState.getInstance().hasPendingImCount = false;
            } else {
                return false;
            }
        } else if (intent.hasExtra("RevertImCount")) {
            PushState.getInstance().unreadCount = 0;
            PushState.getInstance().hasPendingImCount = false;
        }
        return true;
    }

    private boolean handlePayload(Intent intent, boolean flag, boolean isAbort, NotifyInfo info) {
        if (intent.hasExtra("payload")) {
            MLog.info(TAG, "intent contens payload...");
            try {
                Bundle bundle = this.getResultExtras(true);
                if (null != bundle) {
                    isForeground = bundle.getString("IS_FOREGROUND");
                    ifRevertCount = bundle.getString("IF_REVERTCOUNT");
                    isAbort = bundle.getBoolean("IS_ABORT_BROADCAST", false);
                }
                if (BlankUtil.isBlank(isForeground)) {
                    isForeground = "null";
                }
                if (BlankUtil.isBlank(ifRevertCount)) {
                    ifRevertCount = "null";
                }

                if (ifRevertCount.equals("true")) {
                    PushState.getInstance().revertCount = 1;
                }
                MLog.info(TAG,
                        "got msg in YYPushReceiver : and msgbody = " + info + " and IS_FOREGROUND:" + isForeground
                                + " IF_REVERTCOUNT:" + ifRevertCount + " IS_ABORT_BROADCAST:" + isAbort);
            } catch (Exception e) {
                info = null;
                MLog.error(TAG, "get intent playload error:" + e);
            }
            if (info != null) {
                if (BlankUtil.isBlank(info.skiptype) || info.skiptype > 10 || info.type > 4) {
                    isAbort = true;
                }
                if (!BlankUtil.isBlank(info.imtype) && !info.imtype.equals("yy3_0")) {
                    isAbort = true;
                }
                if (info.skiptype == 4) {// 主要处理客户端收集当前日志
                    LogManager.getInstance().setCompressListener(this);
                    LogManager.setContext(BasicConfig.getInstance().getAppContext());
                    String pushMsg = info.skiplink;
                    MLog.info(TAG, "push msg recv to pull logs");
                    if (!FP.empty(pushMsg)) {
                        int lastIndex = pushMsg.lastIndexOf("/");
                        if (lastIndex < 0)
                            lastIndex = 0;
                        String subId = pushMsg.substring(lastIndex + 1);
                        pullLogId = subId;
                        LogManager.getInstance().collectLogBySize(System.currentTimeMillis(), 3, Long.parseLong(subId));
                        logUploadTimer.start();
                    }
                    return true;
                } else {
                    if (intent.hasExtra("imclient")) {
                        if (PushState.getInstance().hasPendingImCount) {
                            PushState.getInstance().unreadCount = PushState.getInstance().unreadCount - 1;
                            PushState.getInstance().hasPendingImCount = false;
                            isAbort = true;
                        }
                        int clientUnread = intent.getIntExtra("imclient", 1);
                        PushState.getInstance().unreadCount = PushState.getInstance().unreadCount + clientUnread;
                    } else {
                        if (!BlankUtil.isBlank(info.imtype) && info.imtype.equals("yy3_0")) {
                            if (info.count > 0) {
                                PushState.getInstance().unreadCount += info.count;
                            } else {
                                PushState.getInstance().unreadCount += 1;
                            }
                            PushState.getInstance().hasPendingImCount = true;
                        }
                    }
                    if (!isAbort) {
                        try {
                            showNotification(info);
                        } catch (Throwable e) {
                            MLog.error(TAG, "[handleRichTextMessage] send push notification error! ex=" + e);
                        }
                    }
                }
            } else {
                MLog.info(TAG, "NotifyInfo null...");
            }
        } else {
            MLog.info(TAG, "intent have not YY_PUSH_KEY_PAYLOAD...");
        }
        return false;
    }

    private void showNotification(NotifyInfo info) {
        String title = "";
        String tickerText = "";
        if (info != null) {
            MLog.info(TAG, "[handleRichTextMessage] isForeground:" + isForeground
                    + "  ifRevertCount:" + ifRevertCount + "  BaseReceiver.getInstance().count:"
                    + PushState.getInstance().unreadCount);
            // 前台时这些类型的消息不计数
            if (!(isForeground.equals("true") && ((info.type == 0 && info.foregroundNotifyCtrl != 1)
                    || (info.type == 1 && info.skiptype == 8 && info.foregroundNotifyCtrl != 1)
                    || (info.skiplink != null
                    && info.skiplink.startsWith("garvato://YY5LiveIndex/Home")
                    && info.foregroundNotifyCtrl != 1)))) {
                if (info.type == 0) {
                    PushState.getInstance().titleCount.getAndAdd(1);
                    if (info.pushTitle != null && info.pushTitle.length() > 0) {
                        title = info.pushTitle;
                    } else {
                        title = context.getString(R.string.str_notify_combine);
                    }
                } else if (!BlankUtil.isBlank(info.imtype)) {
                    PushState.getInstance().imCount.get();
                    if (StringUtils.isEmpty(info.pushtext)) {
                        tickerText = context.getString(R.string.im_msg_tip).replace("%d", String.valueOf(PushState.getInstance().unreadCount));
                    } else {
                        tickerText = info.pushtext;
                    }
                } else {
                    PushState.getInstance().otherCount.getAndAdd(1);
                }
            }
        }
    }

    @Override
    public void onCompressError(int errNo) {
        LogManager.getInstance().setCompressListener(null);
        MLog.info(TAG, "anwei-onCompressError errNo = " + errNo);
        logUploadTimer.cancel();
    }

    @Override
    public void onCompressFinished(String packPath) {
        LogManager.getInstance().setCompressListener(null);
        logUploadTimer.cancel();
        MLog.info(TAG, "anwei-onCompressFinished packPath = " + packPath);

    }
}
