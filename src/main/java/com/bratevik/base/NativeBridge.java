/*
 * Buffer-lending interface that PacketWriter calls for each request's buffer and its growth;
 * release lets the bridge drop the buffers it keeps.
 */
package com.bratevik.base;

import java.nio.ByteBuffer;

/**
 * Lends the buffers that requests are marshalled into before they are handed to the native layer.
 */
public interface NativeBridge {
    /**
     * A cleared little-endian buffer of at least capacity bytes.
     */
    ByteBuffer allocate(int capacity);

    /**
     * Gives a buffer from allocate back for reuse.
     */
    void free(ByteBuffer buffer);

    void release();
}
