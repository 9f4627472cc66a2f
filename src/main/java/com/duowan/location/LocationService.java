package com.duowan.location;

import com.duowan.baseapi.location.LocationCache;

import io.reactivex.t;

import retrofit2.b.f;

public interface LocationService {

    /**
     * Returns a stream of LocationCache for "getaddr"; both arguments go out under the names
     * callback and location.
     */
    @f(a = "getaddr")
    t<LocationCache> getAddress(@retrofit2.b.t(a = "callback") String callback,
                                @retrofit2.b.t(a = "location") String location);
}
