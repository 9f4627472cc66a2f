/*
 * MarshallBuffer that borrows its buffer from a NativeBridge, or makes a plain little-endian one
 * when there is none. It grows the buffer on demand, copying what was written, and returns it to
 * the bridge on finish.
 */
package com.bratevik.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A request is written into a buffer borrowed from the bridge; finish gives it back. The buffer
 * doubles when a request outgrows it.
 */
public class PacketWriter implements MarshallBuffer {
    private NativeBridge bridge;
    private ByteBuffer buffer;

    public PacketWriter(int capacity, NativeBridge bridge) {
        this.bridge = bridge;
        buffer = allocate(capacity);
    }

    private ByteBuffer allocate(int capacity) {
        // Without a bridge (before create or after release) the buffer is a plain one.
        if (bridge != null) {
            return bridge.allocate(capacity);
        }
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public ByteBuffer getBuffer() {
        return buffer;
    }

    @Override
    public ByteBuffer expand(int more) {
        // The floor of 16 stops doubling from starting at zero. Example: capacity 16, position 14
        // and 8 more bytes; 16 leaves 2, so it doubles to 32, which leaves 18.
        int capacity = Math.max(buffer.capacity(), 16);
        while (capacity - buffer.position() < more) {
            capacity *= 2;
        }
        ByteBuffer bigger = allocate(capacity);
        ByteBuffer written = buffer.duplicate();
        written.flip();
        // Copies bytes 0 up to the old position, leaving bigger positioned right after them so
        // writing goes on where it stopped.
        bigger.put(written);
        if (bridge != null) {
            // The old buffer goes back to the pool only after its bytes have been copied.
            bridge.free(buffer);
        }
        buffer = bigger;
        return buffer;
    }

    public void finish() {
        if (bridge != null && buffer != null) {
            bridge.free(buffer);
        }
        // getBuffer returns null from here on.
        buffer = null;
    }
}
