/*
 * Starts the push SDK from app lifecycle callbacks and ties push account binding to login and
 * logout events. onPushInit returns early in the push service process and continues only in the
 * process named after the package. There it sets the push log directory, initialises PushMgr with
 * a token callback, and subscribes to EventBus events: UserIdHolder for login, UserModel and
 * ErrorInfo for unbind. A received token is reported to the statistics SDK and queued in
 * pendingTokens. Each bind path stores the uid under the "bindAccount" pref, which the unbind
 * handlers later read back.
 */
package com.duowan.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.duowan.baseapi.service.push.PushLifecycleCallback;
import com.duowan.baseapi.user.ErrorInfo;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.baseapi.user.UserModel;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.init.PageController;
import com.duowan.basesdk.prefs.PushPrefs;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.YYPushKitErrorCodes;
import com.yy.pushsvc.YYPushToken;
import com.yy.pushsvc.util.AppInfo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 启动 Push
 */
public class PushServiceImpl implements PushLifecycleCallback {

    /**
     * Tokens waiting to be reported again after an account is bound. Every add and every
     * drain-and-clear happens inside a runnable passed to postToMainThread.
     */
    private List<String> pendingTokens=new ArrayList<>();


    @Override
    public void onPushAppCreate(Context context) {
        MLog.info("PushServiceImpl", " onAppCreate ");
        // Forwards app creation to the PushMgr singleton with no process check, unlike onPushInit.
        PushMgr.getInstace().onAppCreate(context);
    }

    @Override
    public void onPushChannelRegister(Context context) {
        // Passes a null token callback and an empty last argument, so no token result reaches this
        // class through this path. onPushInit passes a callback and the app version instead.
        PushMgr.getInstace().init(
                context,
                null,
                "YOUR_PUSH_APP_ID",
                "YOUR_PUSH_APP_KEY",
                "");
        Log.i("PushServiceImpl", "registerUmengSdk: channel "+"通道注册 ");
    }

