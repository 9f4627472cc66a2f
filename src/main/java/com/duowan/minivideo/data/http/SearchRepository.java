/*
 * A singleton repository for the search and @-user search endpoints. It uses
 * CommonParamsInterceptor and svSearchApiUrl in every environment, and passes paging arguments
 * straight through to SodaApi.
 */
package com.duowan.minivideo.data.http;

import com.duowan.basesdk.http.BaseDataRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.search.model.SearchResult;
import com.duowan.minivideo.search.model.at.SearchAtResult;
import com.duowan.minivideo.uri.UriProvider;

import io.reactivex.Observable;

public class SearchRepository extends BaseDataRepository<SodaApi> {

    /**
     * Holder idiom: the JVM initializes SingletonHolder once, on the first instance() call, which
     * creates the single repository.
     */
    private static class SingletonHolder {
        private static final SearchRepository SEARCH_REPOSITORY_INSTANCE = new SearchRepository();
    }

    public static SearchRepository instance() {
        return SingletonHolder.SEARCH_REPOSITORY_INSTANCE;
    }

    private SearchRepository() {
        super(new CommonParamsInterceptor());
    }

    @Override
    protected EnvHost getEnvHost() {
        // All environments use svSearchApiUrl.
        return new EnvHost() {
            @Override
            public String devHost() {
                return UriProvider.svSearchApiUrl;
            }

            @Override
            public String testHost() {
                return UriProvider.svSearchApiUrl;
            }

            @Override
            public String productHost() {
                return UriProvider.svSearchApiUrl;
            }
        };
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    /**
     * The arguments map to the key, type, rows and start query parameters; rows and start select
     * the page.
     */
    public Observable<SearchResult> search(String key, int type, int rows, int start) {
        return api.search(key, type, rows, start);
    }

    /**
     * Same paging as search, plus uid as a query parameter.
     */
    public Observable<SearchAtResult> searchAt(String key, int rows, int start, long uid) {
        return api.searchAt(key, rows, start, uid);
    }
}
