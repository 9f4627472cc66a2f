/*
 * A lazily created singleton repository that exposes the anchor play-privilege endpoint of
 * SodaApi. It hands AnchorParamsInterceptor to BaseDataRepository, and every environment resolves
 * to the same base URL.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.http.BaseDataRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.data.bean.AnchorPlayResult;
import com.duowan.minivideo.uri.UriProvider;

import io.reactivex.Observable;

public class AnchorPlayRepository extends BaseDataRepository<SodaApi> {

    /**
     * LazySingleton calls newInstance on the first instance() call and returns that object
     * afterwards.
     */
    private static LazySingleton<AnchorPlayRepository> sInstance = new LazySingleton<AnchorPlayRepository>() {
        @Override
        protected AnchorPlayRepository newInstance() {
            return new AnchorPlayRepository();
        }
    };

    public static AnchorPlayRepository instance() {
        return sInstance.get();
    }

    private AnchorPlayRepository() {
        super(new AnchorParamsInterceptor());
    }

    @Override
    protected EnvHost getEnvHost() {
        // Dev, test and product all return shenquTvBaseUrl, so switching environment does not
        // change the host.
        return new EnvHost() {
            @Override
            public String devHost() {
                return UriProvider.shenquTvBaseUrl;
            }

            @Override
            public String testHost() {
                return UriProvider.shenquTvBaseUrl;
            }

            @Override
            public String productHost() {
                return UriProvider.shenquTvBaseUrl;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    /**
     * api is inherited from BaseDataRepository and is typed SodaApi, as getType declares.
     */
    public Observable<AnchorPlayResult> getAnchorPlay() {
        return api.getAnchorPlay();
    }
}
