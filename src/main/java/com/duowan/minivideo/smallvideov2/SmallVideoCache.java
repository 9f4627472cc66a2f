/*
 * Lazily created singleton that resolves the local cache file path for a video URL through the
 * player library's CacheManagerWrapper, using the application context.
 */
package com.duowan.minivideo.smallvideov2;

import com.yy.mobile.config.BasicConfig;
import com.yy.transvod.yyplayer.CacheManagerWrapper;

public class SmallVideoCache {

    private SmallVideoCache() {
    }

    public static SmallVideoCache getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 获取视频URL对应的缓存文件
     */
    public String getCacheFile(String videoUrl) {
        return CacheManagerWrapper.getCacheFileByURL(BasicConfig.getInstance().getAppContext(), videoUrl);
    }


    /**
     * Holder idiom: the JVM initializes INSTANCE on the first getInstance call, and class
     * initialization is thread-safe.
     */
    private static final class InstanceHolder {

        private static final SmallVideoCache INSTANCE = new SmallVideoCache();
    }
}
