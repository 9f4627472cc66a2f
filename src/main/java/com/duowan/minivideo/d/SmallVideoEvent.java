/*
 * Immutable event: the constructor stores the algorithm type and play-from code, and the getters
 * hand them back unchanged; algorithmType is not checked, so it is null if null was passed.
 */
package com.duowan.minivideo.d;

/**
 * Posted on the plugin bus when the player switches video: the video's algorithm type (its
 * delivery source) and the page's play-from code.
 */
public final class SmallVideoEvent {
    private final String algorithmType;
    private final int playFrom;

    public SmallVideoEvent(String algorithmType, int playFrom) {
        this.algorithmType = algorithmType;
        this.playFrom = playFrom;
    }

    public String getAlgorithmType() {
        return algorithmType;
    }

    public int getPlayFrom() {
        return playFrom;
    }
}
