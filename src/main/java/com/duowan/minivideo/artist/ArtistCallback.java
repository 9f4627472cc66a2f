package com.duowan.minivideo.artist;

import com.duowan.baseapi.common.BaseObserver;

/**
 * Queries of an artist's fans, keyed by uid.
 */
public interface ArtistCallback extends BaseObserver {

    void queryFansList(long uid, int pageNo, int pageSize);

    String queryFansCount(long uid);
}
