/*
 * Holds what a request sends, in four separate maps. GET requests turn the plain and repeated
 * values into getParamString. MultipartPostRequest walks all four maps to build its parts.
 * FileWrapper and FileData are mutable holders whose name falls back to a default when unset.
 */
package com.yy.mobile.http;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Parameters of a request: plain values, repeated values, files and in-memory file data.
 * Plain and repeated values form the query string of a GET and the form fields of a POST;
 * files go into a multipart body.<br>
 * 请求参数
 */
public interface RequestParam {

    void put(String key, String value);

    void put(String key, FileWrapper file);

    void put(String key, FileData fileData);

    /** Adds one more value under the key; all values are sent. */
    void add(String key, String value);

    Map<String, String> getUrlParams();

    Map<String, List<String>> getUrlParamsWithArray();

    Map<String, FileWrapper> getFileParams();

    Map<String, FileData> getFileDataParams();

    /**
     * @return the url-encoded query string, like "a=1&b=x+y", or "" with no values
     */
    String getParamString();

    CacheController getCacheController();

    void setCacheController(CacheController cacheController);

    /**
     * A file to upload.
     */
    class FileWrapper {
        /**
         * Public and mutable; MultipartPostRequest reads these fields when it builds the body.
         */
        public File file;
        public String fileName;
        /**
         * A null contentType is sent as application/octet-stream by MultipartPostRequest; charset,
         * when set, is appended to it.
         */
        public String contentType;
        public String charset;

        public FileWrapper(File file, String fileName) {
            this(file, fileName, null, null);
        }

        public FileWrapper(File file, String fileName, String contentType, String charset) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
            this.charset = charset;
        }

        public String getFileName() {
            // Falls back from fileName to the File's own name, then to "nofilename", so the
            // multipart filename is never null.
            return fileName != null ? fileName : (file != null ? file.getName() : "nofilename");
        }

        @Override
        public String toString() {
            return "FileWrapper{file=" + file + ", fileName=" + fileName + ", contentType=" + contentType + '}';
        }
    }

    /**
     * Bytes to upload as a file.
     */
    class FileData {
        /**
         * May be null; MultipartPostRequest then sends an empty part.
         */
        public byte[] data;
        public String fileName;
        public String contentType;
        public String charset;

        public FileData(byte[] data, String fileName, String contentType, String charset) {
            this.data = data;
            this.fileName = fileName;
            this.contentType = contentType;
            this.charset = charset;
        }

        public String getFileName() {
            return fileName != null ? fileName : "nofilename";
        }

        @Override
        public String toString() {
            return "FileData{fileName=" + fileName + ", contentType=" + contentType
                    + ", size=" + (data == null ? 0 : data.length) + '}';
        }
    }
}
