package com.duowan.baseapi.uriprovider;

import android.util.Log;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.pref.CommonPref;

/**
 * Application environment.
 */
@DontProguardClass
public enum EnvUriSetting {
    /**
     * Order matters: the stored preference is an ordinal into values(), so Dev is 0, Product 1 and
     * Test 2.
     */
    Dev, Product, Test;

    /**
     * Set on the shared constant, so every user of it sees the change. These are null until set.
     */
    private String mIdxDomain;
    private String mDataDomain;

    public static final String URI_APP_TYPE_YY = "mobyy";
    public static final String URI_APP_TYPE_MELON = "melon";
    public static final String URI_APP_TYPE_WEREWOLF = "lrs";
    private static String sUriAppType;

    /**
     * A stored choice counts only in debuggable builds. A missing key reads -1, and that or any
     * out-of-range value falls back to Product.
     */
    public static EnvUriSetting getUriSetting() {
        if (BasicConfig.getInstance().isDebuggable()) {
            int ordinal = CommonPref.instance().getInt(PrefKeys.PREF_URI_SETTING, -1);
            Log.e("Env", "getUriSetting ordinal=" + ordinal);
            if (ordinal > -1 && ordinal < EnvUriSetting.values().length) {
                Log.e("Env", "getUriSetting =" + EnvUriSetting.values()[ordinal]);
                return EnvUriSetting.values()[ordinal];
            }
        }

        Log.e("Env", "getSvcSetting =" + Product);
        return Product;
    }

    /**
     * host[:port] that every server URL goes to instead of its own host, from System property
     * env.uri.host (a local server); null when not set.
     */
    public static String getCustomHost() {
        return System.getProperty("env.uri.host");
    }

    /**
     * An http(s) URL with its scheme and host replaced by http:// and the custom host; any other
     * text, or any URL when there is no custom host, stays as it is.
     */
    public static String toCustomHost(String url) {
        String host = getCustomHost();
        if (host == null || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return "http://" + host + url.substring(end);
    }

    public String getIdxDomain() {
        return mIdxDomain;
    }

    public void setIdxDomain(String idxDomain) {
        this.mIdxDomain = idxDomain;
    }

    public String getDataDomain() {
        return mDataDomain;
    }

    public void setDataDomain(String dataDomain) {
        this.mDataDomain = dataDomain;
    }

    public static String getUriAppType() {
        return sUriAppType;
    }

    public static void setUriAppType(String uriAppType) {
        sUriAppType = uriAppType;
    }
}
