/*
 * Central SDK manager. An init method copies the app settings, loads the native SDK, creates the
 * bridge, sends the system-info, debug-config and login requests, and then starts network
 * monitoring. Outgoing requests pass through sendRequest, which marshals them into a PacketWriter
 * and hands the bytes to the native layer. Incoming packets come back through dispatchPacket and
 * are routed by module type to the login, session, report, service or QoS manager. Managers are
 * created lazily and dropped by deInit. SharedPreferences named lbscache hold the LBS address
 * lists and the client config as Base64 strings.
 */
package com.bratevik.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.SparseArray;

import com.dw.android.itna.DwItna;
import com.bratevik.base.NetworkMonitor;
import com.bratevik.base.PacketWriter;
import com.bratevik.base.RequestBase;
import com.bratevik.base.SdkApi;
import com.bratevik.config.DebugConfigStore;
import com.bratevik.login.LoginImp;
import com.bratevik.qos.QosReportImpl;
import com.bratevik.report.ReportImpl;
import com.bratevik.session.DefaultSession;
import com.bratevik.svc.SvcManager;
import com.bratevik.jni.YYSdk;
import com.bratevik.outlet.ILogin;
import com.bratevik.outlet.ISession;
import com.bratevik.outlet.ISvc;
import com.bratevik.outlet.LoginRequest;
import com.bratevik.outlet.SDKParam;
import com.bratevik.utils.YLog;

import java.util.Map;

/**
 * started means an init method was called, even one that failed. initialized means native init
 * succeeded. Both gate sendRequest.
 */
public class ProtoManagerImpl implements SdkApi {
    /**
     * Static, so one context is shared by all instances; it is set before native init and deInit
     * does not clear it.
     */
    private static Context appContext = null;
    private DefaultSession sessionManager = null;
    private LoginImp loginManager = null;
    private SvcManager svcManager = null;
    private ReportImpl reportManager = null;
    private QosReportImpl qosReportManager = null;
    private SDKParam.AppInfo appInfo = null;
    /**
     * The byte-array settings are copies made by the setters below; empty or null input leaves the
     * previous value in place.
     */
    private byte[] appName;
    private byte[] appVersion;
    private byte[] logPath = null;
    private byte[] libPath = null;
    private boolean initialized = false;
    // 记录是否调用过启动接口，用于防止在启动前就被调用了业务逻辑
    private boolean started = false;
    
    private long terminalType = 0;
    private int localSockPort = 0;
    /**
     * Accumulates entries from every init call; copyType2Icons adds and overwrites keys but never
     * removes them.
     */
    private SparseArray<byte[]> type2Icons = new SparseArray<byte[]>();
    /**
     * Set only in initSdk, and every LBS and client-config method uses it, so those methods need
     * an init call to have reached that point first.
     */
    private SharedPreferences prefs;

    private YYSdk sdk;
    
    private NetworkMonitor networkMonitor = null;

    public ProtoManagerImpl() {
        initialized = false;
        appInfo = new SDKParam.AppInfo();
    }

    /**
     * started is cleared even when native init never succeeded, so later sendRequest calls return
     * 0xFF.
     */
    public void deInit() {
        started = false;
        if (!initialized) {
            YLog.info("YYSDK", "deInit error, ProtoSDKMgrImpl is not initialized!!");
            return;
        }
        initialized = false;
        YYSdk.DeInitSDK();
        NativeBridgeHolder.release();

        if (networkMonitor != null) {
            networkMonitor.unregisterReceiver();
        }

        synchronized (this) {
            YLog.info("YYSDK", "ProtoMgrImpl jni deInit");
            loginManager = null;
            sessionManager = null;
            reportManager = null;
            svcManager = null;
            sdk = null;
            networkMonitor = null;
        }
        YLog.info("YYSDK", "protoMgrImp deinit success");
    }
    
    /**
     * Always reports false; the flag argument is ignored.
     */
    public Boolean isFlagSet(int flag){
        return false;
    }
    
