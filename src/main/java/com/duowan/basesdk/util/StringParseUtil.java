/*
 * Alias subclass of StringUtils2; its private constructor blocks instances.
 */
package com.duowan.basesdk.util;

/**
 * Another name for StringUtils2.
 */
public class StringParseUtil extends StringUtils2 {

    private StringParseUtil() {
    }
}
