/*
 * Declares a URL-keyed video cache. Each entry pairs a URL with a local file path and a checksum.
 * The manager caches raw bytes for a URL, then looks up, stores, removes and validates entries.
 */
package com.duowan.minivideo.data.core;

import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.Serializable;

public interface IVideoCacheManager {

    float DEFAULT_MAX_FACTOR = 0.2f;

    /**
     * 视频缓存条目
     */
    class VideoCacheEntry implements Serializable {

        public String mUrl; //视频url

        public String mCachePath; //视频在本地磁盘上的文件路径
        public String mChecksum; //校验

        /**
         * Rejects a blank URL, path or checksum with IllegalArgumentException, so every
         * constructed entry starts with all three set. The fields are public, though, so later
         * writes skip this check.
         */
        public VideoCacheEntry(String url, String cachePath, String md5) {
            this.mUrl = url;
            this.mCachePath = cachePath;
            this.mChecksum = md5;

            if(BlankUtil.isBlank(mUrl) || BlankUtil.isBlank(mCachePath) || BlankUtil.isBlank(mChecksum)) {
                throw new IllegalArgumentException("url or cachePaht or checksum can not be null");
            }
        }

        public String getUrl() {
            return mUrl;
        }

        public String getCachePath() {
            return mCachePath;
        }

        public String getChecksum() {
            return mChecksum;
        }

        /**
         * Returns the result of File.delete, which is false when the file is already gone.
         */
        public boolean deleteCacheFile() {
            File file = new File(mCachePath);
            return file.delete();
        }

        /**
         * Reports 0 for a missing file rather than failing, so an entry whose file was removed
         * counts as empty.
         */
        public long getCacheFileSize() {
            File file = new File(mCachePath);
            return (!file.exists()) ? 0 : file.length();
        }
    }

    void cacheVideo(String url, long videoDuration, int videoType, byte[] data);

    VideoCacheEntry getCacheEntry(String url);

    void putCacheEntry(VideoCacheEntry ce);

    void removeCacheEntry(String url);

    void removeCacheVideoIfNotCacheFinished(String url);

    boolean isVideoCacheEntryValid(VideoCacheEntry videoCaheEntry);

}
