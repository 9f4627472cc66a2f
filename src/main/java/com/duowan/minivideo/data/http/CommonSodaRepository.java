/*
 * Provides a single, lazily created repository that forwards a start-up config request and a raw
 * file download to the inherited `api` field. It supplies BaseApiRepository with a
 * CommonParamsInterceptor, the SodaApi type and an environment host.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.http.BaseApiRepository;
import com.duowan.basesdk.http.EnvHostConfig;
import com.duowan.minivideo.data.bean.StartConfigResult;
import com.duowan.minivideo.config.ShareConstants;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class CommonSodaRepository extends BaseApiRepository<SodaApi> {

    private CommonSodaRepository() {
        super(new CommonParamsInterceptor());
    }

    public static CommonSodaRepository instance() {
        return SingletonHolder.commonSodaRepositoryInstance;
    }

    /**
     * The holder class is initialised only on the first call to `instance()`, so the repository is
     * built lazily. Class initialisation also guarantees it is built once even under concurrent
     * first calls.
     */
    private static class SingletonHolder {
        private static final CommonSodaRepository commonSodaRepositoryInstance = new CommonSodaRepository();
    }

    @Override
    protected EnvHostConfig getEnvHost() {
       // The dev, test and product environments all return SODA_HOST, so the environment setting
       // does not change where these requests go.
       return new EnvHostConfig() {
            @Override
            public String devHost() {
                return ShareConstants.SODA_HOST;
            }

            @Override
            public String testHost() {
                return ShareConstants.SODA_HOST;
            }

            @Override
            public String productHost() {
                return ShareConstants.SODA_HOST;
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

    public Observable<ResponseBody> downloadFile(String remoteUrl) {
        return api.downloadFile(remoteUrl);
    }
}
