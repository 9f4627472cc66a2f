/*
 * Pool of heap ByteBuffers behind NativeBridge. allocate reuses a freed buffer that is big enough
 * or makes a new one, and free keeps at most four for reuse. All three methods lock the instance,
 * so writers on several threads can share one bridge.
 */
package com.bratevik.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Keeps a few freed buffers for the next requests; release drops them.
 */
public class DefaultNativeBridge implements NativeBridge {
    private static final int MAX_FREE = 4;
    private final ArrayDeque<ByteBuffer> freeBuffers = new ArrayDeque<ByteBuffer>();

    @Override
    public synchronized ByteBuffer allocate(int capacity) {
        ByteBuffer buffer = null;
        // First fit, starting from the most recently freed buffer since free pushes on the front;
        // a larger buffer may be handed out for a small request.
        Iterator<ByteBuffer> it = freeBuffers.iterator();
        while (it.hasNext()) {
            ByteBuffer b = it.next();
            if (b.capacity() >= capacity) {
                it.remove();
                buffer = b;
                break;
            }
        }
        if (buffer == null) {
            buffer = ByteBuffer.allocate(capacity);
        }
        // Resets position and limit only, so old bytes remain until overwritten.
        buffer.clear();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer;
    }

    @Override
    public synchronized void free(ByteBuffer buffer) {
        // Beyond four kept buffers, the extra one is simply dropped.
        if (buffer != null && freeBuffers.size() < MAX_FREE) {
            freeBuffers.push(buffer);
        }
    }

    @Override
    public synchronized void release() {
        freeBuffers.clear();
    }
}