    /**
     * Synchronized on this, like the init methods, so concurrent callers get one LoginImp; the
     * other getters below are not synchronized.
     */
    public ILogin getLogin() {
        synchronized (this) {
            if (loginManager == null) {
                loginManager = new LoginImp(this);
            }
            return loginManager;
        }
    }
    
    public ISession getSession() {
        if (sessionManager == null) {
            sessionManager = new DefaultSession(this);
        }
        return sessionManager;
    }
    
    public ReportImpl getReport(){
        if (reportManager == null) {
            reportManager = new ReportImpl(this);
        }
        return reportManager;
    }
    
    public QosReportImpl getQosReport() {
        if (qosReportManager == null)
            qosReportManager = new QosReportImpl(this);
        return qosReportManager;
    }
    
    public ISvc getSvc() {
        if (svcManager == null) {
            svcManager = new SvcManager(this);
        }
        return svcManager;
    }

    @Override
    public byte[] itnaEncode(byte[] data,
            int algorithmCode) {
        // Passes the app name, decoded with the default charset, to the ITNA encoder, so appName
        // must already have been set by an init call.
        return DwItna.execItna(appContext, data, new String(appName), algorithmCode);
    }

    @Override
    public int getIspType() {
        return NetworkMonitor.getIspType(appContext);
    }
    
    @Override
    public void updateNetworkInfo() {
        NetworkMonitor.updateNetworkInfo(appContext);
    }

