package com.duowan.minivideo.data.http;

import com.duowan.minivideo.data.bean.AnchorPlayResult;
import com.duowan.minivideo.data.bean.AnchorRecordResult;
import com.duowan.minivideo.data.bean.BannerResult;
import com.duowan.minivideo.data.bean.EmoticonResult;
import com.duowan.minivideo.data.bean.RecommendResult;
import com.duowan.minivideo.data.bean.StartConfigResult;
import com.duowan.minivideo.data.bean.TopicResult;
import com.duowan.minivideo.search.model.SearchResult;
import com.duowan.minivideo.search.model.at.SearchAtResult;

import io.reactivex.t;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.b.f;
import retrofit2.b.w;
import retrofit2.b.x;

/**
 * Api配置
 */
public interface SodaApi {

    /**
     * All repositories share this interface, and each calls only its own subset. The relative
     * paths take the host of the repository that makes the call.
     */
    @f(a = "zaodian/tinyvideo/videoCodePlayPrivilege")
    t<AnchorPlayResult> getAnchorPlay();

    /**
     * uid is sent as the uid query value.
     */
    @f(a = "zaodian/upload/videoUploadTransCodePrivilege")
    t<AnchorRecordResult> getAnchorRecord(@retrofit2.b.t(a = "uid") long uid);

    /**
     * 短视频启动页
     */
    @f(a = "soda/startPage/list")
    t<StartConfigResult> getStartConfig();

    /**
     * Takes a complete URL instead of a relative path. SplashRepository uses it to fetch files.
     */
    @f
    @w
    t<ResponseBody> downloadFile(@x String url);

    /**
     * 短视频 公共表情
     */
    @f(a = "expression/common")
    t<ResultRoot<List<EmoticonResult>>> getCommonExpression(@retrofit2.b.t(a = "channel") String mobileAppId,
                                                            @retrofit2.b.t(a = "version") String version,
                                                            @retrofit2.b.t(a = "os") String os,
                                                            @retrofit2.b.t(a = "model") String model);

    /**
     * 短视频
     * 获取推荐话题列表
     */
    @f(a = "1.0/topic/index")
    t<ResultRoot<TopicResult>> getTopics(@retrofit2.b.t(a = "data") String data);

    /**
     * 短视频获取视频列表
     */
    @f(a = "1.0/getVideoRecommendList")
    t<ResultRoot<RecommendResult>> getRecommendVideos(@retrofit2.b.t(a = "appId") String appId,
                                                      @retrofit2.b.t(a = "sign") String sign,
                                                      @retrofit2.b.t(a = "data") String data);

    /**
     * 短视频  搜索接口
     */
    @f(a = "zaodian-search")
    t<SearchResult> search(@retrofit2.b.t(a = "key") String key, @retrofit2.b.t(a = "type") int type,
                           @retrofit2.b.t(a = "rows") int rows, @retrofit2.b.t(a = "start") int start);

    /**
     * 搜索@用户
     */
    @f(a = "zaodian-search-at")
    t<SearchAtResult> searchAt(@retrofit2.b.t(a = "key") String key, @retrofit2.b.t(a = "rows") int rows,
                               @retrofit2.b.t(a = "start") int start, @retrofit2.b.t(a = "uid") long uid);

    /**
     * @param uid      用户ID
     * @param location 位置
     */
    @f(a = "listBannersV2")
    t<BannerResult> getRecommendBanners(@retrofit2.b.t(a = "uid") long uid,
                                        @retrofit2.b.t(a = "location") int location);
}
