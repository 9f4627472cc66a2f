/*
 * Holds the server addresses the app calls, as public static strings that other classes read
 * directly. A static initializer gives every field a value when the class loads. init then
 * reassigns part of them by calling one of three environment methods, chosen by comparing its
 * argument with EnvUriSetting.Dev, Product or Test. useTestUris runs useDevUris first and then
 * overrides part of its result, so the test set is the dev set plus changes. Each method assigns
 * only the fields it names, and every other field keeps the value it last held. useDevUris,
 * useProductUris and useTestUris also write ShareConfig.shareListUrl, which lives outside this
 * class.
 */
package com.duowan.minivideo.uri;

import android.util.Log;

import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.share.ShareConfig;

/**
 * Uri地址管理器。
 * 此类根据Env变量，动态配置本app访问的服务器uri
 */

public class UriProvider {
    /**
     * The page, nameKey and pageSize values here are the literal words num, musicname and size,
     * not format specifiers, so String.format leaves this string unchanged. Whatever fills them
     * must replace the text itself. Every assignment of this field keeps the same query layout,
     * and only the host changes between environments.
     */
    public static String musicSearchUrl;
    public static String topicExposureUrl;
    public static String topicCoverUrl;
    /**
     * Ends in version=%s, a java.util.Formatter conversion, so readers must pass it through
     * String.format with one argument. For example, a version of 3 yields version=3. The channel
     * query value also differs between the production and test assignments.
     */
    public static String expressionUrl;
    public static String sensitiveUrl;
    /**
     * Same literal-word query layout as musicSearchUrl, with mtypeId=id in place of a search key.
     * The words id, num and size are plain text and are not format specifiers.
     */
    public static String musicListUrl;
    public static String squareUrl;
    public static String musicIsCollectedUrl;
    public static String musicCollectUrl;
    public static String musicBatchCollectUrl;
    public static String musicCancelCollectUrl;
    public static String musicCollectListUrl;
    public static String videoRecommenderUrl; //视频推荐服务
    public static String shotInletUrl;
    public static String fontUrl;
    public static String hdLogoUrl;
    /**
     * Carries the literal markers {1} and {2} as path segments, and nothing in this class fills
     * them. A caller swapping in a user value of 7 and a second value of 9 gets …/share/u/7/g/9.
     * ugcTopicUrl and downloadShareUrl use the same {1} style.
     */
    public static String userShareUrl;
    public static String ugcTopicUrl;
    public static String topicDataUrl;
    public static String topicPageUrl;
    /**
     * Ends with share_ so that an identifier can be appended directly. For example, appending 42
     * gives …/s/preview/share_42. useTestUris moves it to the wtest host, but useDevUris and
     * useProductUris leave it alone.
     */
    public static String previewSharePrefixUrl;
    /**
     * Ends with ticket= and an empty value, so a ticket string is meant to be concatenated onto
     * the end. useTestUris points it at a bare address and port, while no other method reassigns
     * it.
     */
    public static String tabPushInfoListUrl;

    public static String entLiveListUrl;
    public static String updateUrl;
    public static String clientReportUrl;//数据上报使用的域名
    public static String downloadShareUrl;
    public static String phoneReportUrl;
    public static String collectUrl;
    public static String liveUserUrl;
    public static String moodIndexUrl;
    public static String messageOperateUrl;
    public static String flowpackStatusUrl;
    public static String unicomIndexUrl;
    /**
     * Holds two %s conversions, for app_id and then v, so String.format needs two arguments in
     * that order. Passing only one throws MissingFormatArgumentException. No environment method
     * reassigns it, so it keeps its static value in every environment.
     */
    public static String iapListUrl;
    public static String bbsUrl;
    public static String messageNumUrl;
    public static String videosByIdUrl;
    public static String batchLovesUrl;
    public static String loveIncUrl;
    public static String loveUrl;
    public static String nobleIndexUrl;
    public static String nobleChannelUrl;
    public static String nobleRenewUrl;
    public static String appIdConfigUrl;
    public static String guessConfigUrl;

    /**
     * Has no trailing slash, so joined paths must start with '/'. It is assigned only in the
     * static initializer.
     */
    public static String baseUrl;
    public static String switchOtherUrl;
    public static String switchInfoUrl;
    public static String bundleInfoUrl;
    public static String splashInfoUrl;
    public static String searchHotUrl;
    public static String searchTabUrl;
    public static String searchRecommendUrl;
    public static String searchRecommendV2Url;
    /**
     * Ends with a bare '?', so query parameters are appended directly, as in
     * …/search/v3/recommend?key=a. Unlike searchRecommendUrl, none of the environment methods
     * reassigns it, so it always stays on the Product data domain captured at class load.
     */
    public static String searchRecommendV3Url;
    public static String feedbackUrl;
    public static String appBoxUrl;
    public static String idolUrl;
    public static String enterTxtUrl;
    public static String signInRecordsUrl;
    public static String signInAnchorRecordsUrl;
    public static String signInRankingsUrl;
    public static String signInAnchorRankingsUrl;
    public static String guildReportUrl;
    public static String liveSearchRecommendUrl;
    public static String xTokenLoginUrl;
    public static String kfPostUrl;
    public static String userFeedbackUrl;
    public static String feedbackConfigUrl;
    public static String statsLogUrl;
    public static String thirdLoginBindUrl;
    public static String anchorTabDataUrl;
    public static String gameConfigUrl;
    public static String baikeShowUrl;
    public static String artistWikiUrl;
    public static String splashV2InfoUrl;
    public static String splashV3InfoUrl;
    public static String bowknotUrl;
    public static String messageTypeConfigUrl;
    public static String messageQueryUrl;
    public static String youLikeUrl;
    public static String albumsUrl;
    public static String albumPhotosUrl;
    public static String deletePhotosUrl;
    public static String addAlbumUrl;
    public static String updateAlbumUrl;
    public static String deleteAlbumUrl;
    public static String albumAuthsUrl;
    public static String addPhotoUrl;
    public static String photoInfoUrl;
    public static String uploadVideoUrl;
    public static String svRecommendUrl;
    public static String shenquTvBaseUrl;
    public static String uploadBaseUrl;
    public static String sodaTopicBaseUrl;
    public static String ovoBaseUrl;
    public static String shenquBaseUrl;
    public static String svSearchApiUrl;
    /**
     * Set only in the static initializer, so it does not follow the environment chosen by init.
     * recordUploadUrl is the same.
     */
    public static String uploadTokenUrl;
    public static String recordUploadUrl;
    public static String uploadAuthorityUrl;
    public static String uploadVideoMsgUrl;

    public static String vodIdUrl;
    public static String cherishChannelIndexUrl;
    public static String cherishMyTabUrl;

    public static String photoInfoWithCommentUrl;
    public static String updatePhotoInfoUrl;
    public static String hotPhotosUrl;
    public static String recentPhotosUrl;
    public static String addPhotoPraiseUrl;
    public static String shareContentUrl;
    public static String addPhotoCommentUrl;
    public static String addCommentPraiseUrl;
    public static String myCommentPraisesUrl;
    public static String reportShareResultUrl;
    public static String decodeSwitchUrl;
    public static String logReportUrl;
    public static String mobileTabsUrl;
    public static String mobileRedirectUrl;
    public static String localPushUrl;
    public static String personalCenterListUrl;
    public static String albumQrCodeUrl;
    public static String addComposePhotoUrl;
    public static String hotPhotoCoversUrl;
    public static String latestPhotosUrl;
    public static String mySlicePhotoUrl;

    /**
     * Both values begin with a dot, so they are host suffixes meant to follow a leading label,
     * giving label.bs2ul.videoapp.example. useProductUris reassigns only the upload suffix, and no
     * method reassigns the download one.
     */
    public static String bs2UploadDomain;
    public static String bs2DownloadDomain;
    public static String checkUrlApi;
    public static String artistChannelUrl;
    public static String discoverInfoUrl;
    public static String discoverV2InfoUrl;
    public static String redStarUrl;
    public static String discoveryConfigUrl;
    public static String zcTabUrl;
    /**
     * Same host as idolUrl but without the trailing slash, so the two cannot be swapped when paths
     * are joined. zcTabUrl is built separately and not from this base.
     */
    public static String idolBaseUrl;

