/*
 * A singleton repository for the start-page configuration and for file downloads. It uses
 * CommonParamsInterceptor and points every environment at shenquBaseUrl.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.http.BaseDataRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.data.bean.StartConfigResult;
import com.duowan.minivideo.uri.UriProvider;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class SplashRepository extends BaseDataRepository<SodaApi> {

    /**
     * Holder idiom: the JVM initializes SingletonHolder once, on the first instance() call.
     */
    private static class SingletonHolder {
        private static final SplashRepository SPLASH_REPOSITORY_INSTANCE = new SplashRepository();
    }

    public static SplashRepository instance() {
        return SingletonHolder.SPLASH_REPOSITORY_INSTANCE;
    }

    private SplashRepository() {
        super(new CommonParamsInterceptor());
    }

    @Override
    protected EnvHost getEnvHost() {
        // All environments share shenquBaseUrl.
        return new EnvHost() {
            @Override
            public String devHost() {
                return UriProvider.shenquBaseUrl;
            }

            @Override
            public String testHost() {
                return UriProvider.shenquBaseUrl;
            }

            @Override
            public String productHost() {
                return UriProvider.shenquBaseUrl;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    public Observable<StartConfigResult> getStartConfig() {
        return api.getStartConfig();
    }

    public Observable<ResponseBody> downloadFile(String url) {
        return api.downloadFile(url);
    }
}
