package com.duowan.minivideo.d;

/**
 * Posted when a feedback (with its log) has been sent to the server.
 */
public final class EmptyMarkerD {
}
