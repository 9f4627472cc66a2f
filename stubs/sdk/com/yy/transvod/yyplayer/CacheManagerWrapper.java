// Stand-in for the closed transvod player SDK (com.yy.transvod.yyplayer): cache look-up, answered by the SDK's CacheManager in the tree.
package com.yy.transvod.yyplayer;

import android.content.Context;

import com.yy.transvod.transvod.CacheManager;

public class CacheManagerWrapper {

    private CacheManagerWrapper() {
    }

    /**
     * The cached file of the url, or null when it is not cached.
     */
    public static String getCacheFileByURL(Context context, String url) {
        return CacheManager.getCacheFileByURL(context, url);
    }
}
