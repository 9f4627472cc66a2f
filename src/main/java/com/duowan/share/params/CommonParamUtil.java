/*
 * Builds a RequestParam with the app version, a fixed compAppid, the device IMEI and model, and
 * the uid when signed in, taking device details from a single, lazily created static DeviceInfo.
 */
package com.duowan.share.params;

import android.os.Build;
import android.text.TextUtils;

import com.duowan.basesdk.account.AccountUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

public class CommonParamUtil {

    private static DeviceInfo deviceInfo;

    public static RequestParam getCommonParams() {
        RequestParam params = new DefaultRequestParam();
        // Any failure stops the filling and is only logged, so the caller gets back the parameters
        // added up to that point.
        try {
            if(deviceInfo == null) {
                deviceInfo = new DeviceInfo();
            }

            String curVersion = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
            params.put("version", curVersion);
            params.put("compAppid", "yym115and");
            params.put("imei", deviceInfo.getImei());
            params.put("machine", deviceInfo.getModel());
            if (AccountUtils.isSignedIn()) {
                params.put("uid", String.valueOf(AccountUtils.getUid()));
            }
        } catch (Throwable e) {
            MLog.error("CommonParamUtil", "[dev] getAuthCore null");
        }
        return params;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }


    /**
     * Each getter caches its value the first time it is non-empty; an empty or null result is
     * fetched again on the next call.
     */
    private static class DeviceInfo {
        private String model;
        private String imei;

        public String getModel() {
            if(TextUtils.isEmpty(model)) {
                model = getDeviceModel();
            }
            return model;
        }

        public String getImei() {
            if(TextUtils.isEmpty(imei)) {
                imei = TelephonyUtils.getImei(BasicConfig.getInstance().getAppContext());
            }
            return imei;
        }
    }
}
