/*
 * Collects, through setters, the directory and key of a write and the file it wrote. All three are
 * null until set. Nothing ties them together, since each setter overwrites just its own value.
 * toString prints all three for logs.
 */
package com.yy.mobile.file.data;

import java.io.File;

/**
 * The result of a file write: the directory and key asked for, and the file written.<br>
 * 写文件的结果
 */
public class FilePutResult {

    private String mDataDir;
    private String mDataKey;
    private File mSavedPath;

    public String getDataDir() {
        return mDataDir;
    }

    public void setDataDir(String dataDir) {
        mDataDir = dataDir;
    }

    public String getDataKey() {
        return mDataKey;
    }

    public void setDataKey(String dataKey) {
        mDataKey = dataKey;
    }

    public File getSavedPath() {
        return mSavedPath;
    }

    public void setSavedPath(File savedPath) {
        mSavedPath = savedPath;
    }

    @Override
    public String toString() {
        return "FilePutResult{dataDir=" + mDataDir + ", dataKey=" + mDataKey + ", savedPath=" + mSavedPath + '}';
    }
}
