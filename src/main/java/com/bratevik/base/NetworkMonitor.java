/*
 * Turns Android connectivity state into status requests for the login module. On each connectivity
 * broadcast, and whenever updateNetworkInfo is called directly, it sends a NetworkStatusReq coded
 * 1 for mobile, 0 for Wi-Fi or 2 for no usable network. Static helpers map the active network to a
 * type byte and the mobile radio to a numeric code, read the Wi-Fi SSID, and classify the SIM
 * operator. The static wifiState, simState, ispType and simOperator fields keep the last seen
 * values so getIspType logs only when they change, and all instances share them.
 */
package com.bratevik.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.LoginRequest;
import com.bratevik.utils.YLog;

/**
 * 监听网络切换情况，发消息通知到jni层
 */
public class NetworkMonitor {
    private static final String TAG = NetworkMonitor.class.getName();

    /**
     * Last values seen by getIspType, compared on each call so that a log line is written only
     * when something changed.
     */
    private static int wifiState = 0;
    private static int simState = 0;
    private static int ispType = 0;
    private static String simOperator = "";
    /**
     * Written by updateNetworkInfo on each call; the other methods use their own locals.
     */
    private static ConnectivityManager connectivityManager;
    private static NetworkInfo activeNetworkInfo;

    
    // 应用Context
    private Context context;

