/*
 * Static table of server addresses. Each field starts with a default, mostly the production
 * address, and setEnv overwrites a subset of them through useDevUrls, useProductUrls or
 * useTestUrls. Fields built from an EnvUriSetting data domain are joined once at class
 * initialization and again inside those methods. The three methods do not assign the same fields,
 * so a field one of them skips keeps the value from the previous call. The result therefore
 * depends on the order of setEnv calls, not only on the last one.
 */
package com.duowan.minivideo.uri;

import com.duowan.baseapi.uriprovider.EnvUriSetting;

/**
 * 服务器地址配置
 */
public class UrlConfig {


    /**
     * 上传头像地址
     */
    public static String uploadPhotoUrl = "http://order.video-host.example/order/uploadPhotoWithBucket.action";

    /**
     * 敏感词接口
     */
    public static String sensitiveWordsUrl = "http://res.3g.static-host.example/config/m/android/sensitiveWords.json";




    /**
     * Built from the Test data domain when the class loads. No env method reassigns it, so it
     * keeps that value whatever setEnv receives.
     */
    public static String lastSdkUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/link/lastsdk";
    /**
     * 分享user信息地址
     */
    public static String shareWebUrl = "http://www.video-host.example/share/i/";

    /**
     * 成功率统计
     */
    public static String successRateStatUrl = "http://statistics.video-host.example/statistics/MobileSupervisionSuccessRateStatisticsAction.json";

    /**
     * shake2 动态配置接口
     */
    public static String shake2ConfigUrl = "http://res0.3g.static-host.example/config/m/android/shake2.json";

    /**
     * 弹幕接口
     */
    public static String danmuConfigUrl = "http://res.3g.video-host.example/config/m/android/danmu.json";

    /**
     * These three are built from the Product data domain at class load. Every env method rebuilds
     * them, so they always follow the last setEnv.
     */
    public static String shake2SearchUrl = "http://"+EnvUriSetting.Product.getDataDomain()+"/shake2/search";
    public static String shake2TrendUrl = "http://"+EnvUriSetting.Product.getDataDomain()+"/shake2/trend";
    public static String shake2RecommendUrl = "http://"+EnvUriSetting.Product.getDataDomain()+"/shake2/recommend";
    /**
     * shareConfigUrl is reassigned by useProductUrls and useTestUrls but not by useDevUrls. After
     * a switch to Dev it keeps whichever value was set before. shareInfoUrl is rebuilt by all
     * three methods.
     */
    public static String shareConfigUrl = "http://res.3g.static-host.example/config/m/android/share.json";
    public static String shareInfoUrl = "http://"+EnvUriSetting.Product.getDataDomain()+"/share/info";

    /**
     * 周卡
     */
    public static String weekCardUrl = "http://m.video-host.example/earn/weekcard/mobile/index.html";

    /**
     * 频道内栏目信息
     */
    public static String inChannelIndexUrl = "http://m.video-host.example/ents/cherish/InChannelIndex.action";
    /**
     * The four sign-in addresses are reassigned only by useDevUrls and useProductUrls. useTestUrls
     * leaves them as they were, so Dev followed by Test keeps the values useDevUrls set.
     */
    public static String signInRecordsUrl = "http://ws.3g.video-host.example/signIn/records.html";
    public static String signInRecordsAnchorUrl = "http://ws.3g.video-host.example/signIn/records4anchor.html";
    public static String signInRankingsUrl = "http://ws.3g.video-host.example/signIn/rankings.html";
    public static String signInRankingsAnchorUrl = "http://ws.3g.video-host.example/signIn/rankings4anchor.html";


    /**
     * Reassigned by useProductUrls and useTestUrls only, so after a switch to Dev it keeps its
     * earlier value.
     */
    public static String mediaConfigUrl = "http://res.3g.static-host.example/config/m/android/mediaconfig.json";
    /**
     * 广播过滤配置接口
     */
    public static String broadcastGroupFilterUrl = "http://res.3g.video-host.example/config/m/android/broadCastGroupFilter.json";
    /**
     * 频道词接口
     */
    public static String channelWordsUrl = "http://data.3g.video-host.example/channel/words";

    /**
     * Like mediaConfigUrl, this is reassigned only by useProductUrls and useTestUrls.
     */
    public static String resolutionConfigUrl = "http://res.3g.static-host.example/config/m/android/resolutionConfig.json";

    /**
     * Rebuilt by all three env methods.
     */
    public static String netPromptModeUrl = "http://res.3g.video-host.example/config/m/android/netPromptMode.json";


    /**
     * The three anchor and offline addresses are rebuilt by every env method. useDevUrls builds
     * the two anchor ones from the Test data domain and the offline one from Dev.
     */
    public static String anchorTagsUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/anchor/tags";
    /**
     * Ends with the aid query key, so a caller appends the id straight to it: for id 123 the
     * result ends in "info?aid=123".
     */
    public static String anchorImpressInfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/anchorImpress/info?aid=";
    public static String offlineRecommendUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/live/offlinerecommend/";


