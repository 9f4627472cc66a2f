/*
 * Mutable holder for one message's encoded bytes, filled and read through ByteStringable.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * Holder of one encoded message. The array is kept as given, not copied.
 */
public class ByteString {

    private byte[] bytes;

    public ByteString() {
        // Starts as an empty array rather than null, so getBytes on a new holder is never null.
        this.bytes = new byte[0];
    }

    public ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
