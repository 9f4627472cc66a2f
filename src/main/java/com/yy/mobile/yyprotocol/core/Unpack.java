/*
 * Reads little-endian values one after another from a byte window. Each pop consumes its bytes and
 * moves one shared position forward, so values must be popped in the order they were written.
 * Fixed-width reads turn a buffer underflow into UnpackException. Length-prefixed reads take a
 * count first and check it against what remains before copying.
 */
package com.yy.mobile.yyprotocol.core;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Reads, in order, the values a Pack wrote (same little-endian layout). Reading past the end of
 * the input throws UnpackException.
 */
public class Unpack {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected ByteBuffer buffer;

    public Unpack(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    public Unpack(byte[] bytes, int offset, int length) {
        // slice makes the window start at position 0 and end after length bytes, so size counts
        // only this window. The order is set after slice because a new slice starts out
        // big-endian.
        buffer = ByteBuffer.wrap(bytes, offset, length).slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Number of bytes not read yet.
     */
    public int size() {
        return buffer.remaining();
    }

    public Uint16 popUint16() {
        try {
            // Two bytes are read low byte first: 0x34 then 0x12 reads as 0x1234.
            return new Uint16(buffer.getShort());
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public Uint32 popUint32() {
        try {
            return new Uint32(buffer.getInt());
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public Uint64 popUint64() {
        try {
            return new Uint64(buffer.getLong());
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public Int64 popInt64() {
        try {
            return new Int64(buffer.getLong());
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public int popInt() {
        try {
            return buffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public boolean popBoolean() {
        try {
            // Any nonzero byte reads as true.
            return buffer.get() != 0;
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public String popString() {
        return new String(popBytes(), UTF_8);
    }

    /**
     * Uint16 count and that many bytes.
     */
    public byte[] popBytes() {
        return popBytes(popUint16().intValue());
    }

    /**
     * Uint32 count and that many bytes.
     */
    public byte[] popBytes32() {
        return popBytes(popUint32().longValue());
    }

    /**
     * Same as popBytes32.
     */
    public byte[] popBytesUint32() {
        return popBytes32();
    }

    private byte[] popBytes(long count) {
        // The count is checked before the array is allocated, so a bad length prefix fails without
        // building a large array. Since count is at most remaining, the cast to int below is
        // exact.
        if (count > buffer.remaining()) {
            throw new UnpackException("need " + count + " bytes, " + buffer.remaining() + " left");
        }
        byte[] out = new byte[(int) count];
        buffer.get(out);
        return out;
    }
}
