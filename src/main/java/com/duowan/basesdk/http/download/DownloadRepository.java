/*
 * Downloads a URL with OkHttp and Retrofit and writes the streamed body to a file, emitting one
 * DownloadResult once the file is written. The constructor builds a client with logging, a header
 * interceptor and an optional network interceptor, and binds DownloadApi to it. download calls
 * downloadFile on an io thread, then flatMaps the response into saveResponseToFile, whose reading
 * of the body drives any progress interceptor.
 */
package com.duowan.basesdk.http.download;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownloadRepository {

    private DownloadApi service;
    private OkHttpClient client;

    /**
     * Forwards each request unchanged; used when no header interceptor is given.
     */
    private static Interceptor DEFAULT_INTERCEPTOR = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request());
        }
    };

    public DownloadRepository() {
        this(DEFAULT_INTERCEPTOR, null);
    }

    public DownloadRepository(Interceptor headerInterceptor, Interceptor networkInterceptor) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(BasicConfig.getInstance().isDebuggable() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Logging is added first as an application interceptor, so it runs before the header
        // interceptor and logs the request before that interceptor changes it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(logging);
        builder.addInterceptor((headerInterceptor != null) ? headerInterceptor : DEFAULT_INTERCEPTOR);
        if (networkInterceptor != null) {
            builder.addNetworkInterceptor(networkInterceptor);
        }
        this.client = builder.build();
        // The base URL only satisfies Retrofit's builder; each download passes an absolute URL
        // through @Url, which replaces it.
        service = new Retrofit.Builder()
                .baseUrl("http://files.example/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build().create(DownloadApi.class);
    }

    /**
     * Any failure, from the request or from the file write, is rewrapped as a new Throwable whose
     * cause is the original error, so callers must inspect getCause().
     */
    public Observable<DownloadResult> download(String url, final String filePath) {
        return service.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .flatMap((Function<Response<ResponseBody>, Observable<DownloadResult>>) response -> saveResponseToFile(response, filePath))
                .onErrorResumeNext((Function<Throwable, Observable<DownloadResult>>) throwable -> Observable.error(new Throwable(throwable)));
    }

    private Observable<DownloadResult> saveResponseToFile(final Response<ResponseBody> response, final String filePath) {
        return Observable.create(new ObservableOnSubscribe<DownloadResult>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadResult> emitter) {
                try {
                    // The result, with 100 and true, is built before writing but emitted only
                    // after the sink is closed. writeAll pulls the whole body, so any progress
                    // items are emitted during that call.
                    DownloadResult result = new DownloadResult(new File(filePath), 100, true);
                    result.file.getParentFile().mkdirs();
                    BufferedSink fileSink = Okio.buffer(Okio.sink(result.file));
                    fileSink.writeAll(response.body().source());
                    fileSink.close();
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (IOException ex) {
                    MLog.error("DownloadRepository", "saveFile fail", ex);
                    emitter.onError(ex);
                }
            }
        });
    }
}
