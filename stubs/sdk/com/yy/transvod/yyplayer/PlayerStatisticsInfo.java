// Stand-in for the closed transvod player SDK (com.yy.transvod.yyplayer): per-play statistics; the stand-in engine measures nothing, so they stay 0.
package com.yy.transvod.yyplayer;

public class PlayerStatisticsInfo {

    public long mFirstBufTime;
    public int mUseCache;
    public long mBufferCount;

    public void init() {
        mFirstBufTime = 0;
        mUseCache = 0;
        mBufferCount = 0;
    }
}
