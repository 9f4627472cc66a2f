/*
 * Retrofit declaration of the recommendation list call: a GET to 1.0/getVideoRecommendList
 * relative to the base URL, with appId, sign and data sent as query parameters and the reply
 * delivered as an RxJava Observable.
 */
package com.duowan.minivideo.data.http;

import com.duowan.minivideo.data.bean.RecommendResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RecommendApi {

    @GET(value = "1.0/getVideoRecommendList")
    Observable<ResultRoot<RecommendResult>> getRecommendVideos(
            @Query(value = "appId") String appId,
            @Query(value = "sign") String sign,
            @Query(value = "data") String data);
}
