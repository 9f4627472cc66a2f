/*
 * Immutable pair that delivers a long id together with the IMusicStoreClient.PlayState reported
 * for it; both are fixed at construction.
 */
package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.core.IMusicStoreClient;

public final class PlayStateEventArgs {
    private final long id;
    private final IMusicStoreClient.PlayState playState;

    public PlayStateEventArgs(long id, IMusicStoreClient.PlayState playState) {
        this.id = id;
        this.playState = playState;
    }

    public long getId() {
        return id;
    }

    public IMusicStoreClient.PlayState getPlayState() {
        return playState;
    }
}
