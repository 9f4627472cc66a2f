/*
 * Source of BaseMarshallable's write buffer, which it reads again after each expand because expand
 * can swap in a bigger buffer.
 */
package com.bratevik.base;

import java.nio.ByteBuffer;

/**
 * The buffer a BaseMarshallable writes into during HPmarshall.
 */
public interface MarshallBuffer {
    ByteBuffer getBuffer();

    /**
     * Replaces the buffer with one that has at least more bytes left after the current position,
     * keeping what was written, and returns it.
     */
    ByteBuffer expand(int more);
}
