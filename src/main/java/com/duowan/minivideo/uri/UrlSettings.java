/*
 * Keeps the app's server endpoints as public mutable static strings that other code reads
 * directly. The initializers give Product values when the class loads, and init overwrites them
 * for Dev, Product or Test. Most URLs are built from the chosen environment's data or idx domain.
 * The rest use fixed hosts that differ per environment, except two that never change. Readers see
 * whatever was assigned last, so init must run before URLs are read for any environment other than
 * Product.
 */
package com.duowan.minivideo.uri;

import android.util.Log;

import com.duowan.baseapi.uriprovider.EnvUriSetting;

public class UrlSettings {
    /**
     * dataBaseUrl and dataHostUrl always hold the same value, the data domain with an http scheme.
     */
    public static String dataBaseUrl = "http://" + EnvUriSetting.Product.getDataDomain();
    /**
     * Derived from dataBaseUrl only at class load; after a switch it is recomputed by init, not by
     * the setter methods.
     */
    public static String linkPluginsUrl = dataBaseUrl + "/link/plugins";
    public static String navsUrl = "http://" + EnvUriSetting.Product.getIdxDomain() + "/" + EnvUriSetting.getUriAppType() + "/navs";
    public static String switchInfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/switch/info?typeKey=idx";
    public static String idxBaseUrl = "http://" + EnvUriSetting.Product.getIdxDomain();
    public static String dataHostUrl = "http://" + EnvUriSetting.Product.getDataDomain();
    /**
     * Fixed host rather than an EnvUriSetting domain; each setter assigns its own variant.
     */
    public static String staticBaseUrl = "http://d.3g.videoapp.example";

    public static String previewInfoListUrl = "http://" + EnvUriSetting.Product.getIdxDomain() + "/previewV2/infoList";
    /**
     * The trailing slash lets callers append a path segment directly.
     */
    public static String previewV2Url = "http://" + EnvUriSetting.Product.getDataDomain() + "/mob/preview/v2/";
    public static String topicInfoListUrl = "http://" + EnvUriSetting.Product.getIdxDomain() + "/topic/infoList";
    public static String topicDataUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/mob/v2/topic/data";
    /**
     * Ends in "share_", so callers complete the URL by appending a suffix.
     */
    public static String topicShareUrl = "http://w.3g.videoapp.example/s/topicv2/share_";

    public static String resourceBizUrl = "http://" + EnvUriSetting.Product.getIdxDomain() + "/resource/biz";

    public static String areaJsonUrl = "http://res.3g.videoapp.example/config/m/android/area.json";
    public static String idxJsonUrl = "http://res.3g.videoapp.example/config/m/android/idx.json";

    /**
     * Ends with "?" so query parameters can be appended directly.
     */
    public static String liveAnchorUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/channel/v2/liveAnchor?";

    public static String copingExtendedIconUrl = "http://" + EnvUriSetting.Product.getIdxDomain() + "/coping/extendedIcon";

    /**
     * These two are never reassigned by any setter, so they stay the same in every environment.
     */
    public static String schoolOfficialListUrl = "http://aq.videoapp.example/p/school/officialList.do";
    public static String authApplyCapableUrl = "http://order.videoapp.example/order/mobile/getAuthApplyCapable.action";

    /**
     * Trailing slash, like previewV2Url, for appending a path segment.
     */
    public static String playAssembleUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/play/assemble/";

    /**
     * The only URL in this class that uses https; its host changes per environment.
     */
    public static String anchorInfoUrl = "https://web.videoapp.example/livePlay/anchor-info.html";

    /**
     * Values other than Dev, Product and Test leave every field unchanged except linkPluginsUrl,
     * which is recomputed from the current dataBaseUrl anyway. The log call is at error level, so
     * it appears even when lower log levels are filtered.
     */
    public static void init(EnvUriSetting env) {
        Log.e("UrlSettings", "init enr=" + env);
        if (env == EnvUriSetting.Dev) {
            setDevUrls();
        } else if (env == EnvUriSetting.Product) {
            setProductUrls();
        } else if (env == EnvUriSetting.Test) {
            setTestUrls();
        }
        // None of the setters touch linkPluginsUrl, so without this line it would keep the Product
        // data domain after switching to Dev or Test.
        linkPluginsUrl = dataBaseUrl + "/link/plugins";
    }