    // 监听网络切换事件的广播接收器
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            YLog.info("YYSDK",
                    "morgan NetworkStateService onReceive pid "
                            + Thread.currentThread().getId());
            // Each matching broadcast re-reads the active network through updateNetworkInfo
            // instead of using the intent's extras.
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                YLog.info(TAG, "current network connectivity action");
                NetworkMonitor.updateNetworkInfo(context);
            }
        }
    };

    /**
     * Holds the context used to register and unregister the receiver; both calls must go through
     * this same instance.
     */
    public NetworkMonitor(Context context) {
        this.context = context;
    }

    /**
     * 获取当前网络信息，并通知jni层
     */
    public static void updateNetworkInfo(Context context) {
        YLog.info(TAG, "updateNetInfo");
        // A null context returns before any request is sent.
        if (context == null) {
            return;
        }
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // 通知jni信息
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            int type = activeNetworkInfo.getType();
            // 2G/3G/4G
            switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                LoginRequest.NetworkStatusReq req = new LoginRequest.NetworkStatusReq(1);
                // The mobile request also carries the radio sub-type code from
                // getMobileNetworkType, which is 0 when the type is not recognised.
                req.mTelNetType = getMobileNetworkType(context);
                IProtoMgr.instance().getLogin().sendRequest(req);
                break;
            // wifi
            case ConnectivityManager.TYPE_WIFI:
                req = new LoginRequest.NetworkStatusReq(0);
                String ssid = getWifiSsid(context);
                // The SSID is sent as bytes in the platform default charset; a null SSID leaves
                // the field null.
                req.mWiFiSsid = (ssid == null) ? null : ssid.getBytes();
                IProtoMgr.instance().getLogin().sendRequest(req);
                YLog.info("YYSDK", "current network wifi ssid="
                        + ((req.mWiFiSsid == null) ? "null" : new String(
                                req.mWiFiSsid)));
                break;
            }
            YLog.info(TAG, "current network: " + activeNetworkInfo.getTypeName());
        } else {
            // 无可用网络的情况
            YLog.info(TAG, "current network No usable network!!");
            // Covers both having no active network and having one that is present but not
            // available.
            LoginRequest.NetworkStatusReq req = new LoginRequest.NetworkStatusReq(2);
            IProtoMgr.instance().getLogin().sendRequest(req);
           
        }
    }

    /**
     * 获取当前网络类型
     */
    public static byte getNetworkTypeByte(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // 0x7F stays as the result when a network is available but is neither mobile nor Wi-Fi;
        // otherwise 1 means mobile, 0 Wi-Fi and 2 none.
        byte type = (byte) 0x7F;
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            int t = activeNetworkInfo.getType();
            switch (t) {
            case ConnectivityManager.TYPE_MOBILE:
                type = 1;
                break;
            case ConnectivityManager.TYPE_WIFI:
                type = 0;
                break;
            }
        } else {
            type = 2;
        }
        return type;
    }

    /**
     * 获取移动网络类型
     */
    public static int getMobileNetworkType(Context context) {
        // Any radio type not listed below, including unknown, returns 0; e.g. LTE yields 13 and
        // UMTS yields 3.
        int type = 0;
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = manager.getNetworkType();
        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            type = 7;
            break;
        case TelephonyManager.NETWORK_TYPE_CDMA:
            type = 4;
            break;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            type = 2;
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            type = 5;
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            type = 6;
            break;
        case TelephonyManager.NETWORK_TYPE_GPRS:
            type = 1;
            break;
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            type = 8;
            break;
        case TelephonyManager.NETWORK_TYPE_HSPA:
            type = 10;
            break;
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            type = 9;
            break;
        case TelephonyManager.NETWORK_TYPE_UMTS:
            type = 3;
            break;
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            type = 14;
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
            type = 12;
            break;
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            type = 15;
            break;
        case TelephonyManager.NETWORK_TYPE_IDEN:
            type = 11;
            break;
        case TelephonyManager.NETWORK_TYPE_LTE:
            type = 13;
            break;
        }
        return type;
    }

    public static String getWifiSsid(Context context) {
        try {
            // Any exception, a missing WifiManager or missing connection info yields null, which
            // updateNetworkInfo forwards as a null SSID.
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    // Returned exactly as the platform reports it, without stripping any
                    // surrounding quotes.
                    return info.getSSID();
                }
            }
        } catch (Exception e) {
            YLog.info("YYSDK",
                    "getWiFiSsid exception, message=" + e.toString());
        }
        return null;
    }

    /**
     * 注册网络切换的监听
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // From here on each connectivity change reaches onReceive until unregisterReceiver is
        // called on this same monitor.
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 移除网络切换的监听
     */
    public void unregisterReceiver() {
        // Android throws IllegalArgumentException if this receiver is not currently registered, so
        // call this only after registerReceiver.
        context.unregisterReceiver(receiver);
    }

    /**
     * Returns 0 while Wi-Fi is enabled, when the SIM is not ready, for an unlisted operator code
     * or on any exception; otherwise it returns 32, 2 or 1 depending on the operator code.
     */
    public static int getIspType(Context context) {
        int isp = 0;
        int simState = 0;
        String simOperator = "";
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                int wifiState = wifiManager.getWifiState();
                // Wi-Fi being enabled takes precedence even when a SIM is ready, so the operator
                // is not read at all.
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    if (NetworkMonitor.wifiState != wifiState) {
                        YLog.info("YYSDK",
                                "YYSdkService::getISPType: wifiState:"
                                        + wifiState);
                        NetworkMonitor.wifiState = wifiState;
                    }
                    return 0;
                }
            }
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            simOperator = telephonyManager.getSimOperator();
            simState = telephonyManager.getSimState();
            if (simState == TelephonyManager.SIM_STATE_READY) {
                if (simOperator.equals("46000") || simOperator.equals("46002")
                        || simOperator.equals("46007")
                        || simOperator.equals("46020")) {
                    // 2 << 4 equals 32, which keeps this group apart from the values 2 and 1
                    // below.
                    isp = 2 << 4;
                } else if (simOperator.equals("46001")
                        || simOperator.equals("46006")) {
                    isp = 2;
                } else if (simOperator.equals("46003")
                        || simOperator.equals("46005")) {
                    isp = 1;
                }
            }
            // The static copies are updated only here, so a log line appears once per change, e.g.
            // when the SIM goes from absent to ready.
            if (NetworkMonitor.simState != simState
                    || !TextUtils.equals(NetworkMonitor.simOperator, simOperator)
                    || NetworkMonitor.ispType != isp) {
                YLog.info("YYSDK", "YYSdkService::getISPType: state:" + simState
                        + ", op:" + simOperator + ", isp:" + isp);
                NetworkMonitor.simState = simState;
                NetworkMonitor.simOperator = simOperator;
                NetworkMonitor.ispType = isp;
            }
        } catch (Exception e) {
            YLog.info("YYSDK",
                    "YYSdkService::getISPType: Exception:" + e.getMessage());
            // On an exception the cached statics stay as they were and the caller gets 0.
            isp = 0;
        }
        return isp;
    }
}
