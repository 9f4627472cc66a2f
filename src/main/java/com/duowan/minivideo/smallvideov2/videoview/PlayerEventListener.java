package com.duowan.minivideo.smallvideov2.videoview;

public interface PlayerEventListener {

    /**
     * playerId tells which player raised the event, so one listener can serve several players.
     */
    void onPlayerEvent(long playerId, int eventId, int arg1, int arg2);
}
