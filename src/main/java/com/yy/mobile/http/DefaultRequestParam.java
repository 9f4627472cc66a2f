/*
 * Collects the parts of a request: single-valued string parameters, repeated parameters that can
 * hold several values under one key, files, in-memory file data, and an optional cache controller.
 * put and add store values and quietly drop any call with a null key or value. The getters hand
 * out the live maps themselves. getParamString joins only the string and repeated parameters into
 * a URL-encoded query string, and toString adds the file entries after it without encoding.
 */
package com.yy.mobile.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Request params kept in maps; values are encoded as UTF-8. Null keys and values are ignored.<br>
 * 默认的请求参数
 */
public class DefaultRequestParam implements RequestParam {

    protected static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Single-valued string params; a put on an existing key replaces its value.
     */
    protected final Map<String, String> mUrlParams = new ConcurrentHashMap<String, String>();
    /**
     * Repeated params: each key keeps every value passed to add, in call order, and getParamString
     * emits one pair per value.
     */
    protected final Map<String, List<String>> mUrlParamsWithArray = new ConcurrentHashMap<String, List<String>>();
    protected final Map<String, FileWrapper> mFileParams = new ConcurrentHashMap<String, FileWrapper>();
    protected final Map<String, FileData> mFileDataParams = new ConcurrentHashMap<String, FileData>();
    /**
     * Stays null until setCacheController is called; nothing in this class supplies a default.
     */
    protected CacheController mCacheController;

    public DefaultRequestParam() {
    }

    @Override
    public void put(String key, String value) {
        if (key != null && value != null) {
            mUrlParams.put(key, value);
        }
    }

    @Override
    public void put(String key, FileWrapper file) {
        if (key != null && file != null) {
            mFileParams.put(key, file);
        }
    }

    @Override
    public void put(String key, FileData fileData) {
        if (key != null && fileData != null) {
            mFileDataParams.put(key, fileData);
        }
    }

    /**
     * Unlike put, adding a key twice keeps both values, so add("id","1") then add("id","2") yields
     * id=1&id=2. This map is separate from mUrlParams, so the same key can appear in both and then
     * shows up in both parts of the query string.
     */
    @Override
    public void add(String key, String value) {
        if (key != null && value != null) {
            List<String> values = mUrlParamsWithArray.get(key);
            if (values == null) {
                values = new ArrayList<String>();
                mUrlParamsWithArray.put(key, values);
            }
            values.add(value);
        }
    }

    @Override
    public Map<String, String> getUrlParams() {
        return mUrlParams;
    }

    @Override
    public Map<String, List<String>> getUrlParamsWithArray() {
        return mUrlParamsWithArray;
    }

    @Override
    public Map<String, FileWrapper> getFileParams() {
        return mFileParams;
    }

    @Override
    public Map<String, FileData> getFileDataParams() {
        return mFileDataParams;
    }

    /**
     * Single-valued params come first, then every value of each repeated key. Order within each
     * group follows ConcurrentHashMap iteration, so callers must not rely on pair order. Files are
     * left out, and the result is empty when there are no string params.
     */
    @Override
    public String getParamString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : mUrlParams.entrySet()) {
            appendPair(result, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, List<String>> entry : mUrlParamsWithArray.entrySet()) {
            for (String value : entry.getValue()) {
                appendPair(result, entry.getKey(), value);
            }
        }
        return result.toString();
    }

    private static void appendPair(StringBuilder result, String key, String value) {
        // The separator goes only between pairs, so the string never starts with '&'.
        if (result.length() > 0) {
            result.append('&');
        }
        // Both key and value are encoded; key "a b" with value "x&y" becomes a+b=x%26y.
        result.append(encode(key)).append('=').append(encode(value));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw value is not
            // expected to run.
            return value;
        }
    }

    @Override
    public CacheController getCacheController() {
        return mCacheController;
    }

    @Override
    public void setCacheController(CacheController cacheController) {
        mCacheController = cacheController;
    }

    @Override
    public String toString() {
        // Unlike getParamString, the file keys and values appended here are not URL-encoded, and
        // each value is written with its own toString.
        StringBuilder builder = new StringBuilder(getParamString());
        for (Map.Entry<String, FileWrapper> entry : mFileParams.entrySet()) {
            builder.append(builder.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        for (Map.Entry<String, FileData> entry : mFileDataParams.entrySet()) {
            builder.append(builder.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
