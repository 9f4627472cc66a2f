/*
 * Gives access to LocationService through a lazily created singleton, supplying BaseDataRepository
 * with the service interface and the host for each environment. requestAddress only forwards to
 * the inherited api instance, so callers subscribe to the returned Observable themselves.
 */
package com.duowan.location;

import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.http.BaseDataRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.baseapi.location.LocationCache;

import io.reactivex.Observable;

public class LocationServiceClient extends BaseDataRepository<LocationService> {
    /**
     * The private constructor means this holder is the only place an instance is created, and
     * holder.get returns that instance.
     */
    private static LazySingleton<LocationServiceClient> holder =
            new LazySingleton<LocationServiceClient>() {
                @Override
                protected LocationServiceClient newInstance() {
                    return createInstance();
                }

                protected LocationServiceClient createInstance() {
                    return new LocationServiceClient();
                }
            };

    public static LocationServiceClient getInstance() {
        return holder.get();
    }


    private LocationServiceClient() {
    }

    @Override
    protected EnvHost getEnvHost() {
        // All three environments return the same host, so switching environment does not change
        // where requests go.
        return new EnvHost() {
            @Override
            public String devHost() {
                return "http://location.api.example";
            }

            @Override
            public String testHost() {
                return "http://location.api.example";
            }

            @Override
            public String productHost() {
                return "http://location.api.example";
            }
        };
    }

    @Override
    protected Class<LocationService> getType() {
        return LocationService.class;
    }


    public Observable<LocationCache> requestAddress(String callback ,String location){
        return api.getAddress(callback, location);
    }
}
