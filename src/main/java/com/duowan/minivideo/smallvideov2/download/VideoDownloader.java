/*
 * Contract for fetching a video by URL as a stream of DownloadResult progress updates.
 */
package com.duowan.minivideo.smallvideov2.download;

import com.duowan.baseapi.common.BaseObserver;
import com.duowan.basesdk.http.download.DownloadResult;

import io.reactivex.Observable;

public interface VideoDownloader extends BaseObserver {
    Observable<DownloadResult> downloadVideo(String url);
}
