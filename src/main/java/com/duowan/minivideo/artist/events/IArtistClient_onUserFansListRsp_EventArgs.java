/*
 * Carries one page of a fan list: the constructor stores its arguments unchanged in public final
 * fields.
 */
package com.duowan.minivideo.artist.events;

import com.duowan.minivideo.artist.FansData;
import com.yy.mobile.util.DontProguardClass;
import java.util.List;

/**
 * One page of a user's fans: mStart is the 1-based index of its first entry, mListSize the number of
 * entries the server sent.
 */
@DontProguardClass
public final class IArtistClient_onUserFansListRsp_EventArgs {
    final public int mResult;
    final public long mUid;
    final public List<FansData> mFansDataList;
    final public int mStart;
    /**
     * Passed separately from mFansDataList, so nothing here ties it to that list's size.
     */
    final public int mListSize;

    public IArtistClient_onUserFansListRsp_EventArgs(int result, long uid, List<FansData> fansDataList, int start, int listSize) {
        mResult = result;
        mUid = uid;
        mFansDataList = fansDataList;
        mStart = start;
        mListSize = listSize;
    }
}
