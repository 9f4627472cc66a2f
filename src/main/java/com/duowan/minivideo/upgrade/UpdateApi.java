/*
 * Retrofit GET call that takes its full URL at call time and returns the parsed force-version
 * response.
 */
package com.duowan.minivideo.upgrade;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface UpdateApi {

    @GET
    Observable<GetForceUpdateVersionsRes> getForceUpdateVersions(
            @Url String url);
}
