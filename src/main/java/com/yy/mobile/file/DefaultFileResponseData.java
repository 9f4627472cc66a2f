/*
 * Keeps the array it was given, and getData returns that same array, so changes made by either
 * side are shared.
 */
package com.yy.mobile.file;

/**
 * File response data holding a byte array.
 */
public class DefaultFileResponseData implements FileResponseData {

    private final byte[] mData;

    public DefaultFileResponseData(byte[] data) {
        mData = data;
    }

    @Override
    public byte[] getData() {
        return mData;
    }
}
