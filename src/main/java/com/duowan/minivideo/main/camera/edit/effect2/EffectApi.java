/*
 * Declares the Retrofit endpoints the effect repository calls, each emitting its result as an
 * RxJava Observable. Five GET endpoints fetch the effect, filter, decal, expression and dance
 * catalogs, all with the same four query parameters. Expressions parse into GameData and the rest
 * into EffectDataResult. fetchZip takes an absolute URL that replaces the base URL. Because it is
 * marked @Streaming, it returns the raw response so the body can be written to disk as it is read.
 */
package com.duowan.minivideo.main.camera.edit.effect2;

import com.duowan.minivideo.main.camera.edit.model.EffectDataResult;
import com.duowan.minivideo.main.camera.record.game.data.GameData;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface EffectApi {
    /**
     * The repository passes an app key as channel, the app version name as version, 2 as os and
     * the device model as model.
     */
    @GET("effect/common")
    Observable<EffectDataResult> fetchEffects(@Query("channel") String channel,
                                              @Query("version") String version,
                                              @Query("os") int os,
                                              @Query("model") String model);

    @GET("filter/common")
    Observable<EffectDataResult> fetchFilters(@Query("channel") String channel,
                                              @Query("version") String version,
                                              @Query("os") int os,
                                              @Query("model") String model);


    @GET("decal/common")
    Observable<EffectDataResult> fetchDecals(@Query("channel") String channel,
                                             @Query("version") String version,
                                             @Query("os") int os,
                                             @Query("model") String model);

    @GET("expression/common")
    Observable<GameData> fetchExpressions(@Query("channel") String channel,
                                          @Query("version") String version,
                                          @Query("os") int os,
                                          @Query("model") String model);

    @GET("dance/common")
    Observable<EffectDataResult> fetchDances(@Query("channel") String channel,
                                             @Query("version") String version,
                                             @Query("os") int os,
                                             @Query("model") String model);

    /**
     * Returns the whole Response rather than only the body, so the caller reads the body stream
     * itself.
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> fetchZip(@Url String url);
}
