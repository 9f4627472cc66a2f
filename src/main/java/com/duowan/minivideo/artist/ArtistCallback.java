package com.duowan.minivideo.artist;

import com.duowan.baseapi.common.BaseObserver;

/**
 * Observer for artist changes, keyed by uid.
 */
public interface ArtistCallback extends BaseObserver {

    void onArtistUpdate(long uid, int action, int level);

    String getArtistName(long uid);
}
