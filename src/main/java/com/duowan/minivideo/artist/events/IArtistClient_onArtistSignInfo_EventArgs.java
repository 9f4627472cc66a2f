/*
 * Immutable event holding one anchor's sign-in summary together with per-user records. The record
 * map is keyed by user id, and mUserIds is a separate set of ids. Both collections are stored as
 * given rather than copied.
 */
package com.duowan.minivideo.artist.events;

import com.duowan.minivideo.artist.IsSignin2EntValue;
import com.yy.mobile.util.DontProguardClass;
import java.util.Map;
import java.util.Set;

/**
 * Sign-in state of users for an anchor (see ArtistSignData).
 */
@DontProguardClass
public final class IArtistClient_onArtistSignInfo_EventArgs {
    final public int mSeq;
    final public int mContCount;
    final public long mAnchorId;
    final public Set<Long> mUserIds;
    final public String mName;
    final public int mMaxContSignCount;
    final public int mRank;
    final public int mDayCount;
    final public int mTotalCount;
    final public int mUserExperience;
    final public Map<Long, IsSignin2EntValue> mEntries;
    final public String mText;

    /**
     * Each argument goes to the m-prefixed field of the same name; dayCount and totalCount become
     * mDayCount and mTotalCount.
     */
    public IArtistClient_onArtistSignInfo_EventArgs(int seq, int contCount, long anchorId, Set<Long> userIds, String name, int maxContSignCount, int rank, int dayCount, int totalCount, int userExperience, Map<Long, IsSignin2EntValue> entries, String text) {
        mSeq = seq;
        mContCount = contCount;
        mAnchorId = anchorId;
        mUserIds = userIds;
        mName = name;
        mMaxContSignCount = maxContSignCount;
        mRank = rank;
        mDayCount = dayCount;
        mTotalCount = totalCount;
        mUserExperience = userExperience;
        mEntries = entries;
        mText = text;
    }
}
