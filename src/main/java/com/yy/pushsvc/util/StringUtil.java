/*
 * Two static text helpers: exception2String captures printStackTrace output in a StringWriter, and
 * hexStringConvert returns ASCII digit bytes in an array twice the input's length.
 */
package com.yy.pushsvc.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil {

    /**
     * The stack trace of e as text; "null" for a null throwable.
     */
    public static String exception2String(Throwable e) {
        if (e == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Binary to hex: each byte becomes two lower-case hex characters. Null stays null.
     */
    public static byte[] hexStringConvert(byte[] bin) {
        if (bin == null) {
            return null;
        }
        char[] digits = "0123456789abcdef".toCharArray();
        byte[] hex = new byte[bin.length * 2];
        for (int i = 0; i < bin.length; i++) {
            // The & 0x0f strips sign extension. Byte 0xA5 is -91, -91 >> 4 is -6, and -6 & 0x0f is
            // 10, which gives 'a'; the low nibble 5 gives '5'.
            hex[i * 2] = (byte) digits[(bin[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = (byte) digits[bin[i] & 0x0f];
        }
        return hex;
    }
}
