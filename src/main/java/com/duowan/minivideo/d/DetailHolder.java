/*
 * Immutable wrapper whose one public final field gives listeners the reply object exactly as
 * constructed.
 */
package com.duowan.minivideo.d;

import com.duowan.minivideo.TinyVideoProtocols;

/**
 * Wraps a tiny-video data reply for listeners on the default EventBus.
 */
public final class DetailHolder {
    public final TinyVideoProtocols.TinyVideoDataRsp rsp;

    public DetailHolder(TinyVideoProtocols.TinyVideoDataRsp rsp) {
        this.rsp = rsp;
    }
}
