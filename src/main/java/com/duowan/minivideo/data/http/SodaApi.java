/*
 * A Retrofit service interface that declares the endpoints the repositories in this package call.
 * Each method returns an RxJava Observable; with Retrofit's RxJava adapter the request is made on
 * subscription. Paths are relative, so they resolve against the host chosen by whichever
 * repository's EnvHost created the service, and each repository exposes only the methods its host
 * serves. Arguments become query parameters through @Query, and the installed interceptor appends
 * more. getTopics and getRecommendVideos carry a data string that CommonParamsInterceptor
 * re-encodes.
 */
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

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Api配置
 */
public interface SodaApi {

    /**
     * Takes no parameters of its own; AnchorParamsInterceptor adds the device parameters.
     */
    @GET(value = "zaodian/tinyvideo/videoCodePlayPrivilege")
    Observable<AnchorPlayResult> getAnchorPlay();

    /**
     * uid is sent as a query parameter on the upload host.
     */
    @GET(value = "zaodian/upload/videoUploadTransCodePrivilege")
    Observable<AnchorRecordResult> getAnchorRecord(@retrofit2.http.Query(value = "uid") long uid);

    /**
     * 短视频启动页
     */
    @GET(value = "soda/startPage/list")
    Observable<StartConfigResult> getStartConfig();

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * 短视频 公共表情
     */
    @GET(value = "expression/common")
    Observable<ResultRoot<List<EmoticonResult>>> getCommonExpression(@retrofit2.http.Query(value = "channel") String mobileAppId,
                                                            @retrofit2.http.Query(value = "version") String version,
                                                            @retrofit2.http.Query(value = "os") String os,
                                                            @retrofit2.http.Query(value = "model") String model);

    /**
     * 短视频
     * 获取推荐话题列表
     */
    @GET(value = "1.0/topic/index")
    Observable<ResultRoot<TopicResult>> getTopics(@retrofit2.http.Query(value = "data") String data);

    /**
     * 短视频获取视频列表
     */
    @GET(value = "1.0/getVideoRecommendList")
    Observable<ResultRoot<RecommendResult>> getRecommendVideos(@retrofit2.http.Query(value = "appId") String appId,
                                                      @retrofit2.http.Query(value = "sign") String sign,
                                                      @retrofit2.http.Query(value = "data") String data);

    /**
     * 短视频  搜索接口
     */
    @GET(value = "zaodian-search")
    Observable<SearchResult> search(@retrofit2.http.Query(value = "key") String key, @retrofit2.http.Query(value = "type") int type,
                           @retrofit2.http.Query(value = "rows") int rows, @retrofit2.http.Query(value = "start") int start);

    /**
     * 搜索@用户
     */
    @GET(value = "zaodian-search-at")
    Observable<SearchAtResult> searchAt(@retrofit2.http.Query(value = "key") String key, @retrofit2.http.Query(value = "rows") int rows,
                               @retrofit2.http.Query(value = "start") int start, @retrofit2.http.Query(value = "uid") long uid);

    /**
     * @param uid      用户ID
     * @param location 位置
     */
    @GET(value = "listBannersV2")
    Observable<BannerResult> getRecommendBanners(@retrofit2.http.Query(value = "uid") long uid,
                                        @retrofit2.http.Query(value = "location") int location);
}
