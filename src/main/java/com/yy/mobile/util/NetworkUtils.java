/*
 * Answers questions about connectivity and the device's network identity. Connection state comes
 * from ConnectivityManager's active NetworkInfo through getActiveNetworkInfo, which falls back to
 * the context stored by init when the caller passes null, so init must run first for such callers.
 * getNetworkType sorts that info into the NET_ constants, and getNetworkName turns them into
 * labels. Availability checks go to NetworkUtil, and the operator, MAC and local IP lookups catch
 * any Throwable and give empty strings instead.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.duowan.basesdk.util.NetworkUtil;
import com.yy.mobile.util.log.MLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络状态工具
 */
public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    /**
     * NET_INVALID means no connection, or a transport that is neither Wi-Fi nor mobile.
     */
    public static final int NET_INVALID = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;

    /**
     * Application context set by init; only getActiveNetworkInfo falls back to it.
     */
    private static Context sContext;

    public static void init(Context context) {
        // The application context is stored instead of the argument, so a passed Activity is not
        // held beyond its lifetime.
        sContext = context == null ? null : context.getApplicationContext();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            context = sContext;
        }
        if (context == null) {
            return null;
        }
        try {
            // Any Throwable, such as a SecurityException when the network-state permission is
            // missing, is logged and treated as no network.
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable t) {
            MLog.error(TAG, "error on getActiveNetworkInfo " + t);
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isNetworkStrictlyAvailable(Context context) {
        return NetworkUtil.isNetworkStrictlyAvailable(context);
    }

    public static boolean isWifiActive(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // isConnected is required as well as the type, so a Wi-Fi network that is still connecting
        // reports false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前连接走的是移动数据（流量）
     */
    public static boolean isTrafficActive(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * NET_INVALID / NET_WIFI / NET_2G / NET_3G / NET_4G
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NET_INVALID;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // Other transports, such as Ethernet or Bluetooth, are reported as NET_INVALID even when
        // connected.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_INVALID;
        }
        // LTE and NR both report NET_4G, and any subtype not listed, including unknown values,
        // falls to NET_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_4G;
            default:
                return NET_3G;
        }
    }

    /**
     * "wifi" / "2g" / "3g" / "4g" / "unknown"
     */
    public static String getNetworkName(Context context) {
        // Every value outside the four connected types, NET_INVALID included, becomes "unknown".
        switch (getNetworkType(context)) {
            case NET_WIFI:
                return "wifi";
            case NET_2G:
                return "2g";
            case NET_3G:
                return "3g";
            case NET_4G:
                return "4g";
            default:
                return "unknown";
        }
    }

    /**
     * SIM 运营商编码（MCC+MNC），取不到返回 ""
     */
    public static String getOperator(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null TelephonyManager and a null operator both end up as "".
            String operator = tm == null ? null : tm.getSimOperator();
            return operator == null ? "" : operator;
        } catch (Throwable t) {
            MLog.error(TAG, "getOperator error " + t);
        }
        return "";
    }

    /**
     * WiFi 网卡 MAC，取不到返回 ""
     */
    public static String getWifiMacAddr(Context context) {
        if (context == null) {
            return "";
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // Each missing step (manager, connection info or MAC) short-circuits to null, which
            // becomes "".
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable t) {
            MLog.error(TAG, "getWifiMacAddr error " + t);
        }
        return "";
    }

    /**
     * 本机当前使用的 IP 信息，用于请求出错时的日志
     */
    public static IpDnsInfo getIpDnsInfo() {
        IpDnsInfo info = new IpDnsInfo();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // The inner break leaves only the address loop, so the ip check here is what ends the
            // outer loop; the first non-loopback IPv4 address of the first interface that has one
            // wins.
            while (interfaces != null && interfaces.hasMoreElements() && info.ip.length() == 0) {
                NetworkInterface ni = interfaces.nextElement();
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Loopback and IPv6 addresses are skipped, so an interface with only those
                    // leaves ip empty and the scan moves on.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        info.ip = address.getHostAddress();
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Errors are logged, and the info object is still returned, never null.
            MLog.error(TAG, "getIpDnsInfo error " + t);
        }
        return info;
    }

    public static class IpDnsInfo {
        private String ip = "";

        /**
         * 本机非回环 IPv4 地址，取不到为 ""
         */
        public String getIp() {
            return ip;
        }
    }
}