    @Override
    @TargetApi(9)
    public void saveLbsIp(int netProtocType, byte[] lbsIpList) {
        // Each protocol type gets its own key, e.g. type 1 is stored under "1".
        String prefKey = "" + netProtocType; // 网络协议类型作为KEY
        String data = Base64.encodeToString(lbsIpList, Base64.DEFAULT);
        // apply writes asynchronously and exists from API 9; older releases fall back to the
        // blocking commit.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            YLog.info("YYSDK", "build version " + Build.VERSION.SDK_INT +
                    " apply");
            prefs.edit().putString(prefKey, data).apply();
        }
        else {
            YLog.info("YYSDK", "build version " + Build.VERSION.SDK_INT +
                    " commit");
            prefs.edit().putString(prefKey, data).commit();
        }
    }
    
    @Override
    public byte[] getLbsIp(int netProtocType) {
        YLog.info("YYSDK", "getLbsIp appId=" + netProtocType);
        String prefKey = "" + netProtocType;
        // A missing key decodes the empty default to an empty array rather than null.
        return Base64.decode(prefs.getString(prefKey, ""), Base64.DEFAULT);
    }
    
    @Override
    @TargetApi(9)
    public void saveDynDefaultLbs(byte[] lbsIpList) {
        String data = Base64.encodeToString(lbsIpList, Base64.DEFAULT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            YLog.info("YYSDK", "build version " + Build.VERSION.SDK_INT +
                    " apply");
            prefs.edit().putString("lbsDynDefaultLbs", data).apply();
        }
        else {
            YLog.info("YYSDK", "build version " + Build.VERSION.SDK_INT +
                    " commit");
            prefs.edit().putString("lbsDynDefaultLbs", data).commit();
        }
    }

    @Override
    public byte[] getDynDefaultLbs() {
        byte[] data = Base64.decode(prefs.getString("lbsDynDefaultLbs", ""), Base64.DEFAULT);
        YLog.info("YYSDK", "getDynDefLbs data size=" + data.length);
        return data;
    }
    
    @Override
    @TargetApi(9)
    public void saveClientConfig(byte[] config) {
        String data = Base64.encodeToString(config, Base64.DEFAULT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            YLog.info("YYSDK", "build version " + Build.VERSION.SDK_INT +
                    " apply");
            prefs.edit().putString("clientConfig", data).apply();
        }
        else {
            YLog.info("YYSDK", "build version " + Build.VERSION.SDK_INT +
                    " commit");
            prefs.edit().putString("clientConfig", data).commit();
        }
     }  

    @Override
    public byte[] getClientConfig() {
        return Base64.decode(prefs.getString("clientConfig", ""), Base64.DEFAULT);
    }
    
    /**
     * Returns false without doing any work unless an init method has set started. Otherwise it
     * loads the native library from libPath, or from the app's native library directory when no
     * path was given, and succeeds only if the native layer reports that init succeeded.
     */
    private boolean initSdk(Context context) {
        if (!started) {
            YLog.info("YYSDK", "ProtoMgrImpl::initsdk: sdk has been not started");
            return false;
        }

        if (libPath == null) {
            String nativeLibPath = "";
            try {
                nativeLibPath = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_SHARED_LIBRARY_FILES).nativeLibraryDir;
            } catch (Exception e) {
                YLog.info("YYSDK", "ProtoMgrImpl::initsdk: get libpath failed!");
            }
            // If the lookup failed this stores an empty path, and native init is still attempted
            // with it.
            libPath = nativeLibPath.getBytes();
        }

        // 创建一些持久化的、比较重要的（一定要先创建的）manager
        prefs = context.getSharedPreferences("lbscache", Context.MODE_PRIVATE);
        // The managers are created before native init, but the QoS manager is not, so
        // dispatchPacket drops module 7 until getQosReport has been called.
        loginManager = (LoginImp)getLogin();
        sessionManager = (DefaultSession)getSession();
        reportManager = getReport();
        svcManager = (SvcManager)getSvc();
        sdk = new YYSdk(this);
        if (sdk != null) {
            sdk.init(libPath);
        }

        // On failure initialized stays false and no bridge exists, so sendRequest keeps returning
        // 0xFF, and a later init call will retry.
        if (!sdk.isInit()) {
            YLog.info("YYSDK", "ProtoMgrImpl::initsdk: init jni failed");
            return false;
        }
        
        // The bridge is created only after native init succeeds, so sendRequest never builds a
        // PacketWriter without it.
        NativeBridgeHolder.create();

        initialized = true;
        // Read only after native init, because the port comes from the native layer.
        localSockPort = YYSdk.getLocalSockPort();

        YLog.info("YYSDK", "ProtoMgrImpl::initsdk: init successfully");

        return true;
    }
    
    /**
     * Shared by initWithAppInfo and initWithAppName: it makes sure login and session exist, then
     * sends system info, the stored debug config and the login request, in that order.
     */
    private void sendLoginRequest(SDKParam.AppInfo appInfo,
                                  SDKParam.LoginInfo loginInfo) {
        loginManager = (LoginImp)getLogin();
        sessionManager = (DefaultSession)getSession();

        loginManager.initSystemInfo();

        // 发送存储的调试配置接口信息
        applyStoredDebugConfig();

        sendLoginWithAuth(loginInfo);
    }

    /** A null loginInfo sends no login request. */
    private void sendLoginWithAuth(SDKParam.LoginInfo loginInfo) {
        if (loginInfo != null) {
            LoginRequest.LoginWithAuthReq req = new LoginRequest.LoginWithAuthReq();
            req.mAuthData = loginInfo.mLoginAuthInfo;
            // Each property from the login info is copied by key into the request.
            if (loginInfo.props.size() > 0) {
                for (int index = 0; index < loginInfo.props.size(); index++) {
                    int propKey = loginInfo.props.keyAt(index);
                    req.setProps(propKey, loginInfo.props.get(propKey));
                }
            }
            getLogin().sendRequest(req);
        }
    }

    /** 初始化登录模块后发送传入的调试配置请求 */
    private void sendLoginWithDebugConfig(SDKParam.AppInfo appInfo,
            SDKParam.LoginInfo loginInfo, Map<Byte, LoginRequest.ConfigDbgItem> map) {
        loginManager = (LoginImp)getLogin();
        sessionManager = (DefaultSession)getSession();

        loginManager.initSystemInfo();
        sendDebugConfig(map);

        sendLoginWithAuth(loginInfo);
    }

    private void copyAppInfo() {
        // Copies field references rather than arrays, so appInfo shares the byte arrays and the
        // icon map held by this manager.
        appInfo.appname = appName;
        appInfo.appVer = appVersion;
        appInfo.logPath = logPath;
        appInfo.terminalType = terminalType;
        appInfo.type2Icon = type2Icons;
    }

    /**
     * Synchronized with the other init methods, so only one initialization runs at a time; a
     * second call after success only logs and returns.
     */
    public synchronized void initWithAppInfo(Context context, SDKParam.AppInfo appInfo,
                        SDKParam.LoginInfo loginInfo) {
        // 先标记为已调用启动
        started = true;
        // Once initialized, a repeat call changes nothing, including the login info it was given.
        if (initialized) {
            YLog.info("YYSDK", "ProtoMgrImp::init: with appinfo, system has been inited");
            return;
        }
        
        setAppName(appInfo.appname);
        setAppVersion(appInfo.appVer);
        // Reads type2Icon directly, so the caller must supply a non-null icon map.
        copyType2Icons(appInfo.type2Icon);
        setTerminalType(appInfo.terminalType);
        setLogPath(appInfo.logPath);
        setLibPath(appInfo.libPath);
        copyAppInfo();

        // The context is stored before initSdk so that the network and storage helpers can use it;
        // it is stored even if init fails.
        appContext = context;
        YLog.setLogLevel(appInfo.logLevel);

        if (!initSdk(context)) {
            YLog.info("YYSDK", "ProtoMgrImp::init: with appinfo, init sdk failed");
            return;
        }

        sendLoginRequest(this.appInfo, loginInfo);

        // 在ProtoSDKMgrImp初始化成功后在注册广播
        // 注册网络连接的状态监听广播
        if(networkMonitor == null) {
            // Registered only after a successful init. deInit clears networkMonitor, so a re-init
            // after deInit registers a fresh receiver.
            networkMonitor = new NetworkMonitor(appContext);
            networkMonitor.registerReceiver();
        }

        YLog.info("YYSDK", "ProtoMgrImp::init: with appinfo, successfully: appname:" +
                new String(appInfo.appname) + ", appVer:" +
                new String(appInfo.appVer));
    }

    /** 与initWithAppInfo相同，但使用传入的调试配置项 */
    public synchronized void initWithAppInfoAndDebug(Context context, SDKParam.AppInfo appInfo,
            SDKParam.LoginInfo loginInfo, Map<Byte, LoginRequest.ConfigDbgItem> map){
        // 先标记为已调用启动
        started = true;
        if (initialized) {
            YLog.info("YYSDK", "ProtoMgrImp::init: with appinfo, system has been inited");
            return;
        }

        setAppName(appInfo.appname);
        setAppVersion(appInfo.appVer);
        copyType2Icons(appInfo.type2Icon);
        setTerminalType(appInfo.terminalType);
        setLogPath(appInfo.logPath);
        setLibPath(appInfo.libPath);
        copyAppInfo();

        appContext = context;
        YLog.setLogLevel(appInfo.logLevel);

        if (!initSdk(context)) {
            YLog.info("YYSDK", "ProtoMgrImp::init: with appinfo, init sdk failed");
            return;
        }

        // Unlike initWithAppInfo, this skips the stored debug configuration and sends the passed
        // map instead.
        sendLoginWithDebugConfig(this.appInfo, loginInfo, map);
        // 在ProtoSDKMgrImp初始化成功后在注册广播
        // 注册网络连接的状态监听广播
        if(networkMonitor == null) {
            networkMonitor = new NetworkMonitor(appContext);
            networkMonitor.registerReceiver();
        }
        YLog.info("YYSDK", "ProtoMgrImp::init: with appinfo, successfully: appname:" +
                new String(appInfo.appname) + ", appVer:" +
                new String(appInfo.appVer));
    }

    /**
     * Takes name, version, log path and terminal type directly, leaves the library path and icons
     * unchanged, and does not set the log level; verInt is only logged.
     */
    public synchronized void initWithAppName(Context context, byte[] appname,
            byte[] appVer, int verInt, byte[] logPath, long terminalType, SDKParam.LoginInfo loginInfo) {
        // 先标记为已调用启动
        started = true;
        // 如果已初始化，则直接返回
        if (initialized) {
            YLog.info("YYSDK", "ProtoMgrImp::init: with appname, system has been inited");
            return;
        }

        setAppName(appname);
        setAppVersion(appVer);
        setTerminalType(terminalType);
        setLogPath(logPath);
        copyAppInfo();

        appContext = context;
        if (!initSdk(context)) {
            YLog.info("YYSDK", "ProtoMgrImp::init: with appname, init sdk failed");
            return;
        }

        sendLoginRequest(this.appInfo, loginInfo);

        // 在ProtoSDKMgrImp初始化成功后在注册广播
        // 注册网络连接的状态监听广播
        if (networkMonitor == null) {
            networkMonitor = new NetworkMonitor(appContext);
            networkMonitor.registerReceiver();
        }

        YLog.info("YYSDK",
                "ProtoMgrImp::init: with appinfo, appname: appname:" + new String(appname)
                        + ", appVer:" + new String(appVer) + ", verInt:" + verInt);
    }

    public Context getContext(){
        return appContext;
    }
    
    /**
     * Return codes: 0xFF before start or before native init succeeds, -1 for a null or placeholder
     * request, 2 when marshalling throws, and otherwise whatever the native send returns.
     */
    public int sendRequest(RequestBase request) {
        // 启动检查：在启动前，即使消息合法，底层也不一定能处理了
        if (!started) {
            return 0xFF;
        }

        // This check comes before the initialized check, so an invalid request returns -1 even
        // while native init is pending.
        if (request == null || request.modType() == 10001 ||
                request.reqType() == -1) {
            return -1;
        }

        if (!initialized) {
            return 0xFF;
        }

        byte[] dest = null;
        try {
            // The writer starts at 4096 bytes and uses the bridge created by initSdk; HPmarshall
            // fills the header and body, and finish is called only after the bytes have been
            // produced.
            PacketWriter pw = new PacketWriter(4096, NativeBridgeHolder.get());
            dest = request.HPmarshall(pw);
            pw.finish();
        } catch (Exception e) {
            YLog.info("yysdk", "=====exception e=" + e.toString() + " reqType=" + request.reqType() + " modtype=" + request.modType());
            return 2;
        }

        return YYSdk.sendRequest(request.modType(), request.reqType(), dest);
    }
    
    @Override
    public void dispatchPacket(int modType, int reqType, byte[] rawData) {
        // Packets for the placeholder module are ignored before routing.
        if (modType == 10001) {
            return;
        }

        // Module 0 goes to login, 1 to session, 3 to report, 4 to service and 7 to QoS; a packet
        // whose manager is still null, or for any other module, is dropped.
        if (loginManager != null && modType == 0) {
            loginManager.onLoginData(modType,reqType, rawData);
        } else if (sessionManager != null && modType == 1) {
            sessionManager.dispatchSvc(modType, reqType, rawData);
        } else if (reportManager != null && modType == 3){
            reportManager.dispatch(modType, reqType, rawData);
        } else if (svcManager != null && modType == 4){
            svcManager.onPacket(modType, reqType, rawData);
        } else if (qosReportManager != null && modType == 7) {
            qosReportManager.dispatch(modType, reqType, rawData);
        }
    }
    
    public byte[] getAppName() {
        return appName;
    }
    
    /**
     * Copies the bytes so that later changes to the caller's array do not affect the stored name.
     */
    void setAppName(byte[] name) {
        if (name != null && name.length > 0) {
            appName = new byte[name.length];
            System.arraycopy(name, 0, appName, 0, name.length);
        }
    }

    void setTerminalType(long type) {
        terminalType = type;
    }

    public long getTerminalType() {
        return this.terminalType;
    }
    
    void setLogPath(byte[] path) {
        if (path != null && path.length > 0) {
            logPath = new byte[path.length];
            System.arraycopy(path, 0, logPath, 0, path.length);
        }
    }

    public byte[] getLogPath() {
        return logPath;
    }

    void setLibPath(byte[] path) {
        if (path != null && path.length > 0) {
            libPath = new byte[path.length];
            System.arraycopy(path, 0, libPath, 0, path.length);
        }
    }

    public byte[] getAppVersion() {
        return appVersion;
    }
    
    void setAppVersion(byte[] name) {
        if (name != null && name.length > 0) {
            appVersion = new byte[name.length];
            System.arraycopy(name, 0, appVersion, 0, name.length);
        }
    }

    public SparseArray<byte[]> getType2Icons() {
        return type2Icons;
    }
    
    /**
     * Null icon values are skipped; the byte arrays themselves are stored by reference, not
     * copied.
     */
    private void copyType2Icons(SparseArray<byte[]> otherArray) {
        for (int k = 0; k < otherArray.size(); ++k) {
            Integer key = otherArray.keyAt(k);
            if (otherArray.get(key) != null) {
                type2Icons.put(key, otherArray.get(key));
            }
        }
    }
    
    /**
     * Map keys 1 and 2 are passed as modes 1 and 2 to configSignalAp, each with the item's IP and
     * port strings as bytes; a null map sends nothing.
     */
    private void sendDebugConfig(Map<Byte, LoginRequest.ConfigDbgItem> itemMap){
        if(itemMap == null){
            YLog.info("YYSDK", "send set ConfigDbgAPReq mode " + 0);
            return;
        }
        LoginRequest.ConfigDbgAPReq req = new LoginRequest.ConfigDbgAPReq();
        LoginRequest.ConfigDbgItem item = itemMap.get((byte)1);
        if(item != null){
            req.configSignalAp((byte)1, item.mIP.getBytes(), item.mPort.getBytes());
        }
        item = itemMap.get((byte)2);
        if(item != null){
            req.configSignalAp((byte)2, item.mIP.getBytes(), item.mPort.getBytes());
        }
        YLog.info("YYSDK", "send set ConfigDbgAPReq mode " 
            + (int) req.mDbgMode + " signal ip " + new String(req.mSignalApIp) + "signal port " + new String(req.mSignalApPort) 
            + " svc ip " + new String(req.mSvcApIp) + "svc port " + new String(req.mSvcApPort));
        getLogin().sendRequest(req);
    }
    
    private void applyStoredDebugConfig(){
        // The stored text holds one entry per line, each split on colons. A name containing signal
        // or svc takes its second and third fields as IP and port for mode 1 or 2, and a debug
        // entry whose second field contains 1 turns debug state on.
        String configString = DebugConfigStore.load();
        // An empty stored string means there is no debug configuration, so no request is sent.
        if(configString.equals("")){
            return;
        }
        String splits[] = configString.split("\n");
        LoginRequest.ConfigDbgAPReq req = new LoginRequest.ConfigDbgAPReq();
        for(String split : splits){
            String subSplits[] = split.split(":");
            if(subSplits[0].contains("signal")){
                req.configSignalAp((byte)1, subSplits[1].getBytes(), subSplits[2].getBytes());
            }
            if(subSplits[0].contains("svc")){
                req.configSignalAp((byte)2, subSplits[1].getBytes(), subSplits[2].getBytes());
            }
            if(subSplits[0].contains("debug")){
                if(subSplits[1].contains("1")){
                    req.setDebugState(true);
                }
            }
        }
        YLog.info("YYSDK", "send ConfigDbgAPReq mode " 
                + (int) req.mDbgMode + " signal ip " + new String(req.mSignalApIp) + "signal port " + new String(req.mSignalApPort) 
                + " svc ip " + new String(req.mSvcApIp) + "svc port " + new String(req.mSvcApPort));
        getLogin().sendRequest(req);
    }

    /**
     * Stays 0 until the first successful native init; deInit does not reset it.
     */
    public int getLocalSockPort() {
        return localSockPort;
    }
}
