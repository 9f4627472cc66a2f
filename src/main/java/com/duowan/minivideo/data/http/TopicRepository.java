/*
 * Builds and sends the topic-list request to the Soda API. A single lazily created instance is set
 * up with a CommonParamsInterceptor and a host object. getTopics fills a RequestTopic with the
 * cached location, the current account uid and the paging values. It then serializes the request
 * with Gson and passes the JSON string to the inherited api proxy, returning that call's
 * Observable.
 */
package com.duowan.minivideo.data.http;

import com.duowan.baseapi.location.LocationCache;
import com.duowan.baseapi.location.LocationProvider;
import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.http.BaseDataRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.data.bean.RequestTopic;
import com.duowan.minivideo.data.bean.TopicResult;
import com.duowan.minivideo.uri.UriProvider;
import com.google.gson.Gson;

import io.reactivex.Observable;

public class TopicRepository extends BaseDataRepository<SodaApi> {

    /**
     * The instance is built by newInstance the first time instance() is called, and later calls
     * return that same object.
     */
    private static LazySingleton<TopicRepository> sInstance = new LazySingleton<TopicRepository>() {
        @Override
        protected TopicRepository newInstance() {
            return new TopicRepository();
        }
    };

    public static TopicRepository instance() {
        return sInstance.get();
    }

    private TopicRepository() {
        super(new CommonParamsInterceptor());
    }

    @Override
    protected EnvHost getEnvHost() {
        // Dev, test and product all return the same URL, so switching environments does not change
        // the endpoint.
        return new EnvHost() {
            @Override
            public String devHost() {
                return UriProvider.sodaTopicBaseUrl;
            }

            @Override
            public String testHost() {
                return UriProvider.sodaTopicBaseUrl;
            }

            @Override
            public String productHost() {
                return UriProvider.sodaTopicBaseUrl;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        // Names the interface type that the inherited api field is declared with through
        // BaseDataRepository<SodaApi>.
        return SodaApi.class;
    }

    public Observable<ResultRoot<TopicResult>> getTopics(int startIndex, int pageSize) {
        RequestTopic req = new RequestTopic();

        LocationProvider provider = ServiceLocator.obtain(LocationProvider.class);
        LocationCache cache = provider.getLocation();
        // With no cached location, the coords and address fields keep RequestTopic's defaults;
        // coords is latitude and longitude joined by a comma, e.g. 31.2 and 121.5 give
        // "31.2,121.5".
        if (cache != null) {
            req.coords = cache.latitude + "," + cache.longitude;
            req.province = cache.province;
            req.city = cache.city;
            req.district = cache.district;
            req.street = cache.street;
        }

        // Appending "" turns the numeric uid into a string, e.g. 12345 becomes "12345".
        req.uid = AccountUtils.getUid() + "";
        req.startIndex = startIndex;
        req.pageSize = pageSize;

        // The whole request goes to the API as a single JSON string argument rather than as
        // separate parameters.
        return api.getTopics(new Gson().toJson(req));
    }

}
