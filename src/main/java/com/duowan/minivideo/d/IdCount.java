/*
 * Immutable event: both fields are final, set once in the constructor and read directly by
 * subscribers.
 */
package com.duowan.minivideo.d;

/**
 * Posted on the default EventBus when a video is gone (deleted by its owner). id is the video's
 * resId, source the play-from code of the page that deleted it.
 */
public final class IdCount {
    public final long id;
    public final int source;

    public IdCount(long id, int source) {
        this.id = id;
        this.source = source;
    }
}
