/*
 * Builds the address of the password page. When the user is signed in it points to a
 * change-password page carrying a one-time ticket and the user id; otherwise it points to a
 * forgot-password page. Both forms carry device data, and the finished string is passed through
 * EnvUriSetting.toCustomHost.
 */
package com.duowan.basesdk;

import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.basesdk.account.AccountUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.udbauth.AuthSDK;

public class PwdUrlBuilder {
    public static String getPwdUrl() {
        StringBuffer url;

        if (AccountUtils.isSignedIn()) {
            url = new StringBuffer("https://account.example/p/pwd/chg/m/indexv2.do");
            url.append("?");
            url.append("appid=YOUR_APP_ID");
            url.append("&action=1");
            // If AuthSDK has not finished initialising, the ticket is left empty and getOTP is not
            // called.
            url.append("&ticket=" + (AuthSDK.initOK() ? AuthSDK.getOTP("YOUR_APP_ID") : ""));
            url.append("&ticketType=2");
            url.append("&yyuid=" + AccountUtils.getUid());
            // Device data follows the same rule, so before initialisation the parameter ends with
            // an empty value.
            url.append("&deviceData=" + (AuthSDK.initOK() ? AuthSDK.getDeviceData() : ""));
        } else {
            url = new StringBuffer("https://account.example/p/pwd/fgt/mnew/indexv2.do");
            url.append("?");
            url.append("appid=YOUR_APP_ID");
            url.append("&action=1");
            url.append("&deviceData=" + (AuthSDK.initOK() ? AuthSDK.getDeviceData() : ""));
        }

        // The query carries the one-time ticket and device data, so only the base is logged
        MLog.info("SafeCenterActivity", "FindOrModifyPwd url : " + url.substring(0, url.indexOf("?")));
        return EnvUriSetting.toCustomHost(url.toString());
    }
}
