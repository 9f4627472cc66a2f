/*
 * Writes and reads protocol fields in sequence on one ByteBuffer. Pushes append at the position
 * and ask the MarshallBuffer given to HPmarshall for more room when needed; pops read from the
 * start of the array given to unmarshall. Reads must follow the same order and types as the
 * writes, since nothing in the data marks where fields begin or end.
 */
package com.bratevik.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 协议报文的序列化基类
 * <p>
 * Wire layout, little-endian like com.yy.mobile.yyprotocol.core.Pack: byte 1 byte, boolean 1
 * byte (1 or 0), short 2, int 4, long 8 bytes. byte[] and String (UTF-8) as a Uint16 length and
 * the bytes, large byte[] (pushBytes32) as a Uint32 length and the bytes; null is written as
 * length 0. Containers are a Uint32 count and the elements; an int-keyed map is the count, then
 * each Uint32 key and its value.
 */
public class BaseMarshallable {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Source of the write buffer and of larger ones; set only by HPmarshall, so pushes need it
     * first.
     */
    protected MarshallBuffer mMshBuffer = null;
    /**
     * Current buffer. After expand it is a new object, so it is read from this field each time,
     * and its byte order, set by the lender, decides the order of every push.
     */
    protected ByteBuffer mBuffer = null;

    /**
     * Writes into the buffer the writer lends, from its start.
     */
    public byte[] HPmarshall(MarshallBuffer buf) {
        mMshBuffer = buf;
        mBuffer = mMshBuffer.getBuffer();
        return marshall();
    }

    /**
     * Returns a copy of what has been written so far.
     */
    public byte[] marshall() {
        // duplicate and flip copy bytes 0 up to the position without moving mBuffer's own
        // position. For example, after pushInt and pushShort it returns 6 bytes, and further
        // pushes continue at 6.
        ByteBuffer written = mBuffer.duplicate();
        written.flip();
        byte[] bytes = new byte[written.remaining()];
        written.get(bytes);
        return bytes;
    }

    public void unmarshall(byte[] data) {
        // Reading starts at 0 in little-endian order.
        mBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    private void ensure(int more) {
        // When room runs short, the MarshallBuffer swaps in a larger buffer holding the bytes
        // written so far, which is why mBuffer is reassigned.
        if (mBuffer.remaining() < more) {
            mBuffer = mMshBuffer.expand(more);
        }
    }

    public void pushByte(byte val) {
        ensure(1);
        mBuffer.put(val);
    }

    public void pushBool(boolean val) {
        // Stored as 1 or 0; popBool reads any nonzero byte as true.
        pushByte((byte) (val ? 1 : 0));
    }

    public void pushShort(short val) {
        ensure(2);
        mBuffer.putShort(val);
    }

    public void pushInt(int val) {
        ensure(4);
        mBuffer.putInt(val);
    }

    public void pushInt64(long val) {
        ensure(8);
        mBuffer.putLong(val);
    }

    public void pushBytes(byte[] val) {
        int len = val == null ? 0 : val.length;
        if (len > 0xFFFF) {
            throw new IllegalArgumentException("bytes too long for a Uint16 length: " + len);
        }
        // Room for the length and the bytes is reserved in one step.
        ensure(2 + len);
        // The cast keeps the low 16 bits; for example, 40000 is written as -25536, and popBytes
        // reads it back as 40000.
        mBuffer.putShort((short) len);
        if (len > 0) {
            mBuffer.put(val);
        }
    }

    public void pushBytes32(byte[] val) {
        int len = val == null ? 0 : val.length;
        ensure(4 + len);
        mBuffer.putInt(len);
        if (len > 0) {
            mBuffer.put(val);
        }
    }

    public void pushString(String val) {
        // The length counts UTF-8 bytes, not chars, and a null string is written the same as an
        // empty one.
        pushBytes(val == null ? null : val.getBytes(UTF_8));
    }

    public void pushIntArray(int[] val) {
        // null and empty both write count 0.
        int len = val == null ? 0 : val.length;
        pushInt(len);
        for (int i = 0; i < len; i++) {
            pushInt(val[i]);
        }
    }

    public void pushInt64Array(long[] val) {
        int len = val == null ? 0 : val.length;
        pushInt(len);
        for (int i = 0; i < len; i++) {
            pushInt64(val[i]);
        }
    }

    /**
     * Uint32 count, then each Uint32 key and its Uint16-counted bytes.
     */
    public void pushIntBytesMap(Map<Integer, byte[]> val) {
        // Entries are written in the map's iteration order.
        pushInt(val.size());
        for (Map.Entry<Integer, byte[]> e : val.entrySet()) {
            pushInt(e.getKey());
            pushBytes(e.getValue());
        }
    }

    public byte popByte() {
        return mBuffer.get();
    }

    public boolean popBool() {
        return mBuffer.get() != 0;
    }

    public short popShort() {
        return mBuffer.getShort();
    }

    public int popInt() {
        return mBuffer.getInt();
    }

    public long popInt64() {
        return mBuffer.getLong();
    }

    public byte[] popBytes() {
        // & 0xFFFF undoes the sign of the short, so lengths up to 65535 read correctly.
        byte[] bytes = new byte[mBuffer.getShort() & 0xFFFF];
        mBuffer.get(bytes);
        return bytes;
    }

    public byte[] popBytes32() {
        byte[] bytes = new byte[mBuffer.getInt()];
        mBuffer.get(bytes);
        return bytes;
    }

    public String popString() {
        // A string pushed as null comes back as "".
        return new String(popBytes(), UTF_8);
    }
}
