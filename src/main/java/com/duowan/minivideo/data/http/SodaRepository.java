/*
 * Single shared repository for the recommendation API, obtained through instance() and created by
 * the SingletonHolder's newInstance. It passes BaseRepository a RecommendParamsInterceptor, one
 * host for every environment and the RecommendApi type, then forwards getRecommendVideos to the
 * inherited api.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.SingletonHolder;
import com.duowan.basesdk.http.BaseRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.basesdk.http.RecommendParamsInterceptor;
import com.duowan.minivideo.config.ServerUrls;
import com.duowan.minivideo.data.bean.RecommendResult;

import io.reactivex.Observable;

public class SodaRepository extends BaseRepository<RecommendApi> {

    private static SingletonHolder<SodaRepository> sInstance = new SingletonHolder<SodaRepository>() {
        @Override
        protected SodaRepository newInstance() {
            return new SodaRepository();
        }
    };

    public static SodaRepository instance() {
        return sInstance.get();
    }

    /**
     * Private, so the only instance comes from instance().
     */
    private SodaRepository() {
        super(new RecommendParamsInterceptor());
    }

    @Override
    protected EnvHost getEnvHost() {
        // All three environments return RECOMMEND_HOST, so switching between dev, test and product
        // does not change where these calls go.
        return new EnvHost() {
            @Override
            public String devHost() {
                return ServerUrls.RECOMMEND_HOST;
            }

            @Override
            public String testHost() {
                return ServerUrls.RECOMMEND_HOST;
            }

            @Override
            public String productHost() {
                return ServerUrls.RECOMMEND_HOST;
            }
        };
    }

    @Override
    protected Class<RecommendApi> getType() {
        return RecommendApi.class;
    }

    public Observable<ResultRoot<RecommendResult>> getRecommendVideos(String appId, String sign, String data) {
        // api is the field inherited from BaseRepository, built for the type that getType returns.
        return api.getRecommendVideos(appId, sign, data);
    }
}
