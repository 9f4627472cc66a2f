/*
 * A lazily created singleton repository for the upload transcode-privilege endpoint. It queries by
 * uid through SodaApi, uses AnchorParamsInterceptor, and points every environment at
 * uploadBaseUrl.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.http.BaseDataRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.data.bean.AnchorRecordResult;
import com.duowan.minivideo.uri.UriProvider;

import io.reactivex.Observable;

public class AnchorRecordRepository extends BaseDataRepository<SodaApi> {

    /**
     * The repository is constructed on the first instance() call and then reused.
     */
    private static LazySingleton<AnchorRecordRepository> sInstance = new LazySingleton<AnchorRecordRepository>() {
        @Override
        protected AnchorRecordRepository newInstance() {
            return new AnchorRecordRepository();
        }
    };

    public static AnchorRecordRepository instance() {
        return sInstance.get();
    }

    private AnchorRecordRepository() {
        super(new AnchorParamsInterceptor());
    }

    @Override
    protected EnvHost getEnvHost() {
        // All three environment hosts are the same uploadBaseUrl, so the environment choice has no
        // effect here.
        return new EnvHost() {
            @Override
            public String devHost() {
                return UriProvider.uploadBaseUrl;
            }

            @Override
            public String testHost() {
                return UriProvider.uploadBaseUrl;
            }

            @Override
            public String productHost() {
                return UriProvider.uploadBaseUrl;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    /**
     * Passes uid through as the uid query parameter; the interceptor then appends the device
     * parameters.
     */
    public Observable<AnchorRecordResult> getAnchorRecord(long uid) {
        return api.getAnchorRecord(uid);
    }
}
