// Stand-in for the closed transvod player SDK (com.yy.transvod.yyplayer): a copy of the per-play statistics handed to the app.
package com.yy.transvod.yyplayer;

public class PlayerStatisticsInfoWrapper {

    public long mFirstBufTime;
    public int mUseCache;
    public long mBufferCount;

    public PlayerStatisticsInfoWrapper(PlayerStatisticsInfo info) {
        if (info != null) {
            mFirstBufTime = info.mFirstBufTime;
            mUseCache = info.mUseCache;
            mBufferCount = info.mBufferCount;
        }
    }
}
