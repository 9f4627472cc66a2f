/*
 * Holds one batch fan-count reply: the constructor stores result, total and the uid-to-count map
 * in public final fields. The map is kept as the same reference it was given, not a copy.
 */
package com.duowan.minivideo.artist.events;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.yyprotocol.core.Uint32;
import java.util.Map;

/**
 * Fan counts of several users, keyed by uid.
 */
@DontProguardClass
public final class IArtistClient_onBatchQueryFansNumRsp_EventArgs {
    final public int mResult;
    final public long mTotal;
    final public Map<Uint32, Uint32> mFansNums;

    public IArtistClient_onBatchQueryFansNumRsp_EventArgs(int result, long total, Map<Uint32, Uint32> fansNums) {
        mResult = result;
        mTotal = total;
        mFansNums = fansNums;
    }
}
