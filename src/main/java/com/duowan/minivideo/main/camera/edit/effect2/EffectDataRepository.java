/*
 * Fetches effect catalogs from the effect server and downloads effect archives to disk. Some
 * catalog calls go straight to the API. Others go through ResultSource, which emits a cached copy
 * first and then the remote result, writing the remote result back to DataCacheManager under a
 * fixed key. Downloads stream the response body into a file. download builds its own Retrofit
 * client whose network interceptor receives the caller's emitter, runs the fetch on the io
 * scheduler and forwards the resulting DownloadResult. The api and env fields used here come from
 * the base class.
 */
package com.duowan.minivideo.main.camera.edit.effect2;

import android.os.Build;

import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.basesdk.http.BaseDataRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.basesdk.http.download.DownloadProgressInterceptor;
import com.duowan.basesdk.http.download.DownloadResult;
import com.duowan.basesdk.http.env.Env;
import com.duowan.basesdk.util.AppInfoUtil;
import com.duowan.minivideo.main.camera.edit.model.EffectDataResult;
import com.duowan.minivideo.main.camera.record.game.data.GameData;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.Emitter;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class EffectDataRepository extends BaseDataRepository<EffectApi> {


    /**
     * The constructor is private, so this lazily built instance is the only one.
     */
    public static EffectDataRepository getInstance() {
        return instance.get();
    }

    private static LazySingleton<EffectDataRepository> instance = new LazySingleton<EffectDataRepository>() {
        @Override
        protected EffectDataRepository newInstance() {
            return createInstance();
        }

        protected EffectDataRepository createInstance() {
            return new EffectDataRepository();
        }
    };

    private EffectDataRepository() {
        super();
    }

    /**
     * Host per environment; the dev and test environments use the same host.
     */
    @Override
    protected EnvHost getEnvHost() {
        return new EnvHost() {
            @Override
            public String devHost() {
                return "http://effect-test.example/";
            }

            @Override
            public String testHost() {
                return "http://effect-test.example/";
            }

            @Override
            public String productHost() {
                return "http://effect.example/";
            }
        };
    }

    @Override
    protected Class<EffectApi> getType() {
        return EffectApi.class;
    }

    /**
     * Sent as the channel query value, chosen by whether env is the product environment.
     */
    private String getAppKey() {
        return env == Env.Product ? "YOUR_PRODUCT_APP_KEY" : "YOUR_TEST_APP_KEY";
    }

    /**
     * Returns the same values as getAppKey but is used only for the expression endpoint.
     */
    private String getExpressionAppKey() {
        return env == Env.Product ? "YOUR_PRODUCT_APP_KEY" : "YOUR_TEST_APP_KEY";
    }

    private String getAppVersion() {
        return AppInfoUtil.getInstance(BasicConfig.getInstance().getAppContext()).getVersionName();
    }

    /**
     * Effect catalog under the cache key effect_data. Subscribers get the cached copy if one
     * exists, then the remote one, which replaces the cache. If there is no cache and the remote
     * call fails or is empty, they get a "request error" exception.
     */
    public Observable<EffectDataResult> getDownloadData() {
        final String cacheKey = "effect_data";
        return new ResultSource<EffectDataResult>() {
            @Override
            protected Observable<EffectDataResult> loadFromCache() {
                MLog.debug("EffectDataRepository", "getEffectData loadFromCache");
                EffectDataResult data = DataCacheManager.getInstance().get(cacheKey, EffectDataResult.class, true);
                Observable<EffectDataResult> result;
                if (data != null) {
                    // afterRestore runs on the restored object before it is emitted, pairing with
                    // the beforeSave call made before saving.
                    data.afterRestore();
                    MLog.debug("EffectDataRepository", "getEffectData loadFromCache");
                    result = Observable.just(data);
                } else {
                    result = Observable.empty();
                }
                return result;
            }

            @Override
            protected Observable<EffectDataResult> loadFromRemote() {
                MLog.debug("EffectDataRepository", "getEffectData loadFromRemote");
                return api.fetchEffects(getAppKey(), getAppVersion(), 2, getDeviceModel());

            }

            @Override
            protected void saveToCache(EffectDataResult data) {
                MLog.debug("EffectDataRepository", "getEffectData saveToCache");
                data.setCacheKey(cacheKey);
                data.beforeSave();
                // Unlike the decal and dance caches, this one is written with putDefault rather
                // than put.
                DataCacheManager.getInstance().putDefault(data, true);
            }
        }.getData();
    }

    /**
     * Filters are fetched from the server on every call, with no cache.
     */
    public Observable<EffectDataResult> fetchFilterData() {
        return api.fetchFilters(getAppKey(), getAppVersion(), 2, getDeviceModel());
    }

    /**
     * Same cache-then-remote flow as getDownloadData, but for the decal catalog under the key
     * magic_data.
     */
    public Observable<EffectDataResult> getRefreshData() {
        final String cacheKey = "magic_data";
        return new ResultSource<EffectDataResult>() {
            @Override
            protected Observable<EffectDataResult> loadFromCache() {
                EffectDataResult data = DataCacheManager.getInstance().get(cacheKey, EffectDataResult.class, true);
                Observable<EffectDataResult> result;
                if (data != null) {
                    data.afterRestore();
                    result = Observable.just(data);
                } else {
                    result = Observable.empty();
                }
                return result;
            }

            @Override
            protected Observable<EffectDataResult> loadFromRemote() {
                return api.fetchDecals(getAppKey(), getAppVersion(), 2, getDeviceModel());
            }

            @Override
            protected void saveToCache(EffectDataResult data) {
                data.setCacheKey(cacheKey);
                data.beforeSave();
                DataCacheManager.getInstance().put(data, true);
            }
        }.getData();
    }

    /**
     * Dance catalog under the key tag_data, using the same cache-then-remote flow.
     */
    public Observable<EffectDataResult> getUpdateData() {
        final String cacheKey = "tag_data";
        return new ResultSource<EffectDataResult>() {
            @Override
            protected Observable<EffectDataResult> loadFromCache() {
                EffectDataResult data = DataCacheManager.getInstance().get(cacheKey, EffectDataResult.class, true);
                Observable<EffectDataResult> result;
                if (data != null) {
                    data.afterRestore();
                    result = Observable.just(data);
                } else {
                    result = Observable.empty();
                }
                return result;
            }

            @Override
            protected Observable<EffectDataResult> loadFromRemote() {
                return api.fetchDances(getAppKey(), getAppVersion(), 2, getDeviceModel());
            }

            @Override
            protected void saveToCache(EffectDataResult data) {
                data.setCacheKey(cacheKey);
                data.beforeSave();
                DataCacheManager.getInstance().put(data, true);
            }
        }.getData();
    }

    /**
     * Expressions also skip the cache and use the expression app key.
     */
    public Observable<GameData> fetchExpressionData(){
        return api.fetchExpressions(getExpressionAppKey(), getAppVersion(), 2, getDeviceModel());
    }

    private String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Nothing is written until subscription. Parent folders are created first, and the File is
     * emitted only after the sink is closed; an IOException becomes onError.
     */
    private Observable<File> saveFile(Response<ResponseBody> response, String savePath) {
        return Observable.create(emitter -> {
            try {
                File file = new File(savePath);
                file.getParentFile().mkdirs();
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                sink.writeAll(response.body().source());
                sink.close();
                emitter.onNext(file);
                emitter.onComplete();
            } catch (IOException e) {
                MLog.error("EffectDataRepository", "saveFile fail", e);
                emitter.onError(e);
            }
        });
    }

    /**
     * Fetches through the shared api and saves the body to savePath. Any error is passed on
     * wrapped in a new Throwable whose cause is the original error.
     */
    public Observable<File> downloadEffectZip(String url, String savePath) {
        MLog.info("EffectDataRepository", "downloadEffectZip [url:%s]", url);
        return api.fetchZip(url)
                .flatMap(response -> saveFile(response, savePath))
                .onErrorResumeNext(e -> {
                    return Observable.error(new Throwable(e));
                });
    }


    /**
     * Like saveFile, but emits a DownloadResult for the saved file, built with 100 and true;
     * download forwards it as its item.
     */
    private Observable<DownloadResult> saveFileInfo(Response<ResponseBody> response, String savePath) {
        return Observable.create(emitter -> {
            try {
                DownloadResult downloadResult = new DownloadResult(new File(savePath), 100, true);
                downloadResult.file.getParentFile().mkdirs();
                BufferedSink sink = Okio.buffer(Okio.sink(downloadResult.file));
                sink.writeAll(response.body().source());
                sink.close();
                emitter.onNext(downloadResult);
                emitter.onComplete();
            } catch (IOException e) {
                MLog.error("EffectDataRepository", "saveFileInfo fail", e);
                emitter.onError(e);
            }
        });
    }


    /**
     * Builds a one-off API whose network layer has a DownloadProgressInterceptor holding the
     * caller's emitter; the shared sDefault interceptor runs first. Debuggable builds log full
     * bodies; others log nothing.
     */
    private <T> EffectApi createDownloadApi(Emitter<T> flowable) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(BasicConfig.getInstance().isDebuggable() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(sDefault)
                .addInterceptor(interceptor)
                .addNetworkInterceptor(new DownloadProgressInterceptor(flowable))
                .build();
        // Chosen by the debuggable flag, not by env: debuggable builds use the test host, others
        // the product host.
        String baseUrl = BasicConfig.getInstance().isDebuggable() ? getEnvHost().testHost() : getEnvHost().productHost();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                ;
        return retrofit.create(getType());
    }


    /**
     * 下载文件的进度
     */
    public Observable<DownloadResult> download(String url, String savePath) {
        MLog.info("EffectDataRepository", "downloadEffectZipWithProgress [url:%s]", url);
        // Each subscription builds a new client and starts an inner subscription on the io
        // scheduler. Its items, errors and completion are relayed to the outer emitter, and a null
        // item becomes a RuntimeException. Before that, an Exception from the fetch or save is
        // replaced by a Throwable with a fixed message.
        return Observable.create(emitter -> createDownloadApi(emitter).fetchZip(url)
                .flatMap(response -> saveFileInfo(response, savePath))
                .onExceptionResumeNext(s -> s.onError(new Throwable("download exception!!")))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(fileInfo -> {
                    if (fileInfo != null) {
                        emitter.onNext(fileInfo);
                    } else {
                        emitter.onError(new RuntimeException("fileInfo is Null"));
                    }
                }, e -> {
                    MLog.error("EffectDataRepository", e);
                    emitter.onError(e);
                }, emitter::onComplete));
    }

}