    public static String scheduleOffchUrl;
    public static String scheduleListUrl;
    public static String previewV2Url;
    public static String shareHtmlUrl;
    /**
     * Ends in '/', so an identifier appended to it becomes the last path segment. useTestUris
     * reassigns it to the identical string, so its value is the same in every environment.
     */
    public static String shareXUrl;
    public static String previewInfoListUrl;
    public static String topicInfoListUrl;
    public static String navInfoListUrl;
    public static String tabNavUrl;
    public static String indexInfoListUrl;

    public static String sensitiveWordsConfigUrl;
    public static String payGateUrl;
    public static String illegalUrl;
    public static String realnameMixUrl;
    public static String realnameResultUrl;
    public static String forceVersionUrl;

    public static String sdSettingUrl;
    public static String navV4Url;
    public static String indexV5Url;
    public static String sdIndexUrl;
    public static String sdCategoryUrl;
    public static String sdCombosUrl;
    public static String liveNoticeUrl;
    public static String sdFocusUrl;
    public static String houYuanListUrl;
    public static String sdRankUrl;


    public static String weekCardUrl;
    public static String earnSwitchUrl;
    public static String orderApplyUrl;
    public static String channelTipsUrl;
    public static String videoCutConfigUrl;
    public static String adConfigUrl;
    public static String websdkProtocolUrl;
    public static String lianMaiBootUrl;

    /**
     * Among the fields declared after this point, the static initializer is the only writer of
     * websdkProtocolUrl, lianMaiBootUrl, reviewRuleUrl, appealConfigUrl, rechargeHelpUrl and
     * mobIndexV2Url. init never moves them off the production hosts.
     */
    public static String pushUrl;
    public static String share2ConfigUrl;

    public static String shareListUrl;
    public static String shareLanguageUrl;
    public static String zoneIndexUrl;
    public static String heapPreferenceUrl;
    public static String reviewRuleUrl;
    public static String soundEffectUrl;
    public static String rpInfoUrl;
    public static String appealConfigUrl;
    public static String rechargeHelpUrl;
    /**
     * Shares its path with switchInfoUrl and differs only in the typeKey query value. Only the
     * static initializer and useTestUris assign it, so after useDevUris alone it stays on the
     * Product data domain.
     */
    public static String switchMobliveUrl;
    public static String stickerListUrl;
    public static String bgMusicRecommendUrl;
    public static String bgMusicSearchUrl;
    public static String mobIndexV2Url;

    public static String officialDescUrl;
    public static String pluginAllUrl;
    public static String sameCityUrl;

    public static String redPointUrl;
    public static String yijianProfileUrl;

    /**
     * Ends in ?id= with an empty value, so an identifier is appended as the query value. For
     * example, appending 55 gives …/share/play?id=55. shareMusicUrl follows the same pattern.
     */
    public static String sharePlayUrl;
    public static String shareMusicUrl;

    /**
     * Neither wallet address is reassigned by init or by any of the environment methods. Choosing
     * between the test and production wallet therefore happens wherever these fields are read, not
     * here.
     */
    public static String walletTestUrl;
    public static String walletUrl;


