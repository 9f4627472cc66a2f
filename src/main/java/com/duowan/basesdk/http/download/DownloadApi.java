/*
 * Retrofit download endpoint: a GET to the full URL given by @Url, with @Streaming so the body is
 * read as a stream, not buffered in memory.
 */
package com.duowan.basesdk.http.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

    /**
     * 下载文件
     *
     * @param url 地址
     * @return 响应的Observable
     */
    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadFile(@Url String url);

}
