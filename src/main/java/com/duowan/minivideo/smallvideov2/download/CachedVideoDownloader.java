/*
 * Returns a video for a URL from a local file cache when possible, otherwise downloads it to the
 * same path and forwards progress. The cache path is the MD5 of the URL under one shared
 * directory. An entry is valid only when the file exists, is readable and non-empty and carries a
 * true flag in the SharedPreferences file named by VodConfig's cache map. That flag is written
 * only after a finished download, and a failed or invalid entry is deleted. Results reach
 * subscribers on the Android main thread.
 */
package com.duowan.minivideo.smallvideov2.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.duowan.basesdk.http.HttpUtils;
import com.duowan.basesdk.http.download.DownloadResult;
import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.minivideo.utils.StoragePaths;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.transvod.api.VodConfig;
import com.yy.transvod.utils.FileCheckUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 缓存下载，先判断缓存，如缓存中存在直接返回，不存在再去网络加载
 */
@DartsRegister(dependent = VideoDownloader.class)
public class CachedVideoDownloader extends ProtocolComponent implements VideoDownloader {

    private static final String TAG = CachedVideoDownloader.class.getSimpleName();

    /**
     * Computed once when the class loads.
     */
    private static final String cacheDir = StoragePaths.getShenquDir("H264");


    @Override
    public Observable<DownloadResult> downloadVideo(final String url) {

        // Because of subscribeOn(io) below, the cache checks and preference reads in subscribe run
        // off the main thread.
        return Observable.create(new ObservableOnSubscribe<DownloadResult>() {

            @Override
            public void subscribe(ObservableEmitter<DownloadResult> emitter) throws Exception {
                final String path = getCachePath(url);
                if (isCacheValid(path)) {
                    // A cache hit emits a single finished result with progress 100 and completes.
                    emitter.onNext(new DownloadResult(new File(path), 100, true));
                    emitter.onComplete();
                } else {
                    MLog.info(TAG, "downloadPath:" + path);
                    // Handing the inner subscription to the emitter means disposing the outer
                    // stream also cancels the download.
                    emitter.setDisposable(HttpUtils.getInstance().downloadFile(url, path)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(downloadResult -> {
                                MLog.info(TAG, "downLoadProgress:" + downloadResult.progress);
                                emitter.onNext(downloadResult);
                                if (downloadResult.finished) {
                                    // The flag is written only on a finished result, so an
                                    // interrupted download leaves none and the next call's
                                    // validity check deletes the partial file.
                                    updateCacheRecord(path, true);
                                    emitter.onComplete();
                                }
                            }, throwable -> {
                                //下载异常，删除脏缓存
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                                // No flag needs clearing here, because isCacheValid already
                                // removed it before this download started.
                                emitter.onError(throwable);
                                MLog.info(TAG, "downLoadError:" + throwable);
                            }));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void updateCacheRecord(String filePath, boolean cached) {
        String cacheMap = VodConfig.getInstance().getCacheMap();
        SharedPreferences sp = BasicConfig.getInstance().getAppContext().
                getSharedPreferences(cacheMap, Context.MODE_PRIVATE);
        if (cached) {
            // apply writes to disk asynchronously, though the in-memory value updates right away.
            sp.edit().putBoolean(filePath, true).apply();
        } else {
            sp.edit().remove(filePath).apply();
        }
    }

    /**
     * 判断指定路径的文件是否已经缓存
     * @param filePath              路径
     * @return                      是否有效
     */
    private boolean isCacheValid(String filePath) {
        // Both checks must pass; a file without its flag, such as one from an interrupted
        // download, counts as dirty.
        if (isFileReadable(filePath) && isCached(filePath)) {
            return true;
        } else {
            //这是一个脏的缓存，要删除
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            updateCacheRecord(filePath, false);
            return false;
        }
    }

    private boolean isFileReadable(String filePath) {
        File file = new File(filePath);
        // A missing file reports length 0, so it fails here as well as on exists.
        long fileLength = file.length();
        boolean isExist = file.exists();
        boolean isCanRead = file.canRead();
        return isExist && isCanRead && fileLength > 0;
    }

    private boolean isCached(String filePath) {
        String cacheMap = VodConfig.getInstance().getCacheMap();
        SharedPreferences preferences = BasicConfig.getInstance().getAppContext().
                getSharedPreferences(cacheMap, Context.MODE_PRIVATE);
        return preferences.getBoolean(filePath, false);
    }

    private String getCachePath(String url) {
        //根据Url生成对应的key
        String key = FileCheckUtil.getMD5String(url);
        // The same URL always maps to the same file, of the form cacheDir/<md5>.mp4.
        return cacheDir + File.separator + key + ".mp4";
    }

}
