/*
 * A lazily created singleton repository for the recommended-video list endpoint. It uses
 * CommonParamsInterceptor, so its signed data argument is re-encoded before sending, and it points
 * every environment at svRecommendUrl.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.http.BaseDataRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.data.bean.RecommendResult;
import com.duowan.minivideo.uri.UriProvider;

import io.reactivex.Observable;

public class RecommendRepository extends BaseDataRepository<SodaApi> {

    /**
     * The repository is constructed on the first instance() call and then reused.
     */
    private static LazySingleton<RecommendRepository> sInstance = new LazySingleton<RecommendRepository>() {
        @Override
        protected RecommendRepository newInstance() {
            return new RecommendRepository();
        }
    };

    public static RecommendRepository instance() {
        return sInstance.get();
    }

    private RecommendRepository() {
        super(new CommonParamsInterceptor());
    }

    @Override
    protected EnvHost getEnvHost() {
        // All environments share svRecommendUrl.
        return new EnvHost() {
            @Override
            public String devHost() {
                return UriProvider.svRecommendUrl;
            }

            @Override
            public String testHost() {
                return UriProvider.svRecommendUrl;
            }

            @Override
            public String productHost() {
                return UriProvider.svRecommendUrl;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    /**
     * appId, sign and data are sent unchanged as query parameters; the interceptor rewrites only
     * data.
     */
    public Observable<ResultRoot<RecommendResult>> getRecommendVideos(String appId, String sign, String data) {
        return api.getRecommendVideos(appId, sign, data);
    }
}
