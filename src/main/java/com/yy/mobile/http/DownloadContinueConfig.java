/*
 * Holds string properties for one file path in memory and reads or writes them as a Java
 * properties file. Nothing touches disk until load or save is called. load replaces the in-memory
 * values with the file's, and save creates missing parent directories and overwrites the file with
 * the current values.
 */
package com.yy.mobile.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The state of a resumable download kept in a small properties file beside the app's cache.<br>
 * 断点下载的配置文件
 */
public class DownloadContinueConfig {

    private final File mFile;
    private final Properties mProperties = new Properties();

    public DownloadContinueConfig(String path) {
        mFile = new File(path);
    }

    public boolean exists() {
        return mFile.exists();
    }

    public void load() throws IOException {
        InputStream in = new FileInputStream(mFile);
        try {
            // Values are cleared only after the file opened, so a missing file throws and leaves
            // the old values in place.
            mProperties.clear();
            mProperties.load(in);
        } finally {
            in.close();
        }
    }

    public void save() throws IOException {
        File dir = mFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Can't create dir " + dir);
        }
        OutputStream out = new FileOutputStream(mFile);
        try {
            mProperties.store(out, null);
        } finally {
            out.close();
        }
    }

    public boolean delete() {
        // Returns true when the file is gone afterwards, including when it never existed.
        return !mFile.exists() || mFile.delete();
    }

    /**
     * A missing value and a non-integer value both give defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        String value = mProperties.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putInt(String key, int value) {
        mProperties.setProperty(key, String.valueOf(value));
    }

    public String getString(String key) {
        return mProperties.getProperty(key);
    }

    public void putString(String key, String value) {
        mProperties.setProperty(key, value);
    }
}
