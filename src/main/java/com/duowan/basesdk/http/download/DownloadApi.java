package com.duowan.basesdk.http.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.b.f;
import retrofit2.b.w;
import retrofit2.b.x;

/**
 * Each call takes its own url, and the raw Response is returned so the body can be streamed to a
 * file.
 */
public interface DownloadApi {

    /**
     * 下载文件
     *
     * @param url 地址
     * @return 响应的Observable
     */
    @f
    @w
    Observable<Response<ResponseBody>> downloadFile(@x String url);

}
