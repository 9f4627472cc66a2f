package com.duowan.minivideo.data.http;

import com.duowan.minivideo.data.bean.RecommendResult;

import io.reactivex.r;

import retrofit2.b.f;
import retrofit2.b.t;

public interface RecommendApi {

    /**
     * The "data" value is re-encoded by RecommendParamsInterceptor before it is sent.
     */
    @f(a = "1.0/getVideoRecommendList")
    r<ResultRoot<RecommendResult>> getRecommendVideos(
            @t(a = "appId") String appId,
            @t(a = "sign") String sign,
            @t(a = "data") String data);
}
