/*
 * Carries one fan-ranking reply unchanged: the constructor stores result, the two uids, the info
 * map and the rank limit in public final fields, and readers take them directly with no getters or
 * checks.
 */
package com.duowan.minivideo.artist.events;

import com.yy.mobile.util.DontProguardClass;
import java.util.Map;

/**
 * The signed-in user's place in an anchor's fan ranking, with the ranking's size limit.
 */
@DontProguardClass
public final class IArtistClient_onMyFansListInfo_EventArgs {
    final public int mResult;
    final public long mUid;
    final public long mAnchorUid;
    final public Map<String, String> mInfo;
    final public int mRankLimit;

    public IArtistClient_onMyFansListInfo_EventArgs(int result, long uid, long anchorUid, Map<String, String> info, int rankLimit) {
        mResult = result;
        mUid = uid;
        mAnchorUid = anchorUid;
        mInfo = info;
        mRankLimit = rankLimit;
    }
}
