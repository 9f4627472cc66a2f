/*
 * Contract for encoding a whole message into, and decoding it from, a ByteString holder.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * A whole message: toString(ByteString) puts its encoded bytes into the ByteString, and
 * unString(ByteString) decodes them.
 */
public interface ByteStringable {

    void toString(ByteString byteString);

    void unString(ByteString byteString);
}
