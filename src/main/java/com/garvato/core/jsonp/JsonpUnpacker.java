/*
 * Unpack subclass that adds one read: the unread rest of a payload decoded as a single UTF-8
 * string, which the response messages use for their trailing JSON.
 */
package com.garvato.core.jsonp;

import com.yy.mobile.yyprotocol.core.Unpack;
import com.yy.mobile.yyprotocol.core.UnpackException;

import java.io.UnsupportedEncodingException;

public class JsonpUnpacker extends Unpack {

    public JsonpUnpacker(byte[] p) {
        super(p, 0, p.length);
    }

    public String readRemainingString() {
        // 读取剩余的全部字节, 按utf-8解码
        try {
            // Consumes everything from the current position to the end, so nothing is left to read
            // afterwards; with no bytes remaining it returns an empty string.
            byte[] bb = new byte[buffer.remaining()];
            buffer.get(bb);
            return new String(bb, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnpackException();
        }
    }
}