    /**
     * 连麦配置
     */
    public static String mic2micConfigUrl = "http://res.3g.video-host.example/config/m/android/mic2mic.json";


    /**
     * 连麦
     */
    public static String liaMaiBootUrl = "http://order.video-host.example/order/mobile/html/lianMai/boot.html#!/index";

    /**
     * 赛程url
     */
    public static String scheduleNextUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/schedule/next";
    /**
     * The schedule addresses start on the Test data domain and are rebuilt by all three env
     * methods from that method's own domain.
     */
    public static String scheduleListUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/schedule/list";
    public static String scheduleOffchUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/schedule/offch";



    /**
     * Reassigned only by useProductUrls and useTestUrls, so Dev keeps whichever value was set
     * before.
     */
    public static String rpInfoUrl = "http://m.video-host.example/zone/h5/rpinfo.html";


    /**
     * benchGameUrl and the two live-room addresses below are never reassigned, so they stay the
     * same in every environment.
     */
    public static String benchGameUrl = "http://act.video-host.example/act/benchGame.html";

    public static String liveRoomSettingUrl =
            "http://order.video-host.example/order/mobile/html/liveroom/setting.html";
    public static String cancelLiveRoomUrl =
            "https://order.video-host.example/order/mobile/html/liveroom/cancelLiveRoom.html";

    //默认ID
    public static int defaultId = 133;

    /**
     * paosaoUrl is reassigned by all three env methods. freeTrafficUrl is never reassigned.
     */
    public static String paosaoUrl = "http://web.video-host.example/paosao/";
    public static String freeTrafficUrl = "https://web.video-host.example/group_topic/freetraffic/index.html";

    /**
     * Compares by identity against the three constants. Any other value, including null, changes
     * nothing and throws nothing.
     */
    public static void setEnv(EnvUriSetting env){
        if(env == EnvUriSetting.Dev){
            useDevUrls();
        }else if(env == EnvUriSetting.Product){
            useProductUrls();
        }else if(env == EnvUriSetting.Test){
            useTestUrls();
        }
    }

    /**
     * Switches the addresses to the dev and test hosts. It leaves shareConfigUrl, mediaConfigUrl,
     * resolutionConfigUrl, mic2micConfigUrl and rpInfoUrl untouched, so those keep the values from
     * class load or from an earlier setEnv.
     */
    public static void useDevUrls(){
        sensitiveWordsUrl="http://restest.3g.video-host.example/config/m/android/sensitiveWords.json";
        shake2ConfigUrl = "http://resdev.3g.video-host.example/config/m/android/shake2.json";
        danmuConfigUrl = "http://restest.3g.video-host.example/config/m/android/danmu.json";
        shake2SearchUrl = "http://"+EnvUriSetting.Dev.getDataDomain()+"/shake2/search";
        shake2RecommendUrl = "http://"+EnvUriSetting.Dev.getDataDomain()+"/shake2/recommend";
        shake2TrendUrl = "http://"+EnvUriSetting.Dev.getDataDomain()+"/shake2/trend";

        signInRecordsUrl = "http://wstest.3g.video-host.example/signIn/records.html";
        signInRecordsAnchorUrl = "http://wstest.3g.video-host.example/signIn/records4anchor.html";
        signInRankingsUrl = "http://wstest.3g.video-host.example/signIn/rankings.html";
        signInRankingsAnchorUrl = "http://wstest.3g.video-host.example/signIn/rankings4anchor.html";
        channelWordsUrl = "http://datatest.3g.video-host.example/channel/words";
        shareInfoUrl="http://" + EnvUriSetting.Dev.getDataDomain() + "/share/info";
        netPromptModeUrl= "http://resdev.3g.video-host.example/config/m/android/netPromptMode.json";

        anchorTagsUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/anchor/tags";
        anchorImpressInfoUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/anchorImpress/info?aid=";
        offlineRecommendUrl = "http://" + EnvUriSetting.Dev.getDataDomain() + "/live/offlinerecommend/";

        scheduleNextUrl = "http://"+EnvUriSetting.Dev.getDataDomain()+"/schedule/next";
        scheduleListUrl = "http://"+EnvUriSetting.Dev.getDataDomain()+"/schedule/list";
        scheduleOffchUrl = "http://"+EnvUriSetting.Dev.getDataDomain()+"/schedule/offch";
        broadcastGroupFilterUrl = "http://restest.3g.video-host.example/config/m/android/broadCastGroupFilter.json";
        // defaultId is 133 after useDevUrls and useProductUrls and 60108 after useTestUrls.
        defaultId = 133;
        paosaoUrl = "http://webtest.video-host.example/paosao/ ";
    }