    static {
        // 默认地址，init() 按环境覆盖
        musicListUrl = "http://clips-tv.videoapp.example/musicLib/listMusic?stype=1&mtypeId=id&page=num&pageSize=size";
        // These assignments run once, when the JVM initializes the class, so any read of a field
        // before init sees these values. A field that no environment method assigns keeps its
        // value from here for the whole process.
        musicSearchUrl = "http://clips-tv.videoapp.example/musicLib/searchMusic?stype=1&nameKey=musicname&page=num&pageSize=size";
        topicExposureUrl = "http://soda-topic.videoapp.example/1.0/topicWork/mobile/exposure";
        topicCoverUrl = "http://clips-tv.videoapp.example/topic/getTopicCover";
        expressionUrl = "http://ovo.videoapp.example/expression/common?channel=YOUR_CHANNEL_ID&os=2&version=%s";
        sensitiveUrl = "http://clips-tv.videoapp.example/content/sensitive";
        musicIsCollectedUrl = "http://soda-topic.videoapp.example/1.0/music/isCollected";
        musicCollectUrl = "http://soda-topic.videoapp.example/1.0/music/collectMusic";
        musicBatchCollectUrl = "http://soda-topic.videoapp.example/1.0/music/batchCollectMusic";
        musicCancelCollectUrl = "http://soda-topic.videoapp.example/1.0/music/cancelCollectMusic";
        musicCollectListUrl = "http://soda-topic.videoapp.example/1.0/music/getCollectMusicList";
        videoRecommenderUrl = "https://pea.videoapp-static.example/v2/videorecommender";
        shotInletUrl = "http://clips-tv.videoapp.example/soda/shotInlet";
        squareUrl = "http://clips-tv.videoapp.example/square/";
        fontUrl = "https://mv.videoapp.example/v2/font/";

        // getDataDomain is called at the moment of concatenation, and the resulting String is
        // stored. If the domain returned later changes, this field is not updated until an
        // environment method rebuilds it. Every data-domain address in this block uses the Product
        // setting.
        entLiveListUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/recommend/entLiveList";
        updateUrl = "http://updateplf.videoapp.example";

        hdLogoUrl = "https://uphdlogos.videoapp.example/hdlogo";

        clientReportUrl = "http://clientreport.videoapp.example/v1";
        // The {1} and {2} markers are stored as literal text, so this class performs no
        // substitution.
        userShareUrl = "http://clips.3g.videoapp.example/share/u/{1}/g/{2}";
        downloadShareUrl = "http://www.videoapp.example/share/d/{1}";
        ugcTopicUrl = "http://clips.3g.videoapp.example/ugc/topic/{1}";
        topicDataUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/mob/v2/topic/data";
        topicPageUrl = "http://w.3g.videoapp.example/s/topic/";
        topicInfoListUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/mob/topic/infoList";
        navInfoListUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/mob/nav/infoList";
        tabNavUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/mob/tab/nav/";
        indexInfoListUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/mob/index/infoList";
        previewSharePrefixUrl = "http://w.3g.videoapp.example/s/preview/share_";
        phoneReportUrl = "http://report.m.videoapp.example/entPhoneClientReport.action";
        collectUrl = "http://q.m.videoapp.example/datasource_web/collect.action";

        liveUserUrl = "http://m.videoapp.example/live/u";

        moodIndexUrl = "http://m.vip.videoapp.example/mood/index";
        messageOperateUrl = "http://www.fanclub.example/dream/web/messageOperate.action";
        flowpackStatusUrl = "http://plugin.3g.videoapp.example/flowpackV2/getIndividualStatus";
        unicomIndexUrl = "http://plugin.3g.videoapp.example/flowpackV2/unicom/index";
        iapListUrl = "http://iap.proxy.videoapp.example/iap_list.php?app_id=%s&v=%s";
        bbsUrl = "http://bbs.fanclub.videoapp.example/mobile_m.php";
        messageNumUrl = "http://fanclub.videoapp.example/dream/mobile/messageNum.action";
        videosByIdUrl = "http://www.fanclub.example/dream/web/getVideosById.action";
        batchLovesUrl = "http://www.fanclub.example/dream/web/batchLoves.action";
        loveIncUrl = "http://www.fanclub.example/dream/web/loveIncV2.action";
        loveUrl = "http://www.fanclub.example/dream/web/getLoveV2.action";
        nobleIndexUrl = "http://m.videoapp.example/ents/noble/nobleIndex.action";
        nobleChannelUrl = "http://m.videoapp.example/ents/noble/channelNobel.action";
        nobleRenewUrl = "http://m.videoapp.example/ents/noble/renobleIndex.action";
        appIdConfigUrl = "https://res.3g.videoapp-static.example/config/m/android/appid.json";
        guessConfigUrl = "http://res0.3g.videoapp-static.example/config/m/android/act/guess_201412.json";

        baseUrl = "http://3g.videoapp.example";
        switchOtherUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/switch/info?typeKey=other";
        switchInfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/switch/info";
        bundleInfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/bundle/info";
        splashInfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/splash/info";
        searchHotUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/search/hot";
        searchTabUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/search/tab";
        searchRecommendUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/search/recommend";
        searchRecommendV2Url = "http://" + EnvUriSetting.Product.getDataDomain() + "/search/v2/recommend";
        searchRecommendV3Url = "http://" + EnvUriSetting.Product.getDataDomain() + "/search/v3/recommend?";
        feedbackUrl = "http://dm.videoapp.example/feedback?app=4&type=1";
        appBoxUrl = "http://ws.3g.videoapp.example/app/appBoxV3.html";
        idolUrl = "http://idol.videoapp.example/";
        enterTxtUrl = "http://www.fanclub.example/dream/mobile/getFanclubEnterTxt.action";
        signInRecordsUrl = "http://ws.3g.videoapp.example/signIn/records.html";
        signInAnchorRecordsUrl = "http://ws.3g.videoapp.example/signIn/records4anchor.html";
        signInRankingsUrl = "http://ws.3g.videoapp.example/signIn/rankings.html";
        signInAnchorRankingsUrl = "http://ws.3g.videoapp.example/signIn/rankings4anchor.html";

        guildReportUrl = "http://m.videoapp.example/ents/guildStaticDataReport.action?";
        liveSearchRecommendUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/live/search/recommend?from=android";
        xTokenLoginUrl = "https://thirdlogin.videoapp.example/open/xtokenlogin.do?callbackurl=&ticket_flag=1";
        kfPostUrl = "http://3g.kf.videoapp.example/post";
        userFeedbackUrl = "http://reportplf.videoapp.example/userFeedback";
        feedbackConfigUrl = "http://res.3g.videoapp.example/feedback/m/android/feedback.json";
        statsLogUrl = "http://war.stats.example/sjapp.clog";
        thirdLoginBindUrl = "https://thirdlogin.videoapp.example/open/thirdloginBind.do?oauth_url=&display=mobile";
        anchorTabDataUrl = "http://star.m.videoapp-static.example/star/mobile/interf/mobileAnchorTabJsonData";
        gameConfigUrl = "https://res.3g.videoapp.example/game/m/android/game.json";
        baikeShowUrl = "http://artist.videoapp.example/star/api/getBaikeShowByUid.action";
        artistWikiUrl = "http://artist.videoapp.example/wiki/";
        splashV2InfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/splash/v2/info";
        splashV3InfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/splash/v3/info";
        bowknotUrl = "http://fanclub.gameportal.example/bowknot/mobile/index.html";
        messageTypeConfigUrl = "http://res.3g.videoapp-static.example/message/m/android/messageTypeV5.json";
        messageQueryUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/message/v2/query";
        // Uses the path /index/youLike, while useDevUris and useProductUris both assign
        // /user/guessYouLike on the same data domain. The path therefore changes once init runs
        // with Dev, Test or Product.
        youLikeUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/index/youLike";
        albumsUrl = "http://artist.videoapp.example/star/api/findAlbums.action";
        albumPhotosUrl = "http://artist.videoapp.example/star/api/findAlbumPhotos.action";
        deletePhotosUrl = "http://artist.videoapp.example/star/api/deletePhotos.action";
        addAlbumUrl = "http://artist.videoapp.example/star/api/addAlbum.action";
        updateAlbumUrl = "http://artist.videoapp.example/star/api/updateAlbumInfo.action";
        deleteAlbumUrl = "http://artist.videoapp.example/star/api/deleteAlbum.action";
        albumAuthsUrl = "http://artist.videoapp.example/star/api/findAlbumAuths.action";
        addPhotoUrl = "http://artist.videoapp.example/star/api/addPhoto.action";
        photoInfoUrl = "http://artist.videoapp.example/star/api/findPhotoInfo.action";
        uploadVideoUrl = "http://upload.clips.videoapp.example/3g/uploadVideo";
        recordUploadUrl = "http://api.record.videoapp.example/appperform/upload";
        uploadAuthorityUrl = "http://upload.clips.videoapp.example/3g/uploadAuthority";
        uploadVideoMsgUrl = "http://upload.clips.videoapp.example/3g/uploadVideoMsg";

        vodIdUrl = "http://rest.vod.cloud.example/cvodid";

        cherishChannelIndexUrl = "http://m.videoapp.example/ents/cherish/InChannelIndex.action";
        cherishMyTabUrl = "http://m.videoapp.example/ents/cherish/myTabIndex.action";

        photoInfoWithCommentUrl = "http://artist.videoapp.example/star/api/findPhotoInfoWithComment.action";
        updatePhotoInfoUrl = "http://artist.videoapp.example/star/api/updatePhotoInfo.action";
        hotPhotosUrl = "http://artist.videoapp.example/star/api/findHotPhotos.action";
        recentPhotosUrl = "http://artist.videoapp.example/star/api/findRecentPhotos.action";
        addPhotoPraiseUrl = "http://artist.videoapp.example/star/api/addPhotoPraise.action";
        shareContentUrl = "http://artist.videoapp.example/star/api/findShareContent.action";
        addPhotoCommentUrl = "http://artist.videoapp.example/star/api/addPhotoComment.action";
        addCommentPraiseUrl = "http://artist.videoapp.example/star/api/addCommentPraise.action";
        myCommentPraisesUrl = "http://artist.videoapp.example/star/api/findMyCommentPraises.action";
        reportShareResultUrl = "http://artist.videoapp.example/star/api/reportShareResult.action";
        // bs2DownloadDomain is written only here, so this value holds in every environment.
        bs2UploadDomain = ".bs2ul.videoapp.example";
        bs2DownloadDomain = ".bs2dl.videoapp.example";
        decodeSwitchUrl = "http://res.3g.videoapp-static.example/config/m/android/decodeSwitchV2.json";
        // Includes port 8088. useDevUris keeps the port on a test host, while useProductUris
        // assigns the production host with no port.
        logReportUrl = "http://logreport.clips.videoapp.example:8088/report";

        sodaTopicBaseUrl = "http://soda-topic.videoapp.example/";

        ovoBaseUrl = "http://ovo.videoapp.example/";
        svRecommendUrl = "http://sv-recommend.videoapp.example/";
        shenquBaseUrl = "http://clips-tv.videoapp.example/";
        svSearchApiUrl = "http://sv-search-api.videoapp.example/";
        shenquTvBaseUrl = "http://clips-tv-test.videoapp.example/";
        uploadTokenUrl = "http://upload.clips.videoapp.example/common/token/YOUR_APP_ID";
        uploadBaseUrl = "http://testuploadclips.videoapp.example/";
        mobileTabsUrl = "http://data.3g.videoapp.example/mobapp/tabs";
        mobileRedirectUrl = "http://data.3g.videoapp.example/appmobile/redirect";
        localPushUrl = "http://data.3g.videoapp.example/local/push";
        personalCenterListUrl = "http://datatest.3g.videoapp.example/personalcenter/list";

        albumQrCodeUrl = "http://artist.videoapp.example/star/api/getAlbumQRCode.action";
        addComposePhotoUrl = "http://artist.videoapp.example/star/api/addComposePhoto.action";
        hotPhotoCoversUrl = "http://artist.videoapp.example/star/api/findHotPhotoCovers.action";
        latestPhotosUrl = "http://artist.videoapp.example/star/api/findLastestPhotos.action";

        mySlicePhotoUrl = "http://act.videoapp.example/act/mySlicePhoto.html";
        checkUrlApi = "http://domainsafety.game.videoapp.example/url/checkUrl.do";
        artistChannelUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/channel/artist";
        discoverInfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/discover/info";
        discoverV2InfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/discover/v2/info";
        redStarUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/discover/v2/redStar";
        discoveryConfigUrl = "http://tieba.artist.videoapp.example/tieba/mobile/html/discovery/discovery.json";

        tabPushInfoListUrl = "http://www.fanclub.example/dream/mobile/loadTabPushInfoList.action?ticket=";
        zcTabUrl = "http://idol.videoapp.example/findZcTab.action";
        idolBaseUrl = "http://idol.videoapp.example";

        scheduleOffchUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/schedule/offch";
        scheduleListUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/schedule/list";

        previewV2Url = "http://" + EnvUriSetting.Product.getDataDomain() + "/mob/preview/v2/";
        shareHtmlUrl = "http://w.3g.videoapp.example/s/share/share.html?";
        shareXUrl = "https://www.videoapp.example/share/x/";
        previewInfoListUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/mob/preview/infoList";
        sensitiveWordsConfigUrl = "http://res.3g.videoapp-static.example/config/m/android/sensitiveWords.json";

        payGateUrl = "https://payplf-gate.videoapp.example";
        illegalUrl = "https://illegal.videoapp.example";
        realnameMixUrl = "https://aq.videoapp.example/p/realnameMix/m/index.do";
        realnameResultUrl = "https://aq.videoapp.example/p/realnameResult/m/index.do";
        forceVersionUrl = "http://updateplf.videoapp.example/api/1/forceversion/getAll";

        sdSettingUrl = "http://d.3g.videoapp.example/sd/setting/get";
        navV4Url = "http://d.3g.videoapp.example/nav/v4/infoList";
        indexV5Url = "http://d.3g.videoapp.example/index/v5/infoList";
        sdIndexUrl = "http://d.3g.videoapp.example/sd/index/infoList";
        sdCategoryUrl = "http://d.3g.videoapp.example/sd/category/get";
        sdCombosUrl = "http://d.3g.videoapp.example/s/sd/combos.json";
        liveNoticeUrl = "http://d.3g.videoapp.example/user/v5/liveNotice";
        sdFocusUrl = "http://d.3g.videoapp.example/sd/focus/get";
        houYuanListUrl = "http://tieba.artist.videoapp.example/tieba/theme/html/houYuanList.html";

        sdRankUrl = "http://d.3g.videoapp.example/s/sd/rank";

        weekCardUrl = "http://m.videoapp.example/earn/weekcard/mobile/index.html";
        earnSwitchUrl = "http://earn.videoapp-static.example/earn/file/mobile/switch.txt";
        orderApplyUrl = "http://order.videoapp.example/order/mobile/html/auth/apply.html";
        channelTipsUrl = "http://res.3g.videoapp.example/config/m/android/channelTips.json";
        videoCutConfigUrl = "http://res.3g.videoapp.example/config/m/android/videoCutConfig.json";
        adConfigUrl = "https://ads.videoapp.example/getAdConfig";
        websdkProtocolUrl = "https://log.stats.example/j.gif?act=websdkprotocol";
        lianMaiBootUrl = "http://order.videoapp.example/order/mobile/html/lianMai/boot.html#!/index";

        pushUrl = "http://m.videoapp.example/zone/getPushUrl.action";
        share2ConfigUrl = "https://res.3g.videoapp.example/config/m/android/share2.json";

        shareListUrl = "http://clips-tv.videoapp.example/1.0/share/getShareList?";
        shareLanguageUrl = "http://data.3g.videoapp.example/shareLanguage/personal?";
        zoneIndexUrl = "http://m.videoapp.example/zone/h5/index.html";
        heapPreferenceUrl = "https://res.3g.videoapp.example/config/m/android/heapPreference.json";
        reviewRuleUrl = "http://artist.videoapp.example/star/notice/reviewRule.html";
        soundEffectUrl = "http://res.3g.videoapp-static.example/config/m/android/soundEffect.json";
        rpInfoUrl = "http://m.videoapp.example/zone/h5/rpinfo.html";
        appealConfigUrl = "http://co.videoapp.example/html/appeal/config.txt";
        rechargeHelpUrl = "http://act.videoapp.example/act/rechargeHelp/index.html";
        switchMobliveUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/switch/info?typeKey=moblive";
        // The segment 1,2 is a literal part of the path, comma included, and is not a placeholder.
        stickerListUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/sticker/list/1,2";
        bgMusicRecommendUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/bgMusic/recommend";
        bgMusicSearchUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/bgMusic/search";
        mobIndexV2Url = "https://aq.videoapp.example/p/mb/mob/mnew/indexv2.do";

        officialDescUrl = "https://webtest.videoapp.example/group_embed/officalDesc/index.html";
        pluginAllUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/plugin/all";
        sameCityUrl = "http://clips-tv.videoapp.example/switch/square/sameCity";
        redPointUrl = "http://wap.videoapp.example/mobileweb/box/redPoint";
        // The text after '#' is a URL fragment, which HTTP clients do not send to the server. The
        // page therefore reads #/profile on the client side, and the server sees only
        // …/index.html.
        yijianProfileUrl =
            "https://webpage.videoapp.example/s/yijian/embed/1.8/index.html#/profile";
        sharePlayUrl = "https://mv.videoapp.example/share/play?id=";
        shareMusicUrl = "https://mv.videoapp.example/share/music?id=";
        walletTestUrl = "https://mv-test.videoapp.example/v2/wallet/";
        walletUrl = "https://mv.videoapp.example/v2/wallet/";
    }

