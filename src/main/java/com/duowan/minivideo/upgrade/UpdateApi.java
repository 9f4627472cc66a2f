package com.duowan.minivideo.upgrade;

import io.reactivex.t;

import retrofit2.b.f;
import retrofit2.b.x;

/**
 * Callers pass the complete request address, query string included.
 */
public interface UpdateApi {

    @f
    t<GetForceUpdateVersionsRes> getForceUpdateVersions(
            @x String url);
}
