/*
 * Offers download entry points built on DownloadRepository, with an optional MD5 check of the
 * saved file and optional progress items. Each call creates a fresh DownloadRepository, so no
 * client or interceptor is shared between downloads. downloadVerified and downloadFileVerified
 * compare srcMd5 with MD5Utils.fileMd5 of the saved file using case-sensitive String.equals, and
 * fail with a RuntimeException on mismatch. download returns results with no hash check, and
 * downloadFile delegates to downloadFileVerified with an empty checksum.
 */
package com.duowan.basesdk.http;

import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.http.download.DownloadProgressInterceptor;
import com.duowan.basesdk.http.download.DownloadRepository;
import com.duowan.basesdk.http.download.DownloadResult;
import com.duowan.basesdk.util.StringUtils2;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * A wrapper of DownloadRepository.
 */
public class HttpUtils {

    private static LazySingleton<HttpUtils> sInstance = new LazySingleton() {
        @Override
        protected Object newInstance() {
            return create();
        }

        protected HttpUtils create() {
            return new HttpUtils();
        }
    };

    /**
     * Returns the instance held by sInstance, which its newInstance builds through create().
     */
    public static HttpUtils getInstance() {
        return sInstance.get();
    }

    /**
     * Emits no progress: the default repository installs no network interceptor, so the only item
     * is the saved result, checked in flatMap on the thread that delivers it.
     */
    public Observable<DownloadResult> downloadVerified(String downloadUrl, String savePath, String srcMd5) {
        return new DownloadRepository()
                .download(downloadUrl, savePath)
                .subscribeOn(Schedulers.io())
                .flatMap((Function<DownloadResult, ObservableSource<DownloadResult>>) result ->
                        Observable.create((ObservableOnSubscribe<DownloadResult>) emitter -> {
                            MLog.debug("HttpUtils", "download finish " + result.toString());
                            if (!StringUtils2.isEmpty(srcMd5)
                                    && !srcMd5.equals(MD5Utils.fileMd5(result.file))) {
                                MLog.error("HttpUtils", "verify MD5 failure");
                                emitter.onError(new RuntimeException("verify MD5 failure"));
                            } else {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        }));
    }

    public Observable<DownloadResult> download(String downloadUrl, String savePath) {
        return new DownloadRepository()
                .download(downloadUrl, savePath);
    }

    public Observable<DownloadResult> downloadFile(String downloadUrl, String savePath) {
        return downloadFileVerified(downloadUrl, savePath, "");
    }

    /**
     * The repository gets a DownloadProgressInterceptor bound to this emitter, so progress items
     * (file null) arrive on the same stream from the io thread while the body is written, followed
     * by the final saved result. setDisposable ties disposal of this Observable to the inner
     * download subscription and cancels it.
     */
    public Observable<DownloadResult> downloadFileVerified(String downloadUrl, String savePath, String srcMd5) {
        return Observable.create((ObservableOnSubscribe<DownloadResult>) emitter -> emitter.setDisposable(
                new DownloadRepository(null, new DownloadProgressInterceptor(emitter))
                        .download(downloadUrl, savePath)
                        .subscribeOn(Schedulers.io())
                        .subscribe(result -> {
                            if (!StringUtils2.isEmpty(srcMd5)
                                    && !srcMd5.equals(MD5Utils.fileMd5(result.file))) {
                                MLog.error("HttpUtils", "verify MD5 failure");
                                emitter.onError(new RuntimeException("verify MD5 failure"));
                            } else {
                                emitter.onNext(result);
                            }
                        }, error -> emitter.onError(error), () -> emitter.onComplete())));
    }
}