    /**
     * Chooses the address set from the environment constant it is given. It can be called more
     * than once, and each call overwrites only the fields that the chosen method assigns. Any
     * field assigned under a previous environment but not under the new one keeps the earlier
     * value.
     */
    public static void init(EnvUriSetting Env) {
        // Writes the argument to logcat at error priority, before any branch runs. The environment
        // therefore appears in the log even when no branch matches.
        Log.e("UriProvider", "init Env=" + Env);
        // The comparison uses reference identity against the three constants. A null argument, or
        // any value other than Dev, Product or Test, matches no branch, so no field changes and
        // the static defaults or the previous environment stay in effect.
        if (Env == EnvUriSetting.Dev) {
            useDevUris();
        } else if (Env == EnvUriSetting.Product) {
            useProductUris();
        } else if (Env == EnvUriSetting.Test) {
            // Test reaches its values through useTestUris, which itself calls useDevUris first. A
            // Test call therefore writes the dev addresses and then overwrites part of them.
            useTestUris();
        }
    }

    /**
     * Reassigns roughly the set of fields that useProductUris covers, mostly to test-prefixed
     * hosts. It also assigns some fields that useProductUris leaves alone, such as userShareUrl
     * and ugcTopicUrl. After switching from Dev to Product at runtime, those fields keep the dev
     * value. Fields such as topicDataUrl and navInfoListUrl are not touched here, so under Dev
     * they stay on the Product data domain from the static initializer.
     */
    public static void useDevUris() {
        shotInletUrl = "http://clips-tv-test.videoapp.example/soda/shotInlet";

        svRecommendUrl = "http://sv-recommend-test.videoapp.example/";
        shenquTvBaseUrl = "http://clips-tv-test.videoapp.example/";
        uploadBaseUrl = "http://testuploadclips.videoapp.example/";
        topicExposureUrl = "http://soda-topic-test.videoapp.example/1.0/topicWork/mobile/exposure";
        sodaTopicBaseUrl = "http://soda-topic-test.videoapp.example/";
        ovoBaseUrl = "http://ovotest.videoapp.example/";
        shenquBaseUrl = "http://clips-tv-test.videoapp.example/";
        svSearchApiUrl = "http://sv-search-api-test.videoapp.example/";

        clientReportUrl = "http://preclientreport.videoapp.example/v1/";//客户端上报平台连接仍是为预发环境
        userShareUrl = "http://test.clips.3g.videoapp.example/share/u/{1}/g/{2}";
        ugcTopicUrl = "http://test.clips.3g.videoapp.example/ugc/topic/{1}";
        // Points at a numeric address with an explicit port rather than a host name. Code that
        // builds update requests from this field therefore needs no DNS lookup in this
        // environment.
        updateUrl = "http://203.0.113.10:8098";
        liveUserUrl = "http://test.m.videoapp.example/live/u";

        // Most data-domain addresses in this method take EnvUriSetting.Test's domain.
        // messageQueryUrl, redStarUrl, scheduleOffchUrl, scheduleListUrl and previewV2Url take
        // EnvUriSetting.Dev's domain instead. Each domain is read once, when the assignment runs.
        entLiveListUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/recommend/entLiveList";
        nobleIndexUrl = "http://test.m.videoapp.example/ents/noble/nobleIndex.action";
        nobleChannelUrl = "http://test.m.videoapp.example/ents/noble/channelNobel.action";
        nobleRenewUrl = "http://test.m.videoapp.example/ents/noble/renobleIndex.action";
        appIdConfigUrl = "https://restest.3g.videoapp.example/config/m/android/appid.json";
        guessConfigUrl = "http://restest.3g.videoapp.example/config/m/android/act/guess_201412.json";
        switchOtherUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/switch/info?typeKey=other";
        switchInfoUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/switch/info";
        bundleInfoUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/bundle/info";
        splashInfoUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/splash/info";
        searchHotUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/search/hot";
        searchTabUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/search/tab";
        searchRecommendUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/search/recommend";
        appBoxUrl = "http://acttest.3g.videoapp.example/app/appBoxV3.html";

        enterTxtUrl = "http://203.0.113.23:8082/dream/mobile/getFanclubEnterTxt.action";
        signInRecordsUrl = "http://wstest.3g.videoapp.example/signIn/records.html";
        signInAnchorRecordsUrl = "http://wstest.3g.videoapp.example/signIn/records4anchor.html";
        signInRankingsUrl = "http://wstest.3g.videoapp.example/signIn/rankings.html";
        signInAnchorRankingsUrl = "http://wstest.3g.videoapp.example/signIn/rankings4anchor.html";

        flowpackStatusUrl = "http://plugintest.3g.videoapp.example/flowpackV2/getIndividualStatus";
        unicomIndexUrl = "http://plugintest.3g.videoapp.example/flowpackV2/unicom/index";
        xTokenLoginUrl = "https://thirdlogin.videoapp.example/open/xtokenlogin.do?callbackurl=&ticket_flag=1";
        feedbackConfigUrl = "http://restest.3g.videoapp.example/feedback/m/android/feedback.json";
        thirdLoginBindUrl = "https://thirdlogin.videoapp.example/open/thirdloginBind.do?oauth_url=&display=mobile";
        anchorTabDataUrl = "http://test.star.m.videoapp-static.example/star/mobile/interf/mobileAnchorTabJsonData";
        guildReportUrl = "http://test.m.videoapp.example/ents/guildStaticDataReport.action?";
        gameConfigUrl = "https://restest.3g.videoapp.example/game/m/android/game.json";
        baikeShowUrl = "http://test.artist.videoapp.example/star/api/getBaikeShowByUid.action";
        artistWikiUrl = "http://test.artist.videoapp.example/wiki/";
        messageTypeConfigUrl = "http://restest.3g.videoapp.example/message/m/android/messageTypeV5.json";
        // Built from the Dev data domain, unlike the Test-domain entries around it. useTestUris
        // later replaces it with the Test-domain version.
        messageQueryUrl = "http://" + EnvUriSetting.Dev.getDataDomain() + "/message/v2/query";
        youLikeUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/user/guessYouLike";
        albumsUrl = "http://test.artist.videoapp.example/star/api/findAlbums.action";
        albumPhotosUrl = "http://test.artist.videoapp.example/star/api/findAlbumPhotos.action";
        deletePhotosUrl = "http://test.artist.videoapp.example/star/api/deletePhotos.action";
        addAlbumUrl = "http://test.artist.videoapp.example/star/api/addAlbum.action";
        updateAlbumUrl = "http://test.artist.videoapp.example/star/api/updateAlbumInfo.action";
        deleteAlbumUrl = "http://test.artist.videoapp.example/star/api/deleteAlbum.action";
        albumAuthsUrl = "http://test.artist.videoapp.example/star/api/findAlbumAuths.action";
        addPhotoUrl = "http://test.artist.videoapp.example/star/api/addPhoto.action";
        photoInfoUrl = "http://test.artist.videoapp.example/star/api/findPhotoInfo.action";
        // The three upload endpoints share one numeric host and port, 8090 here. useTestUris moves
        // them to a different address on port 8097.
        uploadVideoUrl = "http://203.0.113.34:8090/3g/uploadVideo";
        uploadAuthorityUrl = "http://203.0.113.34:8090/3g/uploadAuthority";
        uploadVideoMsgUrl = "http://203.0.113.34:8090/3g/uploadVideoMsg";

        // Assigned the same string as in the static initializer. useProductUris and useTestUris do
        // the same, so vodIdUrl does not vary by environment.
        vodIdUrl = "http://rest.vod.cloud.example/cvodid";

        cherishChannelIndexUrl = "http://test.m.videoapp.example/ents/cherish/InChannelIndex.action";
        cherishMyTabUrl = "http://test.m.videoapp.example/ents/cherish/myTabIndex.action";

        splashV2InfoUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/splash/v2/info";
        splashV3InfoUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/splash/v3/info";

        photoInfoWithCommentUrl = "http://test.artist.videoapp.example/star/api/findPhotoInfoWithComment.action";
        updatePhotoInfoUrl = "http://test.artist.videoapp.example/star/api/updatePhotoInfo.action";
        hotPhotosUrl = "http://test.artist.videoapp.example/star/api/findHotPhotos.action";
        recentPhotosUrl = "http://test.artist.videoapp.example/star/api/findRecentPhotos.action";
        addPhotoPraiseUrl = "http://test.artist.videoapp.example/star/api/addPhotoPraise.action";
        shareContentUrl = "http://test.artist.videoapp.example/star/api/findShareContent.action";
        addPhotoCommentUrl = "http://test.artist.videoapp.example/star/api/addPhotoComment.action";
        addCommentPraiseUrl = "http://test.artist.videoapp.example/star/api/addCommentPraise.action";
        myCommentPraisesUrl = "http://test.artist.videoapp.example/star/api/findMyCommentPraises.action";
        reportShareResultUrl = "http://test.artist.videoapp.example/star/api/reportShareResult.action";
        decodeSwitchUrl = "http://restest.3g.videoapp.example/config/m/android/decodeSwitchV2.json";
        logReportUrl = "http://test.logreport.clips.videoapp.example:8088/report";

        albumQrCodeUrl = "http://test.artist.videoapp.example/star/api/getAlbumQRCode.action";
        addComposePhotoUrl = "http://test.artist.videoapp.example/star/api/addComposePhoto.action";
        hotPhotoCoversUrl = "http://test.artist.videoapp.example/star/api/findHotPhotoCovers.action";
        latestPhotosUrl = "http://test.artist.videoapp.example/star/api/findLastestPhotos.action";

        // Uses the Dev data domain while discoverV2InfoUrl keeps its earlier value. The two
        // discover addresses can therefore sit on different domains after this method runs, until
        // useTestUris sets both to Test.
        redStarUrl = "http://" + EnvUriSetting.Dev.getDataDomain() + "/discover/v2/redStar";
        discoveryConfigUrl = "http://tieba.artist.videoapp.example/tieba/mobile/html/discovery/discovery.json";

        channelTipsUrl = "http://resdev.3g.videoapp.example/config/m/android/channelTips.json";
        videoCutConfigUrl = "http://restest.3g.videoapp.example/config/m/android/videoCutConfig.json";
        adConfigUrl = "https://adstest.videoapp.example/getAdConfig";

        share2ConfigUrl = "http://restest.3g.videoapp.example/config/m/android/share2.json";

        shareListUrl = "http://clips-tv-test.videoapp.example/1.0/share/getShareList?";
        shareLanguageUrl = "http://datatest.3g.videoapp.example/shareLanguage/personal?";
        heapPreferenceUrl = "https://restest.3g.videoapp.example/config/m/android/heapPreference.json";
        zoneIndexUrl = "http://test.m.videoapp.example/zone/h5/index.html";
        soundEffectUrl = "http://resdev.3g.videoapp.example/config/m/android/soundEffect.json";
        scheduleOffchUrl = "http://" + EnvUriSetting.Dev.getDataDomain() + "/schedule/offch";
        scheduleListUrl = "http://" + EnvUriSetting.Dev.getDataDomain() + "/schedule/list";
        previewV2Url = "http://" + EnvUriSetting.Dev.getDataDomain() + "/mob/preview/v2/";
        officialDescUrl = "https://webtest.videoapp.example/group_embed/officalDesc/index.html";
        pluginAllUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/plugin/all";
        pushUrl = "http://dev.m.videoapp.example/zone/getPushUrl.action";
        // Keeps the production clips-tv host even in this method. useTestUris is the one that
        // moves sameCityUrl to the test host.
        sameCityUrl = "http://clips-tv.videoapp.example/switch/square/sameCity";
        personalCenterListUrl = "http://data.3g.videoapp.example/personalcenter/list";
        yijianProfileUrl =
            "http://pagebuilder.videoapp.example/assets/yijian/1.8/preview/index.html#/profile";
        musicListUrl = "http://clips-tv-test.videoapp.example/musicLib/listMusic?stype=1&mtypeId=id&page=num&pageSize=size";
        videoRecommenderUrl = "https://pea.videoapp-static.example/v2/videorecommender";
        sharePlayUrl = "https://mv-test.videoapp.example/share/play?id=";
        shareMusicUrl = "https://mv-test.videoapp.example/share/music?id=";
        squareUrl = "http://clips-tv-test.videoapp.example/square/";
        expressionUrl = "http://ovotest.videoapp.example/expression/common?channel=YOUR_TEST_CHANNEL_ID&os=2&version=%s";
        // Writes a field of another class, ShareConfig, which this class does not declare. It is
        // kept equal to this class's own shareListUrl, and each of the three environment methods
        // writes both fields together.
        ShareConfig.shareListUrl = "http://clips-tv-test.videoapp.example/1.0/share/getShareList?";
        musicIsCollectedUrl = "http://soda-topic-test.videoapp.example/1.0/music/isCollected";
        musicCollectUrl = "http://soda-topic-test.videoapp.example/1.0/music/collectMusic";
        musicBatchCollectUrl = "http://soda-topic-test.videoapp.example/1.0/music/batchCollectMusic";
        musicCancelCollectUrl = "http://soda-topic-test.videoapp.example/1.0/music/cancelCollectMusic";
        musicCollectListUrl = "http://soda-topic-test.videoapp.example/1.0/music/getCollectMusicList";
        musicSearchUrl = "http://clips-tv-test.videoapp.example/musicLib/searchMusic?stype=1&nameKey=musicname&page=num&pageSize=size";
        // Stays on the production mv host and changes only the path, to v2-test instead of v2.
        fontUrl = "https://mv.videoapp.example/v2-test/font/";
    }

