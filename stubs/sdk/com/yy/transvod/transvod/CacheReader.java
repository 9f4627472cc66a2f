// Stand-in for the closed transvod player SDK (com.yy.transvod.transvod): feeds cached bytes to the native engine; the stand-in engine reads no cache, so there is nothing to feed.
package com.yy.transvod.transvod;

import android.os.Message;

import com.yy.transvod.utils.TLog;

public class CacheReader {

    private final CacheManager mCacheManager;

    public CacheReader(CacheManager cacheManager) {
        mCacheManager = cacheManager;
    }

    public void handleMessage(Message msg) {
        TLog.info(this, "no native engine reads the cache, message " + msg.what + " ignored: " + mCacheManager.getCacheFilePath());
    }

    public void quit() {
    }
}
