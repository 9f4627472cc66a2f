/*
 * Retrofit service with one GET call that fetches music entries for a musicIds string and a user
 * id, emitting a MusicDataResult.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

@SuppressWarnings({"PMD", "checkstyle:all"})
public interface MusicApi {
    @GET("musicLib/listByMusicIds")
    Observable<MusicDataResult> fetchMusicList(@Query("musicIds") String musicIds, @Query("uid") long uid);
}