    /**
     * Restores production addresses for the fields it lists, mostly the same strings the static
     * initializer used. It does not assign userShareUrl, ugcTopicUrl, topicDataUrl,
     * navInfoListUrl, shareHtmlUrl or the sd* and navV4/indexV5 group, so those keep whatever
     * value an earlier call left. If useTestUris ran before, they stay on test hosts.
     */
    public static void useProductUris() {
        shotInletUrl = "http://clips-tv.videoapp.example/soda/shotInlet";
        svRecommendUrl = "http://sv-recommend.videoapp.example/";

        shenquTvBaseUrl = "http://clips-tv.videoapp.example/";
        uploadBaseUrl = "http://upload.clips.videoapp.example/";
        topicExposureUrl = "http://soda-topic.videoapp.example/1.0/topicWork/mobile/exposure";

        sodaTopicBaseUrl = "http://soda-topic.videoapp.example/";
        ovoBaseUrl = "http://ovo.videoapp.example/";

        shenquBaseUrl = "http://clips-tv.videoapp.example/";

        svSearchApiUrl = "http://sv-search-api.videoapp.example/";

        clientReportUrl = "http://clientreport.videoapp.example/v1";
        updateUrl = "http://updateplf.videoapp.example";
        liveUserUrl = "http://m.videoapp.example/live/u";
        entLiveListUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/recommend/entLiveList";
        nobleIndexUrl = "http://m.videoapp.example/ents/noble/nobleIndex.action";
        nobleChannelUrl = "http://m.videoapp.example/ents/noble/channelNobel.action";
        nobleRenewUrl = "http://m.videoapp.example/ents/noble/renobleIndex.action";
        appIdConfigUrl = "https://res.3g.videoapp-static.example/config/m/android/appid.json";
        // Uses the res host where the static initializer used res0. Both appIdConfigUrl and
        // guessConfigUrl sit under the same config path.
        guessConfigUrl = "http://res.3g.videoapp-static.example/config/m/android/act/guess_201412.json";
        switchOtherUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/switch/info?typeKey=other";
        switchInfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/switch/info";
        bundleInfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/bundle/info";
        splashInfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/splash/info";
        searchHotUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/search/hot";
        searchTabUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/search/tab";
        searchRecommendUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/search/recommend";
        appBoxUrl = "http://ws.3g.videoapp.example/app/appBoxV3.html";
        enterTxtUrl = "http://www.fanclub.example/dream/mobile/getFanclubEnterTxt.action";
        signInRecordsUrl = "http://ws.3g.videoapp.example/signIn/records.html";
        signInAnchorRecordsUrl = "http://ws.3g.videoapp.example/signIn/records4anchor.html";
        signInRankingsUrl = "http://ws.3g.videoapp.example/signIn/rankings.html";
        signInAnchorRankingsUrl = "http://ws.3g.videoapp.example/signIn/rankings4anchor.html";
        flowpackStatusUrl = "http://plugin.3g.videoapp.example/flowpackV2/getIndividualStatus";
        unicomIndexUrl = "http://plugin.3g.videoapp.example/flowpackV2/unicom/index";
        xTokenLoginUrl = "https://thirdlogin.videoapp.example/open/xtokenlogin.do?callbackurl=&ticket_flag=1";
        feedbackConfigUrl = "http://res.3g.videoapp-static.example/feedback/m/android/feedback.json";
        thirdLoginBindUrl = "https://thirdlogin.videoapp.example/open/thirdloginBind.do?oauth_url=&display=mobile";
        anchorTabDataUrl = "http://star.m.videoapp-static.example/star/mobile/interf/mobileAnchorTabJsonData";
        guildReportUrl = "http://m.videoapp.example/ents/guildStaticDataReport.action?";
        gameConfigUrl = "https://res.3g.videoapp.example/game/m/android/game.json";
        baikeShowUrl = "http://artist.videoapp.example/star/api/getBaikeShowByUid.action";
        artistWikiUrl = "http://artist.videoapp.example/wiki/";
        messageTypeConfigUrl = "http://res.3g.videoapp-static.example/message/m/android/messageTypeV5.json";
        messageQueryUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/message/v2/query";
        // Uses /user/guessYouLike, not the /index/youLike path from the static initializer.
        youLikeUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/user/guessYouLike";
        albumsUrl = "http://artist.videoapp.example/star/api/findAlbums.action";
        albumPhotosUrl = "http://artist.videoapp.example/star/api/findAlbumPhotos.action";
        deletePhotosUrl = "http://artist.videoapp.example/star/api/deletePhotos.action";
        addAlbumUrl = "http://artist.videoapp.example/star/api/addAlbum.action";
        updateAlbumUrl = "http://artist.videoapp.example/star/api/updateAlbumInfo.action";
        deleteAlbumUrl = "http://artist.videoapp.example/star/api/deleteAlbum.action";
        albumAuthsUrl = "http://artist.videoapp.example/star/api/findAlbumAuths.action";
        addPhotoUrl = "http://artist.videoapp.example/star/api/addPhoto.action";
        photoInfoUrl = "http://artist.videoapp.example/star/api/findPhotoInfo.action";
        uploadVideoUrl = "http://upload.clips.videoapp.example/3g/uploadVideo";
        uploadAuthorityUrl = "http://upload.clips.videoapp.example/3g/uploadAuthority";
        uploadVideoMsgUrl = "http://upload.clips.videoapp.example/3g/uploadVideoMsg";

        vodIdUrl = "http://rest.vod.cloud.example/cvodid";

        cherishChannelIndexUrl = "http://m.videoapp.example/ents/cherish/InChannelIndex.action";
        cherishMyTabUrl = "http://m.videoapp.example/ents/cherish/myTabIndex.action";

        splashV2InfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/splash/v2/info";
        splashV3InfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/splash/v3/info";

        photoInfoWithCommentUrl = "http://artist.videoapp.example/star/api/findPhotoInfoWithComment.action";
        updatePhotoInfoUrl = "http://artist.videoapp.example/star/api/updatePhotoInfo.action";
        hotPhotosUrl = "http://artist.videoapp.example/star/api/findHotPhotos.action";
        recentPhotosUrl = "http://artist.videoapp.example/star/api/findRecentPhotos.action";
        addPhotoPraiseUrl = "http://artist.videoapp.example/star/api/addPhotoPraise.action";
        shareContentUrl = "http://artist.videoapp.example/star/api/findShareContent.action";
        addPhotoCommentUrl = "http://artist.videoapp.example/star/api/addPhotoComment.action";
        addCommentPraiseUrl = "http://artist.videoapp.example/star/api/addCommentPraise.action";
        myCommentPraisesUrl = "http://artist.videoapp.example/star/api/findMyCommentPraises.action";
        reportShareResultUrl = "http://artist.videoapp.example/star/api/reportShareResult.action";
        decodeSwitchUrl = "http://res.3g.videoapp-static.example/config/m/android/decodeSwitchV2.json";
        // Has no port, while the static initializer and the dev value both use port 8088.
        logReportUrl = "http://logreport.clips.videoapp.example/report";

        albumQrCodeUrl = "http://artist.videoapp.example/star/api/getAlbumQRCode.action";

        hotPhotoCoversUrl = "http://artist.videoapp.example/star/api/findHotPhotoCovers.action";
        latestPhotosUrl = "http://artist.videoapp.example/star/api/findLastestPhotos.action";
        addComposePhotoUrl = "http://artist.videoapp.example/star/api/addComposePhoto.action";

        mySlicePhotoUrl = "http://act.videoapp.example/act/mySlicePhoto.html";
        // Only the upload suffix is reassigned here, and it gets the same value it already had
        // from the static initializer.
        bs2UploadDomain = ".bs2ul.videoapp.example";
        checkUrlApi = "http://domainsafety.game.videoapp.example/url/checkUrl.do";
        artistChannelUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/channel/artist";
        discoverInfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/discover/info";
        discoverV2InfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/discover/v2/info";
        redStarUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/discover/v2/redStar";
        discoveryConfigUrl = "http://tieba.artist.videoapp.example/tieba/mobile/html/discovery/discovery.json";
        sensitiveWordsConfigUrl = "http://res.3g.videoapp-static.example/config/m/android/sensitiveWords.json";

        payGateUrl = "https://payplf-gate.videoapp.example";
        illegalUrl = "https://illegal.videoapp.example";

        channelTipsUrl = "http://res.3g.videoapp.example/config/m/android/channelTips.json";
        videoCutConfigUrl = "http://res.3g.videoapp.example/config/m/android/videoCutConfig.json";
        adConfigUrl = "https://ads.videoapp.example/getAdConfig";

        share2ConfigUrl = "https://res.3g.videoapp.example/config/m/android/share2.json";

        shareListUrl = "http://clips-tv.videoapp.example/1.0/share/getShareList?";
        shareLanguageUrl = "http://data.3g.videoapp.example/shareLanguage/personal?";
        heapPreferenceUrl = "https://res.3g.videoapp.example/config/m/android/heapPreference.json";
        zoneIndexUrl = "http://m.videoapp.example/zone/h5/index.html";
        soundEffectUrl = "http://res.3g.videoapp-static.example/config/m/android/soundEffect.json";
        scheduleOffchUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/schedule/offch";
        scheduleListUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/schedule/list";
        previewV2Url = "http://" + EnvUriSetting.Product.getDataDomain() + "/mob/preview/v2/";
        rpInfoUrl = "http://m.videoapp.example/zone/h5/rpinfo.html";
        officialDescUrl = "https://web.videoapp.example/group_embed/officalDesc/index.html";
        pushUrl = "http://m.videoapp.example/zone/getPushUrl.action";
        mobileTabsUrl = "http://data.3g.videoapp.example/mobapp/tabs";
        mobileRedirectUrl = "http://data.3g.videoapp.example/appmobile/redirect";
        localPushUrl = "http://data.3g.videoapp.example/local/push";
        personalCenterListUrl = "http://data.3g.videoapp.example/personalcenter/list";
        redPointUrl = "http://wap.videoapp.example/mobileweb/box/redPoint";
        yijianProfileUrl =
            "https://webpage.videoapp.example/s/yijian/embed/1.8/index.html#/profile";
        musicListUrl = "http://clips-tv.videoapp.example/musicLib/listMusic?stype=1&mtypeId=id&page=num&pageSize=size";
        videoRecommenderUrl = "https://pea.videoapp-static.example/v2/videorecommender";
        expressionUrl = "http://ovo.videoapp.example/expression/common?channel=YOUR_CHANNEL_ID&os=2&version=%s";
        sharePlayUrl = "https://mv.videoapp.example/share/play?id=";
        shareMusicUrl = "https://mv.videoapp.example/share/music?id=";
        squareUrl = "http://clips-tv.videoapp.example/square/";
        // Keeps ShareConfig's copy in step with shareListUrl, which is set a few assignments
        // earlier to the same production address.
        ShareConfig.shareListUrl = "http://clips-tv.videoapp.example/1.0/share/getShareList?";
        musicIsCollectedUrl = "http://soda-topic.videoapp.example/1.0/music/isCollected";
        musicCollectUrl = "http://soda-topic.videoapp.example/1.0/music/collectMusic";
        musicBatchCollectUrl = "http://soda-topic.videoapp.example/1.0/music/batchCollectMusic";
        musicCancelCollectUrl = "http://soda-topic.videoapp.example/1.0/music/cancelCollectMusic";
        musicCollectListUrl = "http://soda-topic.videoapp.example/1.0/music/getCollectMusicList";
        /**
         * 搜索配乐地址
         */
        musicSearchUrl = "http://clips-tv.videoapp.example/musicLib/searchMusic?stype=1&nameKey=musicname&page=num&pageSize=size";
        // The last assignment in this method. fontUrl ends in '/', so font file names are appended
        // directly.
        fontUrl = "https://mv.videoapp.example/v2/font/";
    }

