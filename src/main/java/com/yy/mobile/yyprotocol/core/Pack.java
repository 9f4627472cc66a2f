/*
 * Binary encoder for the protocol: typed push methods append values in order to a heap ByteBuffer
 * that grows as needed, and toBytes copies out what was written. All multi-byte numbers are
 * little-endian. The buffer's position marks the end of the written data; nothing else tracks it,
 * so size and toBytes both rely on it.
 */
package com.yy.mobile.yyprotocol.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Writes values one after another into a growing little-endian buffer; toBytes returns what was
 * written. Unpack reads them back in the same order with the matching pop methods.
 * <p>
 * Layout: Uint16/Uint32/Uint64/Int64/int in 2/4/8/8/4 bytes, boolean in one byte (1 or 0), String
 * as a Uint16 byte count and its UTF-8 bytes, byte[] as a Uint16 count and the bytes.
 */
public class Pack {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Little-endian heap buffer whose position is the number of bytes written so far; ensure may
     * swap it for a larger one.
     */
    private ByteBuffer buffer;

    public Pack() {
        buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Makes room for `more` bytes by doubling the capacity until enough space is free after the
     * current position, then copying the written bytes across. Example: capacity 256 with position
     * 250 and 10 more bytes needed gives 512.
     */
    private void ensure(int more) {
        if (buffer.remaining() >= more) {
            return;
        }
        int capacity = buffer.capacity();
        while (capacity - buffer.position() < more) {
            capacity *= 2;
        }
        ByteBuffer bigger = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
        // flip sets the limit to the old position and the position to 0, so put copies exactly the
        // written bytes and the new buffer's position ends at the same place.
        buffer.flip();
        bigger.put(buffer);
        buffer = bigger;
    }

    public Pack push(Uint16 value) {
        ensure(2);
        // Writes the low 16 bits; the short cast does not change them, so 65535 goes out as FF FF.
        buffer.putShort((short) value.intValue());
        return this;
    }

    public Pack push(Uint32 value) {
        ensure(4);
        // intValue carries the same 32 bits as a signed int, so 4294967295 goes out as FF FF FF
        // FF.
        buffer.putInt(value.intValue());
        return this;
    }

    public Pack push(Uint64 value) {
        ensure(8);
        // Writes the raw 64 bits, so values above Long.MAX_VALUE keep their unsigned meaning on
        // the wire.
        buffer.putLong(value.longValue());
        return this;
    }

    public Pack push(Int64 value) {
        ensure(8);
        buffer.putLong(value.longValue());
        return this;
    }

    public Pack push(int value) {
        ensure(4);
        buffer.putInt(value);
        return this;
    }

    public Pack push(boolean value) {
        ensure(1);
        buffer.put((byte) (value ? 1 : 0));
        return this;
    }

    /**
     * A string of more than 65535 UTF-8 bytes does not fit the Uint16 count and is refused.
     */
    public Pack push(String value) {
        byte[] bytes = value.getBytes(UTF_8);
        // The limit applies to the UTF-8 byte count, not to the char count: 30000 Chinese
        // characters take 90000 bytes and are refused.
        if (bytes.length > 0xFFFF) {
            throw new IllegalArgumentException("string too long for a Uint16 length: " + bytes.length);
        }
        ensure(2 + bytes.length);
        // A count up to 65535 is cast to short; the bit pattern stays the same, so the reader gets
        // it back when it reads the count as unsigned.
        buffer.putShort((short) bytes.length);
        buffer.put(bytes);
        return this;
    }

    /**
     * Up to 65535 bytes go with a Uint16 count. A longer array is written as an empty Uint16-counted
     * array followed by a Uint32 count and the bytes, the form PMobcli.MobPacket reads for a large
     * body.
     */
    public Pack push(byte[] value) {
        // Example for 70000 bytes: 00 00, then 70 11 01 00 (70000 in little-endian), then the
        // bytes, for 70006 bytes in all.
        if (value.length > 0xFFFF) {
            ensure(2);
            buffer.putShort((short) 0);
            return pushBytes32(value);
        }
        ensure(2 + value.length);
        buffer.putShort((short) value.length);
        buffer.put(value);
        return this;
    }

    /**
     * Uint32 count and the bytes, read back by Unpack.popBytes32 or popBytesUint32.
     */
    public Pack pushBytes32(byte[] value) {
        // The int count is signed, but an array length is never negative, so it reads back the
        // same as a Uint32.
        ensure(4 + value.length);
        buffer.putInt(value.length);
        buffer.put(value);
        return this;
    }

    /**
     * Number of bytes written so far, as toBytes would return.
     */
    public int size() {
        return buffer.position();
    }

    public byte[] toBytes() {
        // Only the first position bytes are copied, since the backing array is larger than the
        // data and its tail is unused.
        byte[] out = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, out, 0, out.length);
        return out;
    }
}
