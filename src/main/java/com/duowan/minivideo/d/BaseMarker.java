package com.duowan.minivideo.d;

/**
 * Posted when a feedback has been handed over for sending; the settings screen then says it is
 * being uploaded.
 */
public final class BaseMarker {
}