    /**
     * Builds the test set by running useDevUris in full and then overwriting part of its result.
     * Any field assigned there and not here keeps its dev value, userShareUrl and the album and
     * photo addresses for example. Fields that neither method writes, such as realnameMixUrl, keep
     * their static values.
     */
    public static void useTestUris() {
        // Must come first, because the assignments below are meant to take precedence. Moving this
        // call to the end would put the dev values back over every overlapping field.
        useDevUris();
        // These base addresses repeat the values that useDevUris has just assigned, so they leave
        // the result unchanged.
        svRecommendUrl = "http://sv-recommend-test.videoapp.example/";
        shenquTvBaseUrl = "http://clips-tv-test.videoapp.example/";
        uploadBaseUrl = "http://testuploadclips.videoapp.example/";
        topicExposureUrl = "http://soda-topic-test.videoapp.example/1.0/topicWork/mobile/exposure";

        sodaTopicBaseUrl = "http://soda-topic-test.videoapp.example/";
        ovoBaseUrl = "http://ovotest.videoapp.example/";

        shenquBaseUrl = "http://clips-tv-test.videoapp.example/";

        svSearchApiUrl = "http://sv-search-api-test.videoapp.example/";

        // Overrides the dev upload endpoints, which use port 8090, with a different numeric host
        // on port 8097.
        uploadVideoUrl = "http://203.0.113.30:8097/3g/uploadVideo";
        uploadAuthorityUrl = "http://203.0.113.30:8097/3g/uploadAuthority";
        uploadVideoMsgUrl = "http://203.0.113.30:8097/3g/uploadVideoMsg";

        vodIdUrl = "http://rest.vod.cloud.example/cvodid";

        // Only this method moves artistChannelUrl off the Product data domain. useDevUris leaves
        // it at the static value.
        artistChannelUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/channel/artist";

        // zcTabUrl and tabPushInfoListUrl both point at the same numeric address on different
        // ports. tabPushInfoListUrl still ends in ticket= for a value to be appended.
        zcTabUrl = "http://203.0.113.23:8087/idol/findZcTab.action";
        tabPushInfoListUrl = "http://203.0.113.23:8082/dream/mobile/loadTabPushInfoList.action?ticket=";

        shareHtmlUrl = "http://wtest.3g.videoapp.example/s/share/share.html?";
        shareXUrl = "https://www.videoapp.example/share/x/";
        previewInfoListUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/mob/preview/infoList";

        // topicDataUrl, topicPageUrl, topicInfoListUrl, navInfoListUrl and tabNavUrl are
        // reassigned only here. The static initializer is their other writer, which is why the
        // Test environment differs from Dev for these fields.
        topicDataUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/mob/v2/topic/data";
        topicPageUrl = "http://wtest.3g.videoapp.example/s/topic/";
        topicInfoListUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/mob/topic/infoList";
        navInfoListUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/mob/nav/infoList";
        tabNavUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/mob/tab/nav/";
        previewSharePrefixUrl = "http://wtest.3g.videoapp.example/s/preview/share_";
        // Replaces the Dev-domain value from useDevUris with the Test domain, and
        // discoverV2InfoUrl moves with it. Both discover addresses therefore share one domain
        // under Test.
        redStarUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/discover/v2/redStar";
        discoverV2InfoUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/discover/v2/info";

        payGateUrl = "https://payplf-gate-test.videoapp.example";
        // Replaces the Dev-domain query address that useDevUris set, so messages are read from the
        // Test data domain.
        messageQueryUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/message/v2/query";
        // The sd*, navV4, indexV5 and liveNotice addresses switch from the d host to the dtest
        // host only in this method. Under Dev they keep the static production values.
        sdSettingUrl = "http://dtest.3g.videoapp.example/sd/setting/get";
        navV4Url = "http://dtest.3g.videoapp.example/nav/v4/infoList";
        indexV5Url = "http://dtest.3g.videoapp.example/index/v5/infoList";
        sdIndexUrl = "http://dtest.3g.videoapp.example/sd/index/infoList";
        sdCategoryUrl = "http://dtest.3g.videoapp.example/sd/category/get";
        sdCombosUrl = "http://dtest.3g.videoapp.example/s/sd/combos.json";
        liveNoticeUrl = "http://dtest.3g.videoapp.example/user/v5/liveNotice";
        sdFocusUrl = "http://dtest.3g.videoapp.example/sd/focus/get";
        sdRankUrl = "http://dtest.3g.videoapp.example/s/sd/rank";
        // collectUrl is set to a numeric address here. No other environment method assigns it, so
        // under Dev and Product it keeps the static value.
        collectUrl = "http://203.0.113.210:8080/datasource_web/collect.action";
        channelTipsUrl = "http://restest.3g.videoapp.example/config/m/android/channelTips.json";
        videoCutConfigUrl = "http://restest.3g.videoapp.example/config/m/android/videoCutConfig.json";
        // Uses plain http on the adstest host, while useDevUris set the same host over https.
        adConfigUrl = "http://adstest.videoapp.example/getAdConfig";

        share2ConfigUrl = "https://restest.3g.videoapp.example/config/m/android/share2.json";

        shareListUrl = "http://clips-tv-test.videoapp.example/1.0/share/getShareList?";
        shareLanguageUrl = "http://datatest.3g.videoapp.example/shareLanguage/personal?";
        heapPreferenceUrl = "https://restest.3g.videoapp.example/config/m/android/heapPreference.json";
        zoneIndexUrl = "http://test.m.videoapp.example/zone/h5/index.html";
        soundEffectUrl = "http://restest.3g.videoapp.example/config/m/android/soundEffect.json";
        // Replaces the Dev-domain schedule and preview addresses from useDevUris with the Test
        // domain.
        scheduleOffchUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/schedule/offch";
        scheduleListUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/schedule/list";
        previewV2Url = "http://" + EnvUriSetting.Test.getDataDomain() + "/mob/preview/v2/";
        rpInfoUrl = "http://test.m.videoapp.example/zone/h5/rpinfo.html";
        // switchMobliveUrl, stickerListUrl and both bgMusic addresses are reassigned only here.
        // The Test data domain is read once at this point.
        switchMobliveUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/switch/info?typeKey=moblive";
        stickerListUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/sticker/list/1,2";
        bgMusicRecommendUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/bgMusic/recommend";
        bgMusicSearchUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/bgMusic/search";
        officialDescUrl = "https://webtest.videoapp.example/group_embed/officalDesc/index.html";
        pluginAllUrl = "http://" + EnvUriSetting.Test.getDataDomain() + "/plugin/all";
        pushUrl = "http://test.m.videoapp.example/zone/getPushUrl.action";
        sameCityUrl = "http://clips-tv-test.videoapp.example/switch/square/sameCity";
        mobileTabsUrl = "http://datatest.3g.videoapp.example/mobapp/tabs";
        mobileRedirectUrl = "http://datatest.3g.videoapp.example/appmobile/redirect";
        localPushUrl = "http://datatest.3g.videoapp.example/local/push";
        personalCenterListUrl = "http://datatest.3g.videoapp.example/personalcenter/list";
        redPointUrl = "http://wtest.3g.videoapp.example/mobileweb/box/redPoint";
        yijianProfileUrl =
            "http://pagebuilder.videoapp.example/assets/yijian/1.8/preview/index.html#/profile";
        musicListUrl = "http://clips-tv-test.videoapp.example/musicLib/listMusic?stype=1&mtypeId=id&page=num&pageSize=size";
        videoRecommenderUrl = "https://pea.videoapp-static.example/v2/videorecommender";
        sharePlayUrl = "https://mv-test.videoapp.example/share/play?id=";
        shareMusicUrl = "https://mv-test.videoapp.example/share/music?id=";
        squareUrl = "http://clips-tv-test.videoapp.example/square/";
        expressionUrl = "http://ovotest.videoapp.example/expression/common?channel=YOUR_TEST_CHANNEL_ID&os=2&version=%s";
        // Written after useDevUris already set it. The value is the same, so ShareConfig ends up
        // matching shareListUrl either way.
        ShareConfig.shareListUrl = "http://clips-tv-test.videoapp.example/1.0/share/getShareList?";
        musicIsCollectedUrl = "http://soda-topic-test.videoapp.example/1.0/music/isCollected";
        musicCollectUrl = "http://soda-topic-test.videoapp.example/1.0/music/collectMusic";
        musicBatchCollectUrl = "http://soda-topic-test.videoapp.example/1.0/music/batchCollectMusic";
        musicCancelCollectUrl = "http://soda-topic-test.videoapp.example/1.0/music/cancelCollectMusic";
        musicCollectListUrl = "http://soda-topic-test.videoapp.example/1.0/music/getCollectMusicList";
        musicSearchUrl = "http://clips-tv-test.videoapp.example/musicLib/searchMusic?stype=1&nameKey=musicname&page=num&pageSize=size";
        // Final assignment, the same v2-test font path that useDevUris wrote, which leaves the
        // value unchanged.
        fontUrl = "https://mv.videoapp.example/v2-test/font/";
    }
}
