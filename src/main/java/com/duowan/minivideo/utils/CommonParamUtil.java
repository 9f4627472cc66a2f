/*
 * Forwards to the shared params module, so app code gets the common request parameters and the
 * device model from one place.
 */
package com.duowan.minivideo.utils;

import com.yy.mobile.http.RequestParam;

/**
 * Common query parameters of the app's HTTP requests (version, app id, device, uid when signed in).
 */
public class CommonParamUtil {

    public static RequestParam buildParams() {
        return com.duowan.share.params.CommonParamUtil.getCommonParams();
    }

    public static String getDeviceModel() {
        return com.duowan.share.params.CommonParamUtil.getDeviceModel();
    }
}