    @Override
    public void onPushInit(final Context context) {
        // Push服务的进程不初始化SDK
        if (PushMgr.inPushServiceProcess(context)) {
            return;
        }

        AppInfo.instance().setContext(context.getApplicationContext());

        String packageName = context.getPackageName();
        // Empty when no running process has this pid. The equality test below then fails and all
        // setup is skipped.
        String processName = getProcessName(context);

        // A process named, for example, "pkg:push" differs from "pkg" and does nothing further.
        if (packageName.equals(processName)) {
            // The log path is the external storage root + "/YYPushService/" + the package name. It
            // is set before init is called.
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YYPushService/" + packageName;
            PushMgr.getInstace().setPushLogDir(dir);

            // 仅在主进程初始化SDK
            String mVersion = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
            // The last argument is the version name without the snapshot suffix. The callback
            // below receives the device token on success.
            PushMgr.getInstace().init(context.getApplicationContext(), new YYPushToken.IYYPushTokenCallback() {
                @Override
                public void onSuccess(String token) {
                    if (PageController.ControllerHolder.getInstance().isInitialized()) {
                        PageController.ControllerHolder.getInstance().initialize();
                    }

                    //----hiido----
                    YYTaskExecutor.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Queued so a later bind can report it again. The token is also
                            // reported right away below, so it may be reported more than once.
                            pendingTokens.add(token);
                        }
                    });
                    MLog.info("PushServiceImpl", "init onSuccess deviceToken= [%s]", token);
                    HiidoSDK.instance().reportPushToken(token);

                    //----end----hiido----

                    bindAccount(String.valueOf(AccountUtils.getUid()));

                    // When not signed in, the token stays queued until a UserIdHolder login event
                    // drains it.
                    if (!AccountUtils.isSignedIn()){
                        return;
                    }

                    // On the main thread: binds again, records the uid for the unbind handlers,
                    // then reports each queued token once and empties the queue.
                    YYTaskExecutor.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            MLog.info("PushServiceImpl", "绑定账号 "+AccountUtils.getUid());
                            bindAccount(String.valueOf(AccountUtils.getUid()));
                            PushPrefs.getInstance().storeString("bindAccount",String.valueOf(AccountUtils.getUid()));

                            //----hiido----
                            if(pendingTokens.size()>0) {
                                Iterator<String> iterator = pendingTokens.iterator();
                                while (iterator.hasNext()){
                                    String token = iterator.next();
                                    MLog.info("PushServiceImpl", " 上报token "+token+" current Id"+(HiidoSDK.instance().getOnStatisListener().getCurrentUid()));
                                    HiidoSDK.instance().reportPushToken(token);
                                }
                                pendingTokens.clear();
                            }
                            //----end----hiido----

                        }
                    });
                }

                @Override
                public void onFailed(YYPushKitErrorCodes errorCode) {
                    // Failure is only logged. No retry is scheduled here.
                    MLog.info(this, "init onFailed error_code : " + errorCode);
                }
            }, "YOUR_PUSH_APP_ID","YOUR_PUSH_APP_KEY", mVersion);


            subscribeLoginEvents();
            subscribeUnbindEvents();

            MLog.info("PushServiceImpl", "push 启动");
        }

    }

    public void subscribeLoginEvents(){
        // Every UserIdHolder published on EventBus is treated as a login for event.userId.
        EventBus.getInstance().observe(UserIdHolder.class).subscribe(new Consumer() {

            @Override
            public void accept(Object o) throws Exception {
                onLoginAccount((UserIdHolder) o);
            }

            public void onLoginAccount(final UserIdHolder event) throws Exception {
                MLog.info("PushServiceImpl", "登录账号 "+event.userId);
                // Posted with a 5000 ms delay. Tokens added by onSuccess during that wait are
                // drained in the same pass.
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MLog.info("PushServiceImpl", "绑定账号 "+event.userId);
                        bindAccount(String.valueOf(event.userId));
                        PushPrefs.getInstance().storeString("bindAccount",String.valueOf(event.userId));

                        //----hiido----
                        if(pendingTokens.size()>0) {
                            Iterator<String> iterator = pendingTokens.iterator();
                            while (iterator.hasNext()){
                                String token = iterator.next();
                                MLog.info("PushServiceImpl", " 上报token "+token+" current Id"+(HiidoSDK.instance().getOnStatisListener().getCurrentUid()));
                                HiidoSDK.instance().reportPushToken(token);
                            }
                            pendingTokens.clear();
                        }
                        //----end----hiido----
                    }
                }, 5000);

            }
        }, new Consumer() {

            @Override
            public void accept(Object o) throws Exception {
                onSubscribeError((Throwable) o);
            }

            public void onSubscribeError(Throwable throwable) throws Exception {
                MLog.error("PushServiceImpl", throwable);
            }
        });
    }

    public void subscribeUnbindEvents(){
        // Any UserModel event triggers an unbind of the uid saved at the last bind and blanks the
        // "PushNotifyPref" value.
        EventBus.getInstance().observe(UserModel.class).subscribe(new Consumer() {

            @Override
            public void accept(Object o) throws Exception {
                onUserModelEvent((UserModel) o);
            }

            public void onUserModelEvent(UserModel model) throws Exception {
                // Reads the uid stored by whichever bind path ran last, not the current account.
                String uid = PushPrefs.getInstance().getRawString("bindAccount");
                MLog.info("PushServiceImpl", "解除绑定"+uid);
                unbindAccount(uid);
                PushPrefs.getInstance().storeString("PushNotifyPref", "");
                MLog.info("PushServiceImpl", "解除绑定成功"+uid);
            }
        }, new Consumer() {

            @Override
            public void accept(Object o) throws Exception {
                onSubscribeError((Throwable) o);
            }

            public void onSubscribeError(Throwable throwable) throws Exception {
                MLog.error("PushServiceImpl", throwable);
            }
        });

        // ErrorInfo events run the same unbind sequence as UserModel events.
        EventBus.getInstance().observe(ErrorInfo.class).subscribe(new Consumer() {

            @Override
            public void accept(Object o) throws Exception {
                onErrorInfoEvent((ErrorInfo) o);
            }

            public void onErrorInfoEvent(ErrorInfo errorInfo) throws Exception {

                String uid = PushPrefs.getInstance().getRawString("bindAccount");
                MLog.info("PushServiceImpl", "解除绑定"+uid);
                unbindAccount(uid);
                PushPrefs.getInstance().storeString("PushNotifyPref", "");
                MLog.info("PushServiceImpl", "解除绑定成功"+uid);

            }
        }, new Consumer() {

            @Override
            public void accept(Object o) throws Exception {
                onSubscribeError((Throwable) o);
            }

            public void onSubscribeError(Throwable throwable) throws Exception {
                MLog.error("PushServiceImpl", throwable);
            }
        });
    }

    // 获取当前进程名，找不到时返回空串
    private String getProcessName(Context paramContext) {
        // Finds the current process name by matching this pid against the running app process
        // list.
        int myPid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == myPid) {
                return info.processName;
            }
        }
        // Returned when no entry matches. onPushInit treats this as not the main process.
        return "";
    }

    /**
     * 在后台线程绑定当前账号，失败时再重试一次
     */
    public void bindAccount(final String uid) {
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MLog.info("PushServiceImpl", "appBind uid:" + uid);
                boolean ret = PushMgr.getInstace().appBind(uid);
                if (!ret) {
                    MLog.info("PushServiceImpl", "appBind mRemoteService == null or Exception ");
                    // The second attempt's result is only logged. If it also fails, the uid stays
                    // unbound until bindAccount is called again.
                    YYTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            MLog.info("PushServiceImpl", "appBind " + "ret= " + PushMgr.getInstace().appBind(uid) + " uid:" + uid);
                        }
                    });
                }
            }
        });
    }

    /**
     * 解除绑定
     */
    public void unbindAccount(final String uid) {
        // Runs on the calling thread, unlike bindAccount. Here it is called from the EventBus
        // subscriber callbacks.
        PushMgr.getInstace().appUnbind(uid);
    }
}
