/*
 * A lazily created singleton repository for the common expression list. It uses
 * CommonParamsInterceptor and ovoBaseUrl in every environment. Before calling SodaApi it fills in
 * the query values itself: a channel id chosen by the current environment setting, the local
 * version name without its snapshot suffix, the os code "2" and the device model.
 */
package com.duowan.minivideo.data.http;

import android.os.Build;

import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.http.BaseDataRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.data.bean.EmoticonResult;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.uri.UriProvider;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;

import io.reactivex.Observable;

import java.util.List;

/**
 * TopicEmotionRepository 话题和表情
 */
public class TopicEmotionRepository extends BaseDataRepository<SodaApi> {

    /**
     * The repository is constructed on the first instance() call and then reused.
     */
    private static LazySingleton<TopicEmotionRepository> sInstance = new LazySingleton<TopicEmotionRepository>() {
        @Override
        protected TopicEmotionRepository newInstance() {
            return new TopicEmotionRepository();
        }
    };

    public static TopicEmotionRepository instance() {
        return sInstance.get();
    }

    private TopicEmotionRepository() {
        super(new CommonParamsInterceptor());
    }

    @Override
    protected EnvHost getEnvHost() {
        // The host is the same in every environment; only the channel id below varies with the
        // environment.
        return new EnvHost() {
            @Override
            public String devHost() {
                return UriProvider.ovoBaseUrl;
            }

            @Override
            public String testHost() {
                return UriProvider.ovoBaseUrl;
            }

            @Override
            public String productHost() {
                return UriProvider.ovoBaseUrl;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    public Observable<ResultRoot<List<EmoticonResult>>> getCommonExpression() {
        // Reads the version name from the application context each time the method is called.
        VersionUtil.Ver version = VersionUtil.getLocalVer(
                BasicConfig.getInstance().getAppContext());
        String channel;
        // Only the Product setting selects the product channel id; every other setting, dev or
        // test, gets the test id.
        if (Env.getInstance().getUriSetting() == EnvUriSetting.Product) {
            channel = "PRODUCT_CHANNEL_APP_ID";
        } else {
            channel = "TEST_CHANNEL_APP_ID";
        }
        // The os value "2" and Build.MODEL are sent as the os and model query parameters.
        return api.getCommonExpression(channel, version.getVersionNameWithoutSnapshot(),
                "2", Build.MODEL);
    }
}
