/*
 * Manages push registration for the app process. A single shared instance reads settings from the
 * manifest, registers with the push SDK that suits the device, and then starts and binds
 * PushService. After that, account, tag and message calls go to the service through the IPushSvc
 * binder. The usual order is init(...), then initAllPush, which registers PushAgent and, on a
 * worker thread, GeTui, a daily job and registerThirdPartyPush; initYYPush later runs directly,
 * from a timer task when the token wait ends, or from the handler when a vendor token arrives.
 * Timer threads, the handler and callers all share the volatile fields mInit, mThirdPartyToken,
 * mThirdTokenForNonSys and mRemoteService. While mRemoteService is null, every binder-backed
 * method does nothing or returns a default value.
 */
package com.yy.pushsvc;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.huawei.android.pushagent.api.PushManager;
import com.igexin.sdk.PushReceiver;
import com.taobao.accs.ChannelService;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.pushsvc.impl.KeepAliveActivity;
import com.yy.pushsvc.receiver.ThirdpartyPushTokenReceiver;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.report.PushTokenState;
import com.yy.pushsvc.report.ReportToServerByHttp;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.services.GeTuiService;
import com.yy.pushsvc.services.PushGTIntentService;
import com.yy.pushsvc.thirdparty.PushOppoRegisterCallBack;
import com.yy.pushsvc.thirdparty.PushUmengNotificationHandler;
import com.yy.pushsvc.thirdparty.PushUmengPushReceiver;
import com.yy.pushsvc.thirdparty.PushUmengRegisterCallBack;
import com.yy.pushsvc.util.AppInfo;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class PushMgr {

    /**
     * Used as the log prefix in reportPushDeviceInfoToPsr, uploadHmsVersion and getEmuiVersion;
     * most other log lines spell "PushMgr" directly.
     */
    private static String TAG = "PushMgr";

    /**
     * Created lazily by getInstace and stays null until the first call.
     */
    static PushMgr mIntance = null;

    /**
     * The only message type PushMgrHandler handles; msg.obj carries the vendor token as a String.
     */
    private static final int HANDLER_TYPE_THIRD_PARTY_TOKEN = 1;

    /**
     * Binder proxy to PushService. It is set in onServiceConnected and cleared in
     * onServiceDisconnected, and it is volatile so that timer, worker and caller threads all see
     * the latest value.
     */
    private volatile IPushSvc mRemoteService;

    private boolean mLoadLibrary = false;

    /**
     * Read from the manifest meta-data "appKey" by getAppKey. It is 0 when missing, and then
     * doStartService leaves out the "AppID" extra.
     */
    private int mAppKey = 0;        // appKey
    public long mMaxBroadId = 0;

    /**
     * Filled in initYYPush from meta-data "PushRegUniTicket", then passed to the service by
     * doStartService and appRegister.
     */
    private byte[] mTicket = null;  // register ticket
    /**
     * Sent with bind, unbind and tag calls. initYYPush seeds it from "PushAuthUniTicket", and the
     * overloads that take a ticket replace it.
     */
    private byte[] mAccountTicket = null;

    /**
     * registerThirdPartyPush sets this to the chosen vendor. While it stays "yypush",
     * doStartService puts neither token extra into the start intent.
     */
    public String mPushType = "yypush";  // yypush, Xiaomi, HUAWEI, OPPO
    /**
     * The three timers read this as milliseconds and never wait less than 5000.
     * registerThirdPartyPush overwrites it with 18000 in each vendor branch.
     */
    private long mThirdPartyPushRegisterTimeout = 5 * 1000;  // ms
    public volatile String mXiaomiAppID = null;
    public volatile String mXiaomiAppKey = null;
    private String mAppVer = "";
    /**
     * Token for the PushAgent channel. Null means that registration has not finished, which keeps
     * the check timers retrying.
     */
    public volatile byte[] mThirdTokenForNonSys = null;  // token for umeng
    /**
     * Vendor token, set by the handler after sendThirdPartyPushToken2PushMgr. Null means the
     * vendor has not answered yet.
     */
    public volatile byte[] mThirdPartyToken = null;
    public byte[] mThirdPartyNewToken = null;  // new token returned to callers, e.g. upush:TOKEN
    /**
     * Receivers added through addAppReceiver, sent as the "AppReceiverList" extra on each later
     * doStartService call.
     */
    private ArrayList<ComponentName> mAppReceiverList = new ArrayList<ComponentName>();
    public boolean mUseXiaomiPush = true;
    public boolean mUseHuaweiPush = true;
    public boolean mRegisterUmeng = false;
    /**
     * Updated by the lifecycle callbacks that onAppCreate registers: true while at least one
     * activity is started.
     */
    public boolean isForground = false;
    /**
     * The daily job targets local time schedulerHour:schedulerMinute, here 20:10, as computed by
     * calculateSchedulerDelay.
     */
    private static int schedulerHour = 20;
    private static int schedulerMinute = 10;
    /**
     * Job id used by schedulerJob and incremented after each use; it starts at 0 in every process.
     */
    private int mJobId = 0;

    /**
     * Created in init(...). Before that, getChannelSwitch receives null, returns "", and so no
     * channel switch counts as "off".
     */
    private PushDBHelper mDBHelper = null;
    private static volatile String mOppoAppkey = null;
    private static volatile String mOppoAppSecret = null;

    /**
     * Set after start() or initYYPush has started the service. Every deferred path checks it and
     * stops once it is true.
     */
    public volatile boolean mInit = false;
    /**
     * Set by the initAllPush worker thread after the SDK setup steps; later calls to init(...) see
     * it and return early.
     */
    public volatile boolean mPushMgrInit = false;
    /**
     * Chooses bind-only or start-then-bind in initYYPush and resumePush, and unbind-only or
     * unbind-and-stop in stopPush. init(...) sets it to false.
     */
    private boolean mDestroyOnExit = true;
    /**
     * Set by setPushLogDir. It goes to PushLog and is also sent as the "PushLogDir" extra when the
     * service is started or bound.
     */
    private String mPushLogDir = null;

    // remote service conn, bind service
    private ServiceConnection mRemoteConnection = new ServiceConnection() {
        //ServiceConnection.onServiceConnected
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // A null binder leaves mRemoteService and mbConnected as they were, so callers still
            // see the service as unavailable.
            if(service == null) {
                PushLog.inst().log("PushMgr ServiceConnection.onServiceConnected unable to conn to svc");
                return;
            }

            // asInterface wraps the binder in the IPushSvc proxy. All forwarding methods test this
            // field before they call it.
            mRemoteService = IPushSvc.Stub.asInterface(service);
            mbConnected = true;
            PushLog.inst().log("PushMgr ServiceConnection.onServiceConnected");
        }

        //ServiceConnection.onServiceDisconnected
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clears the proxy, then restarts and rebinds the service. The restart sends the
            // current app key, ticket and tokens again, so the proxy comes back once the service
            // process is running.
            mRemoteService = null;
            mbConnected = false;
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            //start and bind service again
            doStartService(mAppKey);
            doBindService();
            PushLog.inst().log("PushMgr ServiceConnection.onServiceDisconnected");
        }
    };

    // context
    public Context mContext = null;

    /**
     * True only between onServiceConnected and onServiceDisconnected; isConnectedToService also
     * requires a non-null proxy.
     */
    private boolean mbConnected = false;

    /**
     * Makes onAppCreate register lifecycle callbacks at most once per instance, even if its
     * context was not an Application.
     */
    private volatile boolean isAppCreate = false;

    /**
     * Holds the context last passed to RegisterUmengSdk.
     */
    public Context ucontext = null;

    // ThirdPartyNewTokenReceiver, get third party newtoken
    public ThirdpartyPushTokenReceiver mThirdPartyPushTokenReceiver = new ThirdpartyPushTokenReceiver();

    /**
     * The first call creates the instance and starts the YY_PushSdk_MainLog thread running
     * PushLog.inst(); later calls return the same object without starting another thread. The
     * field initializer creates PushMgrHandler with the no-argument Handler constructor, which
     * throws on a thread without a Looper. So the first call must come from a thread that has one.
     */
    public static PushMgr getInstace() {
        if (mIntance == null) {
            mIntance = new PushMgr();
            Thread logthread = new Thread(PushLog.inst());
            logthread.setName("YY_PushSdk_MainLog");
            logthread.start();
        }
        return mIntance;
    }


    // PushMgrHandler, PushMgr handler
    private PushMgrHandler mPushMgrHandler = new PushMgrHandler();

    /**
     * Handles messages on the Looper of the thread that created PushMgr. Its single message type
     * stores the vendor token as bytes and calls initYYPush, so a token arrival is one of the
     * paths that completes initialization.
     */
    private class PushMgrHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                PushLog.inst().log("PushMgr PushMgrHandler.handleMessage msg is null");
                return;
            }
            switch (msg.what) {
                case HANDLER_TYPE_THIRD_PARTY_TOKEN:
                    if (msg.obj == null) {
                        PushLog.inst().log("PushMgr PushMgrHandler.handleMessage msg.obj is null");
                        break;
                    }
                    String thirdPartyToken = (String) msg.obj;
                    if (thirdPartyToken != null) {
                        mThirdPartyToken = thirdPartyToken.getBytes();
                        if (mThirdPartyToken == null) {
                            PushLog.inst().log("PushMgr PushMgrHandler.handleMessage token is " + thirdPartyToken
                                    + ", but mThirdPartyToken is null");
                        } else {
                            PushLog.inst().log("PushMgr PushMgrHandler.handleMessage token is " + thirdPartyToken);
                        }
                        // initYYPush returns at once when mInit is already set. A token that
                        // arrives after a timer has initialized is stored, and later
                        // doStartService calls send it.
                        initYYPush();
                    } else {
                        PushLog.inst().log("PushMgr PushMgrHandler.handleMessage token is null");
                    }
                    break;
                default:
                    PushLog.inst().log("PushMgr PushMgrHandler.handleMessage invalid msg type=" + msg.what);
                    break;
            }
        }
    }

    /**
     * Hands msgObj to the handler, so the work runs on the handler's Looper thread and not on the
     * caller's thread.
     */
    private void sendMsg2PushMgrInMainThread(int msgType, Object msgObj) {
        Message msg = mPushMgrHandler.obtainMessage();
        msg.what = msgType;
        msg.obj = msgObj;
        mPushMgrHandler.sendMessage(msg);
    }

    /**
     * Entry point for vendor token receivers. A null token is logged here and then dropped by the
     * handler's msg.obj check.
     */
    public void sendThirdPartyPushToken2PushMgr(String thirdPartyPushToken) {
        PushLog.inst().log("PushMgr.sendThirdPartyPushToken2PushMgr token is " + (thirdPartyPushToken == null ? "null" : "not null"));
        sendMsg2PushMgrInMainThread(HANDLER_TYPE_THIRD_PARTY_TOKEN, thirdPartyPushToken);
    }

    /**
     * Returns true only when a running process has this pid and is named exactly the package name,
     * which is the main process. Processes named "pkg:suffix" give false, and so does any
     * exception. initYYPush uses this to choose bind-only.
     */
    private boolean shouldInit(Context context) {
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();

            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                } else if (info.pid != myPid && mainProcessName.equals(info.processName)) {

                }
            }

        } catch (Exception e) {
            PushLog.inst().log("PushMgr.shouldInit error: " + StringUtil.exception2String(e));
        }

        return false;
    }

    // set load library flag
    public void setLoadLibrary() {
        mLoadLibrary = true;
    }

    // getLoadLibrary
    public boolean getLoadLibrary() {
        return mLoadLibrary;
    }

    /*
     * function init
     */
    public void start(Context context) {
        // A lighter alternative to init(...): it stores the context and app key and starts
        // PushService, with no binding and no vendor registration. Because it sets mInit, a later
        // init(...) only logs and returns.
        if(!mInit) {
            mContext = context;
            //get app key
            mAppKey = getAppKey();
            // start service
            doStartService(mAppKey);
            mInit = true;
        }
    }

    public void setPushLogDir(String dir) {
        // Null is ignored. Call this before init(...), because initPushLog and setLogPathToFile
        // read mPushLogDir during init.
        if(dir != null) {
            mPushLogDir = dir;
            PushLog.inst().setupLogDir(mPushLogDir);
        }
    }

    public void setLogPathToFile(String logPath) {
        // Overwrites the config file named by PushFileHelper, writing an empty string for a null
        // path, then stores the same value in AppInfo. Errors go to the Android log, not to
        // PushLog.
        try {
            String filePath = PushFileHelper.instance().getPushLogConfigFilePath();
            File file = new File(filePath);
            String content = (logPath == null ? "" : logPath);
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.close();
            AppInfo.instance().setLogPath(content);
        } catch (Exception e) {
            Log.e("PushLog", "" + e.getMessage());
        }
    }

    public void init(Context context) {
    }

    private byte[] getHexTicket(byte[] ticket) {
        //bin convert to hex
        if(ticket != null && ticket.length > 40) {
            ticket = StringUtil.hexStringConvert(ticket);
        } else if(ticket == null) {
            ticket = null;
        }
        return ticket;
    }


    //checkThirdPartyPushInitFinishedLater
    private void checkThirdPartyPushInitFinishedLater() {
        // Returning here also ends the reschedule chain once initialization has finished
        // elsewhere.
        if(mInit) {
            PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater already init");
            return;
        }
        TimerTask checkRegisterThirdPartyPushIdTask = new TimerTask() {
            public void run() {
                Thread.currentThread().setName("YY_Push_ChkPush");
                if(mInit) {
                    if(mThirdTokenForNonSys == null) {
                        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, get umeng token timeout!");
                    }
                    PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run already init");
                } else {
                    try {
                        // With network, a null vendor token means the wait timed out. The task
                        // then re-registers PushAgent (unless OPPO is supported and the "umeng"
                        // switch is "off") and broadcasts the token-receiver action to this
                        // package; init(...) registered that receiver. With the vendor token
                        // present, the same re-registration runs and then initYYPush.
                        if(NetUtil.isNetworkAvailable(mContext)) {
                            if(mThirdPartyToken == null) {
                                PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, get thirdparty token timeout!");
                                if(mThirdTokenForNonSys == null) {
                                    // getChannelSwitch returns "" when there is no helper or no
                                    // stored key, so only a stored "off" skips the retry.
                                    if(isSupportOpush(mContext) && getChannelSwitch("umeng", mDBHelper).equals("off")) {
                                        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, channelSwitch is off, dont register umeng!");
                                    } else {
                                        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, get umeng token timeout, call the RegisterUmengSdk again!");
                                        PushAgent mPushAgent = PushAgent.getInstance(mContext);
                                        mPushAgent.register(new PushUmengRegisterCallBack());
                                    }
                                }
                                // here when get token timeout we send broadcast to PushMgr
                                Intent intent = new Intent(CommonHelper.getPushMgrTokenReceiverAction());
                                // setPackage limits the broadcast to this app's own receivers.
                                intent.setPackage(mContext.getPackageName());
                                mContext.sendBroadcast(intent);
                            } else {
                                if(mThirdTokenForNonSys == null) {
                                    if(isSupportOpush(mContext) && getChannelSwitch("umeng", mDBHelper).equals("off")) {
                                        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, channelSwitch is off, dont register umeng!");
                                    } else {
                                        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, get umeng token timeout, call the RegisterUmengSdk again!");
                                        PushAgent mPushAgent = PushAgent.getInstance(mContext);
                                        mPushAgent.register(new PushUmengRegisterCallBack());
                                    }
                                }
                                PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, get thirdparty and umeng token success, begin initYYPush!");
                                initYYPush();
                            }
                        } else {
                            PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, net is disable, check later");
                            // No network: a new Timer is scheduled with the same delay. This
                            // repeats until the network is back or mInit is true.
                            checkThirdPartyPushInitFinishedLater();
                        }
                    } catch (Exception e) {
                        // An exception ends the chain, because nothing reschedules after the
                        // catch.
                        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, error: " + StringUtil.exception2String(e));
                    }
                }
            }
        };
        Timer checkRegisterThirdPartyPushIdTimer = new Timer();
        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater register timeout=" + (mThirdPartyPushRegisterTimeout > 5 * 1000 ? mThirdPartyPushRegisterTimeout : 5 * 1000));
        // The delay is max(timeout, 5000) ms. After a vendor branch sets 18000, the task fires 18
        // s later; a timeout of 2000 still waits 5 s. Each call creates its own Timer and thread.
        checkRegisterThirdPartyPushIdTimer.schedule(checkRegisterThirdPartyPushIdTask, mThirdPartyPushRegisterTimeout > 5 * 1000 ? mThirdPartyPushRegisterTimeout : 5 * 1000);
    }


    private void checkUmengPushInitFinishedLater() {

        // Same guard as the vendor check: once initialized, no further deferred work is scheduled.
        if(mInit) {
            PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater already init");
            return;
        }
        TimerTask checkRegisterUmengPush = new TimerTask() {
            public void run() {
                Thread.currentThread().setName("YY_Push_ChkuPush");
                if(mInit) {
                    PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater in run already init");

                } else {
                    try {
                        if(NetUtil.isNetworkAvailable(mContext)) {
                            PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater in run, mThirdTokenForNonSys = " + new String(mThirdTokenForNonSys == null ? "null".getBytes() : mThirdTokenForNonSys));
                            // On the fallback path, initYYPush runs after the wait whether or not
                            // the PushAgent token has arrived. A missing token also triggers
                            // re-registration and starts the checkUmengToken loop, which keeps
                            // retrying by itself.
                            if (mThirdTokenForNonSys == null) {
                                PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater in run, get umeng token timeout, begin to RegisterUmengSdk again!");
                                PushAgent mPushAgent = PushAgent.getInstance(mContext);
                                mPushAgent.register(new PushUmengRegisterCallBack());
                                checkUmengToken();
                            }
                            initYYPush();
                        } else {
                            PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater in run, net is disable, check later");
                            // No network: reschedules this whole check with the same delay,
                            // repeating until the network is available.
                            checkUmengPushInitFinishedLater();
                        }
                    } catch (Exception e) {
                        PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater in run, error: " + StringUtil.exception2String(e));
                    }
                }
            }
        };

        Timer checkRegisterUmengPushTimer = new Timer();
        PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater register timeout=" + (mThirdPartyPushRegisterTimeout > 5 * 1000 ? mThirdPartyPushRegisterTimeout : 5 * 1000));
        checkRegisterUmengPushTimer.schedule(checkRegisterUmengPush, mThirdPartyPushRegisterTimeout > 5 * 1000 ? mThirdPartyPushRegisterTimeout : 5 * 1000);
    }

    private void checkUmengToken() {
        // Every max(timeout, 5000) ms, each time on a new Timer, PushAgent is registered again
        // until mThirdTokenForNonSys is non-null. The loop checks neither mInit nor the network.
        TimerTask uToken = new TimerTask() {
            @Override
            public void run() {
                Thread.currentThread().setName("YY_Push_UToken");
                if (mThirdTokenForNonSys == null) {
                    PushAgent mPushAgent = PushAgent.getInstance(mContext);
                    mPushAgent.register(new PushUmengRegisterCallBack());
                    checkUmengToken();
                } else {
                    PushLog.inst().log("PushMgr.checkUmengToken, umengtoken is not null");
                }
            }
        };
        Timer uTimer = new Timer();
        uTimer.schedule(uToken, mThirdPartyPushRegisterTimeout > 5 * 1000 ? mThirdPartyPushRegisterTimeout : 5 * 1000);
    }

    public void setThirdPartyPushRegisterTimeout(long second) {
        // Stored as given and read as milliseconds. The vendor branches in registerThirdPartyPush
        // replace it with 18000, so a value set beforehand only sets the delays on the fallback
        // path.
        mThirdPartyPushRegisterTimeout = second;
    }

    private boolean registerThirdPartyPush() {
        // Checks vendors in the order Xiaomi, HUAWEI, OPPO, and otherwise takes the fallback. A
        // vendor branch sets mPushType and CommonHelper's push type, starts that SDK's
        // registration, reports a request metric and starts the 18 s token wait. The fallback only
        // starts the PushAgent wait. The method returns true whenever a context and
        // Build.MANUFACTURER exist.
        boolean isReg = false;
        if(mContext == null) {
            PushLog.inst().log("PushMgr.registerThirdPartyPush context is null");
        } else if(Build.MANUFACTURER != null) {
            Set<String> clientTags = new HashSet<String>();

            try {
                // isReg first holds the MIUI check for the Xiaomi condition. After a branch is
                // taken, it is set to true.
                isReg =isMiUi();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // All five conditions must hold. A Xiaomi-made phone without MIUI build properties, or
            // with a null app ID or key, moves on to the HUAWEI and OPPO checks and then the
            // fallback.
            if(Build.MANUFACTURER.equals("Xiaomi") && mXiaomiAppID != null && mXiaomiAppKey != null && isReg && mUseXiaomiPush) {
                    PushLog.inst().log("PushMgr.registerThirdPartyPush, register xiaomi push, manufacturer=" + Build.MANUFACTURER);
                    mPushType = "Xiaomi";
                    CommonHelper.setPushType("Xiaomi");
                    MiPushClient.registerPush(mContext,mXiaomiAppID,mXiaomiAppKey);
                    //Upload xiaomi push register info
                    PushReporter.getInstance().reportReturnCodeToMetrics("Mitokenstate", "MiTokenReqCnt");
                    mThirdPartyPushRegisterTimeout = 18 * 1000;  // ms
                    checkThirdPartyPushInitFinishedLater();

                    clientTags.add("Xiaomi");
                    clientTags.add("Umeng");
            } else if(Build.MANUFACTURER.equals("HUAWEI") && mUseHuaweiPush) {
                    PushLog.inst().log("PushMgr.registerThirdPartyPush register huawei push, manufacturer=" + Build.MANUFACTURER);
                    mPushType = "HUAWEI";
                    CommonHelper.setPushType("HUAWEI");
                    PushManager.requestToken(mContext);
                    uploadHmsVersion(mContext);

                    PushReporter.getInstance().reportReturnCodeToMetrics("Hwtokenstate", "HwTokenReqCnt");

                    mThirdPartyPushRegisterTimeout = 18 * 1000;  // ms
                    checkThirdPartyPushInitFinishedLater();

                    clientTags.add("HUAWEI");
                    clientTags.add("Umeng");
             } else if (isSupportOpush(mContext) && !getChannelSwitch("oppo", mDBHelper).equals("off")) {
                    // oppo push register sdk
                    PushLog.inst().log("PushMgr.registerThirdPartyPush register oppo push, manufacturer=" + Build.MANUFACTURER);
                    // This branch needs the OPPO SDK to report support, both OPUSH manifest values
                    // to be present, and the "oppo" switch not to be "off". The "Umeng" tag is
                    // added only when the "umeng" switch is not "off".
                    PushReporter.getInstance().reportReturnCodeToMetrics("Oppotokenstate", "OppoTokenReqCnt");
                    registerOPushSdk(mContext);
                    mPushType = "OPPO";
                    CommonHelper.setPushType("OPPO");
                    mThirdPartyPushRegisterTimeout = 18 * 1000;  // ms
                    checkThirdPartyPushInitFinishedLater();

                    if (!getChannelSwitch("umeng", mDBHelper).equals("off")) {
                        clientTags.add("Umeng");
                    }
                    clientTags.add("OPPO");
            } else {
                    // No vendor matched: tags are "GeTui" and "Umeng", and initialization waits in
                    // checkUmengPushInitFinishedLater.
                    PushLog.inst().log("PushMgr.registerThirdPartyPush not use third party push, manufacturer=" + Build.MANUFACTURER + ", before checkUmengPushInitFinishedLater, mThirdTokenForNonSys = " + new String(mThirdTokenForNonSys == null ? "null".getBytes() : mThirdTokenForNonSys));
                    checkUmengPushInitFinishedLater();
                    clientTags.add("GeTui");
                    clientTags.add("Umeng");

            }
            // The tag set names each channel expected to return a token; for example, a HUAWEI
            // device passes {"HUAWEI", "Umeng"}.
            TokenRegisterState.getInstance().doStateCheck(clientTags);  // token state check
            isReg = true;

        } else {
            PushLog.inst().log("PushMgr.registerThirdPartyPush not use third party push, manufacturer=" + Build.MANUFACTURER);
        }
        return isReg;
    }

    public void init(Context context, YYPushToken.IYYPushTokenCallback tokenCallback, String xiaomiAppID, String xiaomiAppKey, String appVer) {
        // Only the first full call does the setup. Later calls return early, and so do calls after
        // start(...). In the ChannelService process the call only registers PushAgent. Version and
        // logging come first so later logs use the configured directory. mContext and mDBHelper
        // are set before anything reads channel switches, and the token receiver is registered
        // before initAllPush can broadcast to it.
        if(mPushMgrInit) {
            PushLog.inst().log("PushMgr.init already Init");
        }else if(mInit) {
            PushLog.inst().log("PushMgr.init mInit=" + mInit);
        }else if(isChannelServiceProcess(context)){
            Log.e(TAG, "init: channel process register umengsdk.");
            RegisterUmengSdk(context);
        } else {
            setPushSdkVer(context);
            initPushLog(context);
            PushLog.inst().log("PushMgr.init, begin register push.");
            mXiaomiAppID = xiaomiAppID;
            mXiaomiAppKey = xiaomiAppKey;
            mOppoAppkey = getOpushAppkey(context);
            mOppoAppSecret = getOpushAppSecret(context);
            mAppVer = appVer;
            // Later service, broadcast and timer work uses this application context. onAppCreate
            // below gets the original argument instead, so foreground tracking only starts if the
            // caller passed the Application itself.
            mContext = context.getApplicationContext();
            mDBHelper = new PushDBHelper(context);
            YYPushToken.getInstance().register(tokenCallback);      // yypush register token callback
            onAppCreate(context);
            // With this false, initYYPush always starts the service before binding it, and
            // stopPush stops it.
            mDestroyOnExit = false;
            // Must come after mContext is set, because getAppKey reads the manifest through
            // mContext.
            mAppKey = getAppKey();
            registerThirdPartyTokenReceiver();  // ThirdPartyTokenReceiver register
            initAllPush(context);
        }
    }

    private void initAllPush(final Context context){
        // In the ":pushservice" process, only PushAgent is registered. In other processes,
        // PushAgent registration starts here and a new thread runs, in order: reporter init,
        // GeTui, token-state reporting, the daily job, mPushMgrInit, and vendor registration. A
        // job-scheduling exception is logged and does not stop the steps after it.
        PushLog.inst().log("PushMgr.initAllPush, android version = " + Build.VERSION.SDK_INT);
        if (isGtServiceProcess(context)) {
            RegisterUmengSdk(context);
        } else {
            RegisterUmengSdk(context);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushReporter.getInstance().init(context);
                    registerGetuiSdk(context);
                    PushTokenState.getInstance().doReportTask();
                    try {
                        schedulerJob(context);
                    } catch (Exception e) {
                        PushLog.inst().log("PushMgr.initAllPush exception:" + e);
                    }
                    mPushMgrInit = true;
                    PushLog.inst().log("PushMgr.initAllPush manufacturer=" + Build.MANUFACTURER);
                    // registerThirdPartyPush returns false only when there is no context or no
                    // manufacturer. In that case there is no token to wait for, so initialization
                    // goes ahead at once.
                    if(!registerThirdPartyPush()) {
                        initYYPush();
                    }
                }
            }).start();
        }
    }

    public void initYYPush(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread and returns at once when mInit is set. mInit is only set
                // at the end, after the service calls.
                if (mInit){
                    PushLog.inst().log("PushMgr.initYYPush already init");
                    return;
                }
                PushLog.inst().log("PushMgr.initYYPush");

                // Manifest tickets longer than 40 bytes are hex-converted, null becomes an empty
                // array, and anything else is kept. A missing "PushRegUniTicket" therefore gives a
                // zero-length mTicket, which doStartService still sends because it is not null.
                byte[] ticket = getRegisterTicket();
                if(ticket != null && ticket.length > 40) {
                    mTicket = StringUtil.hexStringConvert(ticket);
                } else if(ticket == null) {
                    mTicket = "".getBytes();
                } else {
                    mTicket = ticket;
                }

                byte[] accTicket = getAccountTicket();
                if(accTicket != null && accTicket.length > 40) {
                    mAccountTicket = StringUtil.hexStringConvert(accTicket);
                } else if(accTicket == null) {
                    mAccountTicket = "".getBytes();
                } else {
                    mAccountTicket = accTicket;
                }

                // Bind-only needs both the main process and mDestroyOnExit true. After init(...)
                // the flag is false, so that path always starts the service and then binds.
                if(shouldInit(mContext) && mDestroyOnExit) {
                    // bind service
                    PushLog.inst().log("PushMgr.init bind service");
                    // Bind-only relies on the BIND_AUTO_CREATE flag used in doBindService to
                    // create the service if it is not running.
                    doBindService();
                } else {
                    //start and bind service
                    PushLog.inst().log("PushMgr.init start and bindservice");
                    doStartService(mAppKey);
                    doBindService();
                }
                mInit = true;
            }
        }).start();

    }

    public void addBroadcastAction(BroadcastAction broadcast) {
        // Registration is kept by the PushAppMsgHandler singleton, not by this class.
        PushAppMsgHandler.getInstance().addBroadcastAction(broadcast);
    }

    public void removeBroadcastAction(BroadcastAction broadcast) {
        PushAppMsgHandler.getInstance().removeBroadcastAction(broadcast);
    }

    /*
     * function bind push service
     */
    private int doBindService() {
        // Binds with an explicit intent to PushService. The action comes from meta-data
        // "PushServiceAction", or the default when that is missing. BIND_AUTO_CREATE creates the
        // service if needed. The proxy arrives later in mRemoteConnection, so mRemoteService is
        // still null right after this returns. Always returns 0, and errors are only logged.
        try {
            PushLog.inst().log("PushMgr.doBindService");
            // action
            String serviceAction = getPushAction();
            serviceAction = serviceAction == null ? "com.yy.pushsvc.IPushSvc" : serviceAction;
            Intent intent = new Intent(mContext, PushService.class);
            intent.setAction(serviceAction);
            //log file path
            if(mPushLogDir != null) {
                intent.putExtra("PushLogDir", mPushLogDir);
            }
            // bind service
            mContext.bindService(intent, mRemoteConnection, Context.BIND_AUTO_CREATE);
        } catch(Exception e) {
            PushLog.inst().log("PushMgr.doBindService error: " + StringUtil.exception2String(e));
        }
        return 0;
    }

    /*
     * function start push service
     */
    private int doStartService(int appKey) {
        // Each extra is added only when it has a value: AppID when the key is non-zero, AppTicket
        // when non-null, the two tokens only when the push type is not "yypush", and
        // AppReceiverList when non-empty. TestFlag and PushType are always sent. Always returns 0.
        try {
            PushLog.inst().log("PushMgr.doStartService");
            // cmd name
            Intent intent = new Intent(mContext, PushService.class);
            // app key
            if(appKey != 0) {
                intent.putExtra("AppID", appKey);
            }

            if(mTicket != null) {
                intent.putExtra("AppTicket", mTicket);
            }

            if(mPushLogDir != null) {
                intent.putExtra("PushLogDir", mPushLogDir);
            }

            if(mAppReceiverList != null && mAppReceiverList.size() > 0) {
                intent.putExtra("AppReceiverList", mAppReceiverList);
            }

            // test flag
            intent.putExtra("TestFlag", CommonHelper.getTestFlag());

            /* third party token */
            if(mThirdPartyToken != null && !mPushType.equals("yypush")) {
                intent.putExtra("ThirdPartyToken", mThirdPartyToken);
            }

            if(mThirdTokenForNonSys != null && !mPushType.equals("yypush")) {
                intent.putExtra("UmengToken", mThirdTokenForNonSys);
            }

            intent.putExtra("PushType", mPushType);
            // start service
            ComponentName cn = mContext.startService(intent);
            // A null ComponentName means the start request failed, and it is reported at once.
            // Otherwise a check runs 5 s later and reports "SvcNotRunningAfter5Sec" if
            // isSvcRunning returns 0.
            if(cn == null) {
                reportInfoToServerByHttp("doStartService-failed");
            } else {
                // Captures the current context so the delayed check uses the same one even if
                // mContext changes.
                final Context context = mContext;
                TimerTask checkSvcServiceTask = new TimerTask() {
                    public void run() {
                        try {
                            Thread.currentThread().setName("YY_Push_StartSvc");
                            if(context == null) {
                                PushLog.inst().log("PushMgr.doStartService start service, context is null");
                                return;
                            }

                            String packageName = context.getPackageName();
                            if(context != null && packageName != null && AppPackageUtil.isSvcRunning(context, packageName, PushService.class.getName()) == 0) {
                                PushLog.inst().log("PushMgr.doStartService start service failed");
                                reportInfoToServerByHttp("SvcNotRunningAfter5Sec");
                            } else {
                                PushLog.inst().log("PushMgr.doStartService start service success");
                            }
                        }catch(Exception e) {
                            PushLog.inst().log("PushMgr.doStartService start service failed: " + StringUtil.exception2String(e));
                        }
                    }
                };
                Timer checkSvcrTimer = new Timer();
                checkSvcrTimer.schedule(checkSvcServiceTask, 5*1000);
            }
        } catch(Exception e) {
            PushLog.inst().log("PushMgr.doStartService start service error: " + StringUtil.exception2String(e));
        }
        return 0;
    }

    public int stopPush() {
        // Does nothing while CommonHelper's push type is "Xiaomi". With mDestroyOnExit, it unbinds
        // only when a proxy exists. Otherwise it unbinds, logs the IllegalArgumentException
        // Android throws for a connection that is not bound, and then stops PushService.
        if(!CommonHelper.getPushType().equals("Xiaomi")) {
            PushLog.inst().log("PushMgr.stopPush in stop Push, destroyOnExit = " + mDestroyOnExit);
            if (mDestroyOnExit) {
                if (mRemoteService != null) {
                    mContext.unbindService(mRemoteConnection);
                }
            } else {
                PushLog.inst().log("PushMgr.stopPush try to stop service.");
                try {
                    mContext.unbindService(mRemoteConnection);
                } catch (IllegalArgumentException e) {
                    PushLog.inst().log("PushMgr.stopPush unbind error: " + StringUtil.exception2String(e));
                }
                Intent intent = new Intent(mContext, PushService.class);
                mContext.stopService(intent);
            }
        }

        return 0;
    }

    public int resumePush() {
        // Uses the same CommonHelper push type as stopPush: "Xiaomi" resumes the MiPushClient.
        // Otherwise this repeats initYYPush's choice between bind-only and start-then-bind.
        if(CommonHelper.getPushType().equals("Xiaomi")) {
            MiPushClient.resumePush(mContext,null);
        } else {
            if (mDestroyOnExit) {
                PushLog.inst().log("PushMgr.resumePush bind service");
                doBindService();
            } else {
                doStartService(mAppKey);
                PushLog.inst().log("PushMgr.resumePush start and bind service");
                doBindService();
            }
        }
        return 0;
    }

    // getVersion
    public int getVersion() {
        // Returns -1 when there is no connection or the remote call throws.
        if(mRemoteService != null) {
            try {
                return mRemoteService.getVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    // appRegister Register
    public void appRegister() {
        PushLog.inst().log("PushMgr.appRegister app register check service:" + (mRemoteService != null));
        if(mRemoteService != null) {
            try {
                PushLog.inst().log("PushMgr.appRegister pushmgr app registed");
                // getAppKey reads the manifest again on each call instead of using mAppKey.
                mRemoteService.appRegister(getAppKey(), mTicket);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // appDeregister
    public void appDeregister() {
        if(mRemoteService != null) {
            try {
                mRemoteService.appDeregister(getAppKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean appBind(String acc, byte[] accTicket) {
        // A non-null ticket replaces mAccountTicket, hex-converted when longer than 40 bytes; a
        // null ticket keeps the current one. The single-account bind then follows.
        PushLog.inst().log("PushMgr.appBind, acc=" + acc + ", ticket.size="+(accTicket != null ? accTicket.length : "null"));
        if(accTicket != null) {
            mAccountTicket = getHexTicket(accTicket);
            if(mAccountTicket == null) {
                mAccountTicket = "".getBytes();
            }
        }

        return appBind(acc);
    }

    // appBind
    public boolean appBind(String acc) {
        // Returns false when there is no connection or when any step inside the try throws,
        // including the persistence calls.
        boolean ret = true;

        PushLog.inst().log("PushMgr.appBind, acc=" + acc);

        if(mRemoteService != null) {
            try {
                PushLog.inst().log("PushMgr.appBind ticket.length="+ (mAccountTicket == null ? 0 : mAccountTicket.length) + ", before PushService.appBind mThirdTokenForNonSys = " + new String(mThirdTokenForNonSys == null ? "null".getBytes() : mThirdTokenForNonSys)
                        + ", mThirdPartyToken = " + new String(mThirdPartyToken == null ? "null".getBytes() : mThirdPartyToken));
                //when get token unsucc
                if (mThirdPartyToken == null){
                    // The account is copied to persistence only while there is no vendor token.
                    // When acc differs from the stored account, the old one is removed. acc is
                    // saved for the Xiaomi or HUAWEI setup, or when there is no PushAgent token
                    // either. Example: stored "100", acc "200", no tokens → "100" is removed and
                    // "200" is saved.
                    String oldacc = getAccountFromPersistence();
                    if(acc != null && !acc.equals(oldacc)){
                        //delete old acc;
                        if(oldacc != null){
                            removeAccountFromDB(oldacc);
                        }
                        //set new acc
                        if(Build.MANUFACTURER != null && Build.MANUFACTURER.equals("Xiaomi") && mXiaomiAppID != null
                                && mXiaomiAppKey != null && mUseXiaomiPush && isMiUi()) {
                            savePushAccountToPersistence(acc);
                        } else if(Build.MANUFACTURER != null && Build.MANUFACTURER.equals("HUAWEI") && mUseHuaweiPush) {
                            savePushAccountToPersistence(acc);
                        }
                        else if (mThirdTokenForNonSys == null) {
                            savePushAccountToPersistence(acc);
                        }
                    }
                }
                // false selects a single-account bind, where appMultiBind passes true. The
                // PushAgent token is sent with every bind, even when it is null.
                mRemoteService.appBind(getAppKey(), acc, mAccountTicket, false, mAppVer, mThirdTokenForNonSys);

            } catch (Exception e) {
                PushLog.inst().log("PushMgr.appBind error: " + StringUtil.exception2String(e));
                ret = false;
            }
        } else {

            PushLog.inst().log("PushMgr.appBind mRemoteService == null");
            ret = false;
        }

        return ret;
    }


    public boolean appMultiBind(String acc, byte[] accTicket) {
        // Same ticket handling as the two-argument appBind, followed by the multi-account bind.
        PushLog.inst().log("PushMgr.appMultiBind, acc=" + acc + ", ticket.size="+(accTicket != null ? accTicket.length : "null"));
        if(accTicket != null) {
            mAccountTicket = getHexTicket(accTicket);
            if(mAccountTicket == null) {
                mAccountTicket = "".getBytes();
            }
        }

        return appMultiBind(acc);
    }

    // appMultiBind
    public boolean appMultiBind(String acc) {
        boolean ret = true;

        PushLog.inst().log("PushMgr.appMultiBind, acc=" + acc);

        if(mRemoteService != null) {
            try {
                PushLog.inst().log("PushMgr.appMultiBind ticket.length="+ (mAccountTicket == null ? 0 : mAccountTicket.length));
                // true selects the multi-account variant of the same remote appBind call.
                mRemoteService.appBind(getAppKey(), acc, mAccountTicket, true, mAppVer, mThirdTokenForNonSys);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.appMultiBind error: " + StringUtil.exception2String(e));
                ret = false;
            }
        } else {

            PushLog.inst().log("PushMgr.appMultiBind mRemoteService == null");
            ret = false;
        }

        return ret;
    }

    // appMultiUnbind
    public boolean appMultiUnbind(String acc, byte[] accTicket) {
        // Same ticket handling as the bind overloads, followed by the multi-account unbind.
        PushLog.inst().log("PushMgr.appMultiUnbind, acc=" + acc + ", ticket.size="+(accTicket != null ? accTicket.length : "null"));
        if(accTicket != null) {
            mAccountTicket = getHexTicket(accTicket);
            if(mAccountTicket == null) {
                mAccountTicket = "".getBytes();
            }
        }
        return appMultiUnbind(acc);
    }


    // appMultiUnbind
    public boolean appMultiUnbind(String acc) {
        boolean ret = true;

        PushLog.inst().log("PushMgr.appMultiUnbind, acc=" + acc);

        if(mRemoteService != null) {
            try {
                PushLog.inst().log("PushMgr.appMultiUnbind ticket.length="+ (mAccountTicket == null ? 0 : mAccountTicket.length));
                // true marks a multi-account unbind; appUnbind passes false.
                mRemoteService.appUnbind(getAppKey(), acc, mAccountTicket, true);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.appMultiUnbind error: " + StringUtil.exception2String(e));
                ret = false;
            }
        } else {

            PushLog.inst().log("PushMgr.appMultiUnbind mRemoteService == null");
            ret = false;
        }

        return ret;
    }

    public boolean appUnbind(String acc, byte[] accTicket) {
        // Same ticket handling, followed by the single-account unbind.
        PushLog.inst().log("PushMgr.appUnbind, acc=" + acc + ", ticket.size="+(accTicket != null ? accTicket.length : "null"));
        if(accTicket != null) {
            mAccountTicket = getHexTicket(accTicket);
            if(mAccountTicket == null) {
                mAccountTicket = "".getBytes();
            }
        }
        return appUnbind(acc);
    }

    // appUnbind
    public boolean appUnbind(String acc) {
        // Unlike the bind methods, ret starts false and becomes true only after the remote call
        // succeeds.
        boolean ret = false;

        PushLog.inst().log("PushMgr.appUnbind, acc=" + acc);

        if(mRemoteService != null) {
            try {
                PushLog.inst().log("PushMgr.appUnbind ticket.length="+ (mAccountTicket == null ? 0 : mAccountTicket.length));
                mRemoteService.appUnbind(getAppKey(), acc, mAccountTicket, false);
                ret = true;
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.appUnbind error: " + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.appUnbind mRemoteService == null");
        }

        return ret;
    }

    public void onMsgReceived(long pushId) {
        // Skipped without a connection; remote failures are only logged, so the caller never
        // learns the report was lost.
        if(mRemoteService != null) {
            try {
                mRemoteService.msgReceived(pushId);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.appBind onMsgReceived: " + StringUtil.exception2String(e));
            }
        }
    }

    public void onMsgOpened(long pushId) {
        if(mRemoteService != null) {
            try {
                mRemoteService.msgOpened(pushId);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.onMsgOpened error: " + StringUtil.exception2String(e));
            }
        }
    }

    //getAppKey
    private int getAppKey() {
        // Bundle.getInt returns 0 for a missing key. A missing meta-data Bundle throws inside the
        // try, which also gives 0.
        int iAppKey = 0;

        try {
            // get app info
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            iAppKey = appInfo.metaData.getInt("appKey");
        } catch (Exception e) {
            PushLog.inst().log("PushMgr.getAppKey error: " + StringUtil.exception2String(e));
        }

        return iAppKey;
    }

    private String getPushAction() {
        // Returns null when the key is missing; doBindService then uses its default action.
        String pushAction = null;

        try {
            // get app info
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            pushAction = appInfo.metaData.getString("PushServiceAction");
        } catch (Exception e) {
            PushLog.inst().log("PushMgr.getPushAction error: " + StringUtil.exception2String(e));
        }

        return pushAction;
    }

    private byte[] getRegisterTicket() {
        byte[] ticket = null;
        try {
            // get app info
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(),PackageManager.GET_META_DATA);
            String strTicket = appInfo.metaData.getString("PushRegUniTicket");
            // getBytes uses the platform default charset.
            ticket = (strTicket != null ? strTicket.getBytes() : null);
        } catch (Exception e) {
            PushLog.inst().log("PushMgr.getRegisterTicket error: " + StringUtil.exception2String(e));
        }
        return ticket;
    }

    private byte[] getAccountTicket() {
        byte[] ticket = null;

        try {
            // get app info
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(),PackageManager.GET_META_DATA);
            String strTicket = appInfo.metaData.getString("PushAuthUniTicket");
            // Same conversion as getRegisterTicket; initYYPush hex-converts the result when it is
            // longer than 40 bytes.
            ticket = (strTicket != null ? strTicket.getBytes() : null);
        } catch (Exception e) {
            PushLog.inst().log("PushMgr.getAccountTicket error: " + StringUtil.exception2String(e));
        }
        return ticket;
    }

    // test
    public void test() {
        Log.e("test", "test!!! PushMgr test");
        if(mRemoteService != null) {
            try {
                mRemoteService.test();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Log.e("test", "test!!! PushMgr.test mRemoteService == null");
        }
    }

    // set tag
    public void setTag(List<String> tagLst, boolean append) {
        PushLog.inst().log("PushMgr.setTag PushDelTagReq , ticket=" + (mTicket == null ? "0" : mTicket.length) + ", tags.size=" + (tagLst == null ? "0" : tagLst.size()) + ", append="+ append);

        if(mRemoteService != null) {
            try {
                // Tags are sent with mAccountTicket. The append flag is passed through unchanged.
                mRemoteService.setTag(tagLst, mAccountTicket, append);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.setTag "+ StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.delTag mRemoteService == null");
        }
    }

    // delete tag
    public void delTag(List<String> tagLst) {
        PushLog.inst().log("PushMgr.delTag PushDelTagReq , ticket=" + (mTicket == null ? "0" : mTicket.length)+ ", tags.size=" + (tagLst == null ? "0" : tagLst.size()));

        if(mRemoteService != null) {
            try {
                mRemoteService.delTag(tagLst, mAccountTicket);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.delTag "+ StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.delTag mRemoteService == null");
        }
    }

    // checkValidMsgId
    public synchronized boolean checkValidMsgId(long msgId) {
        // Without a connection, or if the call fails, the id counts as valid. synchronized makes
        // callers on this instance take turns.
        boolean isValid = true;

        if(mRemoteService != null) {
            try {
                isValid = mRemoteService.checkValidMsgId(msgId);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.checkValidMsgId "+ StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.checkValidMsgId mRemoteService == null");
        }

        return isValid;
    }

    // record msg info
    public void recordMsg(byte[] jsonMsg, long msgId, boolean isBroadcastMsg) {
        if(mRemoteService != null) {
            try {
                mRemoteService.recordMsg(jsonMsg, msgId, isBroadcastMsg);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.recordMsg "+ StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.recordMsg mRemoteService == null");
        }
    }

    public void savePushAccountToPersistence(String account) {
        if(mRemoteService != null) {
            try {
                // Requires a bound service; appBind uses this to remember the latest account.
                mRemoteService.savePushAccountToPersistence(account);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.savePushAccountToPersistence "+ StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.savePushAccountToPersistence mRemoteService == null");
        }
    }

    public String getAccountFromPersistence() {
        String acc = null;
        if(mRemoteService != null) {
            try {
                acc = mRemoteService.getAccountFromPersistence();
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.getAccountFromPersistence "+ StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.getAccountFromPersistence mRemoteService == null");
        }
        return acc;
    }

    public boolean removeAccountFromDB(String account) {
        boolean ret = false;
        if(mRemoteService != null) {
            try {
                // Returns false without a connection or when the remote call throws.
                ret = mRemoteService.removeAccountFromDB(account);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.removeAccountFromDB "+ StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.removeAccountFromDB mRemoteService == null");
        }
        return ret;
    }

    public synchronized String getYYToken() {
        String token = null;

        // Returns null until the binding is made.
        if(mRemoteService != null) {
            try {
                token = mRemoteService.getYYToken();
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.getYYToken "+ StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.getYYToken mRemoteService == null");
        }

        return token;
    }

    public synchronized long getAccount() {
        long account = 0;
        if(mRemoteService != null) {
            try {
                // Calls the service twice and parses the second result. For example, "12345"
                // becomes 12345L. A non-numeric value throws NumberFormatException, which is
                // caught, and 0 is returned.
                if (mRemoteService.getAccount() != null) {
                    account = Long.parseLong(mRemoteService.getAccount());
                }
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.getAccount "+ StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.getAccount mRemoteService == null");
        }

        return account;
    }

    public synchronized void reportPushDeviceInfoToPsr(int reqtype,byte[] data) {
        if(mRemoteService != null) {
            try {
                PushLog.inst().log(TAG + ".reportPushDeviceInfoToPsr: reqtype = " + reqtype);
                // The request type and data are passed through unchanged.
                mRemoteService.reportPushDeviceInfoToPsr(reqtype,data);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.reportDeviceInfoToPsv "+ StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.reportDeviceInfoToPsv mRemoteService == null");
        }
    }


    public synchronized void reportPushMsgStatInfosToPsr(String _chid, long _msgid, long _appid, long _ack, String _alias) {
        if(mRemoteService != null) {
            try {
                mRemoteService.reportPushMsgStatInfosToPsr(_chid, _msgid, _appid, _ack, _alias);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.reportPushMsgStatInfosToPsr "+ StringUtil.exception2String(e));
            }

        } else {
            PushLog.inst().log("PushMgr.reportPushMsgStatInfosToPsr mRemoteService == null");
        }
    }


    public static boolean inPushServiceProcess(Context context) {
        // True when the pid that AppPackageUtil reports for PushService equals this process's pid.
        return android.os.Process.myPid() == AppPackageUtil.getServicePID(
                context, PushService.class.getName());
    }

    public static boolean isChannelServiceProcess(Context context) {
        // Same pid comparison as inPushServiceProcess, but for the ChannelService class.
        return android.os.Process.myPid() == AppPackageUtil.getServicePID(
                context, ChannelService.class.getName());
    }

    public static boolean isGtServiceProcess(Context context){
        String processName = "";
        boolean isGtServiceProcess = false;
        try {
            // Reads this process's name from /proc/<pid>/cmdline. String.trim removes every
            // character up to U+0020, including the trailing NUL, so "pkg:pushservice\0" matches.
            // A read failure returns false.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            if (processName.equals(context.getPackageName()+":pushservice")){
                isGtServiceProcess = true;
            }else{
                isGtServiceProcess = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isGtServiceProcess;
    }

    public void setTestFlag() {
        CommonHelper.setTestFlag(true);
    }

    public String getToken() {
        String token = null;
        PushLog.inst().log("PushService.getToken");
        if (mRemoteService != null) {
            try {
                // Only RemoteException is caught; other runtime exceptions from the proxy reach
                // the caller.
                token = mRemoteService.getToken();
            } catch (RemoteException e) {
                e.printStackTrace();
                PushLog.inst().log("PushService.getToken " + e.toString());
            }
        } else {
            PushLog.inst().log("PushService.getToken " + "return null");
        }
        return token;
    }

    public static byte[] getPayloadFromIntent(Intent intent) {
        // A null intent gives null; otherwise the "NotificationPayload" byte-array extra, or null
        // if it is absent.
        return intent == null ? null : intent.getByteArrayExtra("NotificationPayload");
    }

    // isInit
    public boolean isInit() {
        return mInit;
    }

    // isConnectedToService
    public boolean isConnectedToService() {
        // Both must hold: the connection callback fired and the proxy has not been cleared.
        return mbConnected && mRemoteService != null;
    }

    // addAppReceiver
    public void addAppReceiver(ComponentName cn) {
        PushLog.inst().log("PushService.addAppReceiver enter");

        // A null cn is ignored. The list only reaches the service on the next doStartService, so
        // add receivers before init or start.
        if(mAppReceiverList != null && cn != null) {
            PushLog.inst().log("PushService.addAppReceiver add " + cn.toString());
            mAppReceiverList.add(cn);
        }
    }

    // reportInfoToServerByHttp
    private void reportInfoToServerByHttp(final String uploadReason) {
        // Runs on its own thread. It gathers device and app fields in a TreeMap, which keeps keys
        // sorted, and calls ReportToServerByHttp.report up to three times, stopping at the first
        // true. Fail, fail, succeed gives 3 calls; three failures also stop after the third.
        Runnable reportTask = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.currentThread().setName("YY_Push_SrvFail");
                    PushLog.inst().log("PushMgr.reportInfoToServerByHttp in thread to upload info");
                    TreeMap<String, String> infoMap = new TreeMap<String, String>();
                    infoMap.put("UploadReason",	uploadReason);
                    // mac
                    infoMap.put("mac", AppPackageUtil.getMac(mContext.getApplicationContext()));
                    // imei
                    infoMap.put("imei", AppPackageUtil.getDeviceIDFromMobile(mContext.getApplicationContext()));
                    // push sdk version
                    infoMap.put("push_sdk_ver", String.valueOf(CommonHelper.getVersion()));
                    // brand
                    infoMap.put("brand", Build.BRAND);
                    // model
                    infoMap.put("model", Build.MODEL);
                    // sdk version
                    infoMap.put("SDKVer", Build.VERSION.SDK);
                    // system version
                    infoMap.put("SysVer", Build.VERSION.RELEASE);
                    // push sdk type
                    infoMap.put("PushSDKType", "0");
                    // app package name
                    infoMap.put("AppPkgName", mContext.getApplicationContext().getPackageName());
                    infoMap.put("AppID", String.valueOf(AppPackageUtil.getAppKey(mContext)));
                    // app running status
                    infoMap.put("AppRunningState", String.valueOf(AppPackageUtil.getAppRunningStatus(mContext)));
                    // screen on flag
                    PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
                    infoMap.put("IsScreenOn", String.valueOf(pm.isScreenOn()));

                    int reportTimes = 1;
                    while(true) {
                        boolean retVal = ReportToServerByHttp.report(mContext.getApplicationContext(), infoMap);
                        if(retVal		||
                                reportTimes >= 3	) {
                            break;
                        }
                        reportTimes++;
                    }
                } catch (Exception e) {
                    PushLog.inst().log("PushMgr.reportInfoToServerByHttp in thread to upload info, upload failed: " + StringUtil.exception2String(e));
                }
            }
        };
        new Thread(reportTask).start();
    }

    public void setXiaomiAppID(String appid) {
        mXiaomiAppID = appid;
    }

    public void setXiaomiAppKey(String appkey) {
        mXiaomiAppKey = appkey;
    }

    public void setAppVer(String appVer) {
        mAppVer = appVer;
    }

    public String getAppVer() {return mAppVer;}

    public void doNotUseXiaomiPush() {
        mUseXiaomiPush = false;
    }

    public void doNotUseHuaweiPush() {
        mUseHuaweiPush = false;
    }

    public synchronized byte[] getTokenNonSys() {return mThirdTokenForNonSys;}

    /*
        multithreading
     */
    public synchronized byte[] setTokenNonSys(byte[] pushToken) {
        // synchronized shares this instance's lock with getTokenNonSys, isGetUmengToken and
        // isGetOppoToken. Other code reads the volatile field directly.
        mThirdTokenForNonSys = pushToken;
        return mThirdTokenForNonSys;
    }

    public boolean GetmRegisterUmeng(){
        return mRegisterUmeng;
    }

    /**
     * Preference order: the new-format token as given, else "upush:" plus the PushAgent token,
     * else null. For example, no new token and PushAgent token "abc" gives "upush:abc".
     */
    public String getNewToken(){
        return mThirdPartyNewToken != null ? new String(mThirdPartyNewToken) :
                mThirdTokenForNonSys != null ? "upush:"+new String(mThirdTokenForNonSys) : null;
    }

    public static boolean isMiUi() throws IOException {
        InputStream inputStream = null;
        try {
            Properties properties = new Properties();
            // Loads build.prop from the system root directory and checks for any of three MIUI
            // keys. A failed open or load returns false. Only an IOException from close in the
            // finally block reaches the caller.
            inputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            properties.load(inputStream);
            return properties.getProperty("ro.miui.ui.version.code", null) != null
                    || properties.getProperty("ro.miui.ui.version.name", null) != null
                    || properties.getProperty("ro.miui.internal.storage", null) != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public boolean isSupportOpush(Context context) {
        // All three are required. The two static values are filled by init(...), so before that
        // this is always false.
        return com.coloros.mcssdk.PushManager.isSupportPush(context) && mOppoAppkey != null && mOppoAppSecret != null;
    }

    private void registerOPushSdk(Context context){

        try {
            // Only IllegalArgumentException is caught here; other exceptions reach
            // registerThirdPartyPush's caller.
            com.coloros.mcssdk.PushManager.getInstance().register(context, mOppoAppkey, mOppoAppSecret,new PushOppoRegisterCallBack());
        }catch(IllegalArgumentException e){
            PushLog.inst().log("PushMgr.registerOPushSdk, exception:" + e.toString());
        }
    }

    private void initPushLog(Context context) {
        // PushFileHelper is set up before PushLog, and setLogPathToFile later reads its config
        // path. If setPushLogDir was not called, an empty path is recorded.
        PushFileHelper.instance().init(context);
        //open log
        PushLog.inst().setupLogDir(mPushLogDir);//set dir
        PushLog.inst().init(context);
        PushLog.inst().setTag("App");
        setLogPathToFile(mPushLogDir);
    }

    public void onAppCreate(Context context) {

        if (!isAppCreate) {
            // Callbacks are registered only for an Application instance. Any other context still
            // sets isAppCreate, so no later retry happens.
            if (context instanceof Application) {

                ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    private int appCount = 0;
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }
                    @Override
                    public void onActivityStarted(Activity activity) {
                        // appCount is started activities minus stopped ones. With A and B started
                        // the count is 2; stopping A leaves 1 and the app stays in the foreground;
                        // stopping B leaves 0 and isForground becomes false.
                        appCount++;
                        if (! PushMgr.this.isForground) {
                            PushMgr.this.isForground = true;
                        }
                    }
                    @Override
                    public void onActivityResumed(Activity activity) {

                    }
                    @Override
                    public void onActivityPaused(Activity activity) {

                    }
                    @Override
                    public void onActivityStopped(Activity activity) {
                        appCount--;
                        if (! isForgroundAppValue()) {
                            PushMgr.this.isForground = false;
                        }

                    }
                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                    }
                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                    //判断程序是否处于前台
                    private boolean isForgroundAppValue(){
                        return appCount > 0;
                    }
                });
            }
            isAppCreate = true;
        }

    }

    public synchronized boolean isGetUmengToken() {
        if(mThirdTokenForNonSys == null) {
            return false;
        }
        return true;
    }

    public synchronized boolean isGetOppoToken() {
        if(mThirdPartyToken == null) {
            return false;
        }
        return true;
    }

    public void RegisterUmengSdk(Context context) {

        // PushAgent registration is skipped only when OPPO is active (supported and its switch not
        // "off"), this is not the ChannelService process, and the "umeng" switch is "off". In
        // every other case it registers.
        if (isSupportOpush(context) && !getChannelSwitch("oppo", mDBHelper).equals("off")) {
            if (!isChannelServiceProcess(context) && getChannelSwitch("umeng", mDBHelper).equals("off")) {
                PushLog.inst().log("PushMgr::RegisterUmengSdk, channelSwitch is off, dont register umeng push!");
                return;
            }
        }

        PushLog.inst().log("PushMgr::RegisterUmengSdk, begin to register umeng push!");
        ucontext = context;
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // The agent and its handlers are configured on the calling thread before the background
        // thread calls register.
        mPushAgent.setDisplayNotificationNumber(0);
        mPushAgent.setMessageHandler(new PushUmengPushReceiver());
        mPushAgent.setNotificationClickHandler(new PushUmengNotificationHandler());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushAgent.getInstance(context).register(new PushUmengRegisterCallBack());
                // The metric is reported only outside the ChannelService and ":pushservice"
                // processes.
                if (!isChannelServiceProcess(context) && !isGtServiceProcess(context)) {
                    PushReporter.getInstance().init(context);
                    PushReporter.getInstance().reportReturnCodeToMetrics("Upushtokenstate", "UmengTokenReqCnt");
                }
            }
        }).start();


    }

    /**
     * Returns the minutes until the next schedulerHour:schedulerMinute, which is 20:10 local time.
     */
    private long calculateSchedulerDelay(){
        Time currTime = new Time();
        currTime.setToNow();
        int currentHour = currTime.hour;
        int currentMinute = currTime.minute;
        PushLog.inst().log("currentHour = " + currentHour + ", currentMinute = " + currentMinute);

        long delay = 0;
        // Time.hour is always 0–23, so this branch covers every hour before 20. At 14:30:
        // (20−14)·60 − 30 + 10 = 340 minutes.
        if (currentHour >= 0 && currentHour < schedulerHour) {
            delay = ((schedulerHour - currentHour)*60 - currentMinute + schedulerMinute);
        } else if (currentHour == schedulerHour) {
            if (currentMinute < schedulerMinute) {
                // Later in hour 20 but before minute 10: at 20:05 the result is 10 − 5 = 5
                // minutes.
                delay =  schedulerMinute - currentMinute;
            } else {
                // From 20:10 on, the next run is tomorrow: at 20:30 it is (24−20)·60 − 30 + 1200 +
                // 10 = 1420 minutes, which is 23 h 40 m.
                delay = (24 - currentHour)*60 - currentMinute + schedulerHour*60 + schedulerMinute;
            }
        } else {
            // After hour 20: at 22:00 it is 2·60 − 0 + 1210 = 1330 minutes, which lands at 20:10
            // the next day.
            delay = (24 - currentHour)*60 - currentMinute + schedulerHour*60 + schedulerMinute;
        }
        return delay;
    }

    /**
     * Returns the stored string for type, or "" when helper is null or has no such key.
     */
    public String getChannelSwitch(String type, PushDBHelper helper) {
        String tmp = "";
        if(helper != null && helper.hasStrKey(type)) {
            tmp = helper.getStrVal(type);
        }
        return tmp;
    }

    public PushDBHelper getDB() {
        return mDBHelper;
    }

    private void setPushSdkVer(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // The "pushsdkversion" value is stored only when the key is present; a missing key is
            // just logged.
            if(appInfo.metaData.containsKey("pushsdkversion")) {
                CommonHelper.setVersion(appInfo.metaData.getString("pushsdkversion"));
            } else {
                PushLog.inst().log("AppPackageUtil.getPushSdkVersion metaData has no pushsdkversion");
            }
        } catch(Exception e) {
            PushLog.inst().log("AppPackageUtil.getPushSdkVersion error: " + StringUtil.exception2String(e));
        }
    }

    private String getOpushAppkey(Context context) {
        String appkey = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // null when the key or the meta-data is missing. isSupportOpush then returns false,
            // which turns off every OPPO branch.
            if(appInfo.metaData.containsKey("OPUSH_APPKEY")) {
                appkey = appInfo.metaData.getString("OPUSH_APPKEY");
            } else {
                PushLog.inst().log("AppPackageUtil.getOpushAppkey metaData has no OPUSH_APPKEY: ");
            }
        } catch(Exception e) {
            PushLog.inst().log("AppPackageUtil.getOpushAppkey error: " + StringUtil.exception2String(e));
        }
        return appkey;
    }

    private String getOpushAppSecret(Context context) {
        String appkeySecret = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Same lookup for the secret; both values are required by isSupportOpush.
            if(appInfo.metaData.containsKey("OPUSH_APPSECRET")) {
                appkeySecret = appInfo.metaData.getString("OPUSH_APPSECRET");
            }else {
                PushLog.inst().log("AppPackageUtil.getOpushAppSecret metaData has no OPUSH_APPSECRET");
            }
        } catch(Exception e) {
            PushLog.inst().log("AppPackageUtil.getOpushAppSecret error: " + StringUtil.exception2String(e));
        }
        return appkeySecret;
    }

    private void registerGetuiSdk(Context context) {

        // GeTui is set up only when isRegGetui allows it. Otherwise its PushReceiver component is
        // disabled so it does not receive broadcasts.
        if (isRegGetui(context)) {
            PushLog.inst().log("PushMgr.registerGetuiSdk: register getui push sdk");
            try {
                // Calls registerPushActivity through reflection with setAccessible. Any Throwable
                // is swallowed and setup continues with initialize.
                Method method = com.igexin.sdk.PushManager.class.getDeclaredMethod("registerPushActivity",
                        Context.class, Class.class);
                method.setAccessible(true);
                method.invoke(com.igexin.sdk.PushManager.getInstance(), context.getApplicationContext(), KeepAliveActivity.class);
            }catch(Throwable e) {
                e.printStackTrace();
            }
            PushReporter.getInstance().reportReturnCodeToMetrics("Gttokenstate", "GetuiTokenReqCnt");

            com.igexin.sdk.PushManager.getInstance().initialize(context, GeTuiService.class);

            // getui data is delivered through PushGTIntentService
            com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context, PushGTIntentService.class);

        } else {
            ComponentName getuiReceiver = new ComponentName(context, PushReceiver.class);
            // DONT_KILL_APP keeps the app process running while the component state changes.
            context.getPackageManager().setComponentEnabledSetting(getuiReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            PushLog.inst().log("PushMgr.registerGetuiSdk: dont register getui push sdk");
        }
    }

    private void schedulerJob(Context context) {
        // Only on Lollipop or later; older versions get no daily job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ComponentName componentName = new ComponentName(context, JobSchedulerService.class);
            // JobScheduler replaces a pending job that has the same id. Because mJobId starts at 0
            // in each process, the first job of each run uses id 0.
            JobInfo.Builder builder = new JobInfo.Builder(mJobId++, componentName);

            // Minutes become seconds here and milliseconds below. At 14:30: 340 min → 20,400 s →
            // minimum latency 20,400,000 ms and deadline 20,550,000 ms (150 s later).
            long delay = calculateSchedulerDelay()*60;
            builder.setMinimumLatency(delay * 1000L); // 设置执行任务的延迟时间，如果不设置默认为0，单位是毫秒
            builder.setOverrideDeadline((delay + 150L) * 1000L); // 设置任务最晚的延迟时间

            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY); // 设置执行的网络条件为任意网络状态
            builder.setRequiresDeviceIdle(false); // 设置是否只有在手机空闲状态下才执行任务
            builder.setRequiresCharging(false); // 设置是否只有在手机插着充电器时才执行任务
            JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        }
    }

    private boolean isRegGetui(Context context) {
        boolean regFlag = false;
        try {
            // && binds tighter than ||, so GeTui is skipped for (MIUI and Xiaomi) or HUAWEI or
            // active OPPO. Any other device registers it. An IOException from isMiUi leaves the
            // result false.
            regFlag = !(isMiUi() && Build.MANUFACTURER.equals("Xiaomi") || Build.MANUFACTURER.equals("HUAWEI")
                    || (isSupportOpush(context) && !getChannelSwitch("oppo", mDBHelper).equals("off")));

        } catch (IOException e) {
            e.printStackTrace();
        }
        return regFlag;
    }

    private void uploadHmsVersion(Context context) {
        try{
            // The installed versionCode is reported with the EMUI version string; errors are only
            // logged.
            PackageInfo hms_packageinfo = context.getPackageManager().getPackageInfo("com.huawei.hwid", PackageManager.GET_INSTRUMENTATION);
            Property property = new Property();
            if(hms_packageinfo == null) {
                property.putString("hmsversion", "0");
                PushLog.inst().log(TAG + ".uploadHmsVersion has no install hms");
            } else {
                property.putString("hmsversion", String.valueOf(hms_packageinfo.versionCode));
                PushLog.inst().log(TAG + ".uploadHmsVersion version:" + hms_packageinfo.versionCode);
            }
            PushReporter.getInstance().reportHmsVersionEventToHiido(0, "HuaweiHmsVersion", getEmuiVersion(), property);
        }catch(Exception e) {
            PushLog.inst().log(TAG + ".uploadHmsVersion exception:" + e);
        }

    }

    private static String getEmuiVersion() {
        Class<?> sysPropsClass = null;
        try {
            // android.os.SystemProperties.get is a hidden static method, so it is reached through
            // reflection and the receiver argument is ignored. An empty value or any failure
            // returns "".
            sysPropsClass = Class.forName("android.os.SystemProperties");
            Method getMethod = sysPropsClass.getDeclaredMethod("get",
                    new Class<?>[] { String.class });
            String emuiVersion = (String) getMethod.invoke(sysPropsClass, new Object[] { "ro.build.version.emui" });
            PushLog.inst().log(TAG + ".uploadEmuiVersion version:" + emuiVersion);
            if (!TextUtils.isEmpty(emuiVersion)) {
                return emuiVersion;
            }
        } catch (ClassNotFoundException e) {
            PushLog.inst().log(TAG + ".uploadEmuiVersion exception:" + e.toString());
        } catch (LinkageError e) {
            PushLog.inst().log(TAG + ".uploadEmuiVersion exception:" + e.toString());
        } catch (NoSuchMethodException e) {
            PushLog.inst().log(TAG + ".uploadEmuiVersion exception:" + e.toString());
        } catch (NullPointerException e) {
            PushLog.inst().log(TAG + ".uploadEmuiVersion exception:" + e.toString());
        } catch (Exception e) {
            PushLog.inst().log(TAG + ".uploadEmuiVersion exception:" + e.toString());
        }
        return "";
    }

    private void registerThirdPartyTokenReceiver() {
        IntentFilter pushTokenIntentFilter = new IntentFilter(CommonHelper.getPushMgrTokenReceiverAction());
        // Registers on mContext, so it must run after init(...) sets mContext. The timeout path in
        // checkThirdPartyPushInitFinishedLater broadcasts this action.
        mContext.registerReceiver(mThirdPartyPushTokenReceiver, pushTokenIntentFilter);
    }
}
