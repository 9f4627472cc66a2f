/*
 * A lazily created singleton repository for the banner list. It uses CommonParamsInterceptor and
 * squareUrl in every environment, and fills in the current account uid itself.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.http.BaseDataRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.data.bean.BannerResult;
import com.duowan.minivideo.uri.UriProvider;

import io.reactivex.Observable;

public class ShenquSquareRepository extends BaseDataRepository<SodaApi> {

    /**
     * The repository is constructed on the first instance() call and then reused.
     */
    private static LazySingleton<ShenquSquareRepository> sInstance = new LazySingleton<ShenquSquareRepository>() {
        @Override
        protected ShenquSquareRepository newInstance() {
            return new ShenquSquareRepository();
        }
    };

    public static ShenquSquareRepository instance() {
        return sInstance.get();
    }

    private ShenquSquareRepository() {
        super(new CommonParamsInterceptor());
    }

    @Override
    protected EnvHost getEnvHost() {
        // All environments share squareUrl.
        return new EnvHost() {
            @Override
            public String devHost() {
                return UriProvider.squareUrl;
            }

            @Override
            public String testHost() {
                return UriProvider.squareUrl;
            }

            @Override
            public String productHost() {
                return UriProvider.squareUrl;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    public Observable<BannerResult> getBanners(int location) {
        // The uid is read from AccountUtils on every call, so banners follow the account signed in
        // at request time.
        return api.getRecommendBanners(AccountUtils.getUid(), location);
    }
}
