/*
 * Declares the Retrofit endpoint that resolves a location string to an address, returned as an
 * RxJava Observable of LocationCache.
 */
package com.duowan.location;

import com.duowan.baseapi.location.LocationCache;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface LocationService {

    /**
     * Both arguments are sent as the query parameters "callback" and "location" on a GET to the
     * relative path getaddr.
     */
    @GET(value = "getaddr")
    Observable<LocationCache> getAddress(@retrofit2.http.Query(value = "callback") String callback,
                                @retrofit2.http.Query(value = "location") String location);
}