    /**
     * Calling this directly, rather than through init, leaves linkPluginsUrl on the previous
     * environment's data domain.
     */
    public static void setDevUrls() {
        dataBaseUrl = "http://" + EnvUriSetting.Dev.getDataDomain();
        navsUrl = "http://" + EnvUriSetting.Dev.getIdxDomain() + "/" + EnvUriSetting.getUriAppType() + "/navs";
        switchInfoUrl = "http://" + EnvUriSetting.Dev.getDataDomain() + "/switch/info?typeKey=idx";
        idxBaseUrl = "http://" + EnvUriSetting.Dev.getIdxDomain();
        dataHostUrl = "http://" + EnvUriSetting.Dev.getDataDomain();

        staticBaseUrl = "http://ddev.3g.videoapp.example";

        previewInfoListUrl = "http://" + EnvUriSetting.Dev.getIdxDomain() + "/previewV2/infoList";
        previewV2Url = "http://" + EnvUriSetting.Dev.getDataDomain() + "/mob/preview/v2/";
        topicInfoListUrl = "http://" + EnvUriSetting.Dev.getIdxDomain() + "/topic/infoList";
        topicDataUrl = "http://" + EnvUriSetting.Dev.getDataDomain() + "/mob/v2/topic/data";
        topicShareUrl = "http://wdev.3g.videoapp.example/s/topicv2/share_";

        resourceBizUrl = "http://" + EnvUriSetting.Dev.getIdxDomain() + "/resource/biz";

        areaJsonUrl = "http://resdev.3g.videoapp.example/config/m/android/area.json";
        idxJsonUrl = "http://resdev.3g.videoapp.example/config/m/android/idx.json";

        liveAnchorUrl = "http://" + EnvUriSetting.Dev.getDataDomain() + "/channel/v2/liveAnchor?";

        copingExtendedIconUrl = "http://" + EnvUriSetting.Dev.getIdxDomain() + "/coping/extendedIcon";

        playAssembleUrl = "http://" + EnvUriSetting.Dev.getDataDomain() + "/play/assemble/";

        anchorInfoUrl = "https://webdev.videoapp.example/livePlay/anchor-info.html";
    }

    /**
     * Reassigns the same values as the field initializers, so init(Product) after another
     * environment restores the load-time state.
     */
    public static void setProductUrls() {
        dataBaseUrl = "http://" + EnvUriSetting.Product.getDataDomain();
        navsUrl = "http://" + EnvUriSetting.Product.getIdxDomain() + "/" + EnvUriSetting.getUriAppType() + "/navs";
        switchInfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/switch/info?typeKey=idx";
        idxBaseUrl = "http://" + EnvUriSetting.Product.getIdxDomain();
        dataHostUrl = "http://" + EnvUriSetting.Product.getDataDomain();

        staticBaseUrl = "http://d.3g.videoapp.example";

        previewInfoListUrl = "http://" + EnvUriSetting.Product.getIdxDomain() + "/previewV2/infoList";
        previewV2Url = "http://" + EnvUriSetting.Product.getDataDomain() + "/mob/preview/v2/";
        topicInfoListUrl = "http://" + EnvUriSetting.Product.getIdxDomain() + "/topic/infoList";
        topicDataUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/mob/v2/topic/data";
        topicShareUrl = "http://w.3g.videoapp.example/s/topicv2/share_";
        resourceBizUrl = "http://" + EnvUriSetting.Product.getIdxDomain() + "/resource/biz";

        areaJsonUrl = "http://res.3g.videoapp.example/config/m/android/area.json";
        idxJsonUrl = "http://res.3g.videoapp.example/config/m/android/idx.json";

        liveAnchorUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/channel/v2/liveAnchor?";

        copingExtendedIconUrl = "http://" + EnvUriSetting.Product.getIdxDomain() + "/coping/extendedIcon";

        playAssembleUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/play/assemble/";

        anchorInfoUrl = "https://web.videoapp.example/livePlay/anchor-info.html";
    }

    /**
     * Sets the same fields as the Dev and Product setters, in a different order; order does not
     * matter because no assignment here reads another field.
     */
    public static void setTestUrls() {
        navsUrl = "http://" + EnvUriSetting.Test.getIdxDomain() + "/" + EnvUriSetting.getUriAppType() + "/navs";
        switchInfoUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/switch/info?typeKey=idx";
        dataBaseUrl = "http://" + EnvUriSetting.Test.getDataDomain();
        idxBaseUrl = "http://" + EnvUriSetting.Test.getIdxDomain();
        dataHostUrl = "http://" + EnvUriSetting.Test.getDataDomain();

        staticBaseUrl = "http://dtest.3g.videoapp.example";

        previewInfoListUrl = "http://" + EnvUriSetting.Test.getIdxDomain() + "/previewV2/infoList";
        previewV2Url = "http://" + EnvUriSetting.Test.getDataDomain() + "/mob/preview/v2/";
        topicInfoListUrl = "http://" + EnvUriSetting.Test.getIdxDomain() + "/topic/infoList";
        topicDataUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/mob/v2/topic/data";
        topicShareUrl = "http://wtest.3g.videoapp.example/s/topicv2/share_";
        resourceBizUrl = "http://" + EnvUriSetting.Test.getIdxDomain() + "/resource/biz";

        areaJsonUrl = "http://restest.3g.videoapp.example/config/m/android/area.json";
        idxJsonUrl = "http://restest.3g.videoapp.example/config/m/android/idx.json";

        liveAnchorUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/channel/v2/liveAnchor?";

        copingExtendedIconUrl = "http://" + EnvUriSetting.Test.getIdxDomain() + "/coping/extendedIcon";

        playAssembleUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/play/assemble/";

        anchorInfoUrl = "https://webtest.videoapp.example/livePlay/anchor-info.html";
    }
}
