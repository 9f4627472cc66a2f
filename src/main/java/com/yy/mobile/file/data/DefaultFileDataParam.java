/*
 * Holds a FileDataParam whose directory and key are fixed at construction. Neither value is
 * checked, so either may be null. toString shows both for logs.
 */
package com.yy.mobile.file.data;

/**
 * A data file given by directory and key.
 */
public class DefaultFileDataParam implements FileDataParam {

    private final String mDataDir;
    private final String mDataKey;

    public DefaultFileDataParam(String dataDir, String dataKey) {
        mDataDir = dataDir;
        mDataKey = dataKey;
    }

    @Override
    public String getDataDir() {
        return mDataDir;
    }

    @Override
    public String getDataKey() {
        return mDataKey;
    }

    @Override
    public String toString() {
        return "DefaultFileDataParam{dataDir=" + mDataDir + ", dataKey=" + mDataKey + '}';
    }
}
