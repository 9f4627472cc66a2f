/*
 * Supplies the device IMEI. It delegates to a TelephonyApi when one is set and otherwise uses its
 * own cached lookup, loadImei. That lookup prefers a value stored in AppPrefs. Without one, it
 * reads TelephonyManager directly and stores any non-null result. With one, it returns the stored
 * value and starts a single background refresh.
 */
package com.duowan.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.duowan.basesdk.prefs.AppPrefs;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;

public class TelephonyUtils2 {

    private static volatile String cachedImsi = null;
    private static int imsiRetryCount = 0;
    private static volatile boolean imsiLoaded = false;

    private static volatile String cachedImei = null;
    private static int imeiRetryCount = 0;
    private static volatile boolean imeiRefreshStarted = false;

    public interface TelephonyApi {
        String getImei(Context context);
    }

    private static TelephonyApi telephonyApi;

    private static String readImsi(Context context) {
        String imsi = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                imsi = telephonyManager.getSubscriberId();
            }
        } catch (Throwable e) {
            MLog.error("getImsi", "getIMSI e occurs : " + e);
        }
        return imsi;
    }

    private static String readImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if(tm != null)
                imei = tm.getDeviceId();

            // A blank IMEI, an all-zero IMEI or that one fixed IMEI becomes an empty string rather
            // than null. That empty string still gets stored, which stops further direct reads.
            if (imei != null && (BlankUtil.isBlank(imei) || imei.matches("0+") || imei.equals("004999010640000"))) {
                imei = "";
            }
        } catch (Exception e) {
            MLog.error("getImei", "getIMeI e occurs : " + e);
        }
        return imei;
    }


    public static String getImei(Context context) {
        String imei;
        if (telephonyApi != null) {
            imei = telephonyApi.getImei(context);
        } else {
            MLog.error("TelephonyUtils", "TelephonyApi not set before get imei");
            imei = loadImei(context);
        }

        // Callers never receive null; a null from either source becomes an empty string.
        return imei == null ? "" : imei;
    }


    private static String loadImei(final Context context) {
        // After three calls that found nothing stored, the in-memory value is returned without
        // touching prefs or the telephony service. A retry only counts when no stored value
        // exists.
        if (imeiRetryCount >= 3) {
            return cachedImei == null? "" : cachedImei;
        }

        // Each call below the retry limit reads the stored value from AppPrefs first, and that
        // value takes precedence.
        cachedImei = AppPrefs.getInstance().getString("common_sharedpref_imei", null);
        if (null == cachedImei) {
            imeiRetryCount++;

            cachedImei = readImei(context);
            if (null != cachedImei) {
                AppPrefs.getInstance().storeString("common_sharedpref_imei", cachedImei);
            }
            return cachedImei == null? "" : cachedImei;
        }

        // Once a stored value exists, only the first such call starts a background re-read. Later
        // calls return the current cached value, which the refresh overwrites and stores again
        // when it gets a non-null IMEI.
        if (!imeiRefreshStarted) {
            imeiRefreshStarted = true;
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String imei = readImei(context);
                    if (null != imei) {
                        cachedImei = imei;
                        AppPrefs.getInstance().storeString("common_sharedpref_imei", cachedImei);
                    }
                }
            }, 0);
        }
        return cachedImei;
    }
}
