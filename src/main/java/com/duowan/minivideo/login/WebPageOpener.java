package com.duowan.minivideo.login;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.util.log.MLog;

/**
 * Web view opener
 */
public class WebPageOpener {
    /**
     * A null activity is only logged. Otherwise the URL goes to the app's host setting, is
     * converted to https and routed with a fixed feature value.
     */
    public static void openWebPage(Activity activity, String url) {
        if (activity == null) {
            MLog.warn("toJSSupportedWebView", "context is null");
            return;
        }
        String httpsUrl = HttpsParser.convertToHttps(EnvUriSetting.toCustomHost(url));
        ARouter.getInstance().build("/Web/Features/").withString("yyweburl", httpsUrl).withInt("webviewFeature", 0x11).navigation();
    }
}