    /**
     * Restores production values for most fields but not mic2micConfigUrl. A mic2mic address set
     * by useTestUrls therefore survives a later switch back to Product.
     */
    public static void useProductUrls(){
        sensitiveWordsUrl="http://res.3g.static-host.example/config/m/android/sensitiveWords.json";

        shake2ConfigUrl = "http://res0.3g.static-host.example/config/m/android/shake2.json";
        danmuConfigUrl = "http://res.3g.video-host.example/config/m/android/danmu.json";
        shake2SearchUrl = "http://"+EnvUriSetting.Product.getDataDomain()+"/shake2/search";
        shake2RecommendUrl = "http://"+EnvUriSetting.Product.getDataDomain()+"/shake2/recommend";
        shake2TrendUrl = "http://"+EnvUriSetting.Product.getDataDomain()+"/shake2/trend";
        shareConfigUrl = "http://res.3g.static-host.example/config/m/android/share.json";
        shareConfigUrl = "http://res.3g.static-host.example/config/m/android/share.json";
        signInRecordsUrl = "http://ws.3g.video-host.example/signIn/records.html";
        signInRecordsAnchorUrl = "http://ws.3g.video-host.example/signIn/records4anchor.html";

        signInRankingsUrl = "http://ws.3g.video-host.example/signIn/rankings.html";
        signInRankingsAnchorUrl = "http://ws.3g.video-host.example/signIn/rankings4anchor.html";
        mediaConfigUrl = "http://res.3g.static-host.example/config/m/android/mediaconfig.json";

        broadcastGroupFilterUrl = "http://res.3g.video-host.example/config/m/android/broadCastGroupFilter.json";
        channelWordsUrl = "http://data.3g.video-host.example/channel/words" ;

        // The value this sets differs from the default on the field, so resolutionConfigUrl
        // changes after the first useProductUrls even when the app started on production.
        resolutionConfigUrl = "http://res.3g.video-host.example/config/m/android/resolutionConfig.json" ;

        shareInfoUrl="http://" + EnvUriSetting.Product.getDataDomain()+"/share/info";
        netPromptModeUrl = "http://res.3g.static-host.example/config/m/android/netPromptMode.json";


        anchorTagsUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/anchor/tags";
        anchorImpressInfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/anchorImpress/info?aid=";
        offlineRecommendUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/live/offlinerecommend/";

        scheduleNextUrl = "http://"+EnvUriSetting.Product.getDataDomain()+"/schedule/next";
        scheduleListUrl = "http://"+EnvUriSetting.Product.getDataDomain()+"/schedule/list";
        scheduleOffchUrl = "http://"+EnvUriSetting.Product.getDataDomain()+"/schedule/offch";

        rpInfoUrl="http://m.video-host.example/zone/h5/rpinfo.html";
        defaultId = 133;
        paosaoUrl = "http://web.video-host.example/paosao/";
    }

    /**
     * Does not touch sensitiveWordsUrl or the four sign-in addresses, so they keep the Dev or
     * Product values from the previous call. It is the only method that reassigns
     * mic2micConfigUrl.
     */
    public static void useTestUrls(){
        shake2ConfigUrl = "http://restest.3g.video-host.example/config/m/android/shake2.json";
        danmuConfigUrl = "http://restest.3g.video-host.example/config/m/android/danmu.json";
        shake2RecommendUrl = "http://"+EnvUriSetting.Test.getDataDomain()+"/shake2/recommend";
        shake2TrendUrl = "http://"+EnvUriSetting.Test.getDataDomain()+"/shake2/trend";
        shake2SearchUrl = "http://"+EnvUriSetting.Test.getDataDomain()+"/shake2/search";
        shareConfigUrl = "http://restest.3g.video-host.example/config/m/android/share.json";
        mediaConfigUrl = "http://restest.3g.video-host.example/config/m/android/mediaconfig.json";
        channelWordsUrl = "http://datatest.3g.video-host.example/channel/words" ;
        resolutionConfigUrl = "http://restest.3g.video-host.example/config/m/android/resolutionConfig.json" ;
        broadcastGroupFilterUrl = "http://restest.3g.video-host.example/config/m/android/broadCastGroupFilter.json";
        shareInfoUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/share/info";
        netPromptModeUrl = "http://restest.3g.video-host.example/config/m/android/netPromptMode.json";
        anchorTagsUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/anchor/tags";
        anchorImpressInfoUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/anchorImpress/info?aid=";
        mic2micConfigUrl = "http://restest.3g.video-host.example/config/m/android/mic2mic.json";
        offlineRecommendUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/live/offlinerecommend/";

        scheduleNextUrl = "http://"+EnvUriSetting.Test.getDataDomain()+"/schedule/next";
        scheduleListUrl = "http://"+EnvUriSetting.Test.getDataDomain()+"/schedule/list";
        scheduleOffchUrl = "http://"+EnvUriSetting.Test.getDataDomain()+"/schedule/offch";
        rpInfoUrl = "http://test.m.video-host.example/zone/h5/rpinfo.html";
        defaultId = 60108;
        paosaoUrl = "http://webtest.video-host.example/paosao/ ";
    }

}
