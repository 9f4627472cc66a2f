/*
 * Immutable event of eleven values set once in the constructor. The numbered fields keep their
 * position names, so their meaning comes from the reply, not from this class.
 */
package com.duowan.minivideo.artist.events;

import com.yy.mobile.util.DontProguardClass;

/**
 * Result of signing in for an anchor; the counts are the reply's fields in wire order.
 */
@DontProguardClass
public final class IArtistClient_onArtistSign_EventArgs {
    final public int mSeq;
    final public int mUid;
    final public long mCount1;
    final public long mCount2;
    final public int mCount8;
    final public int mCount9;
    final public int mUserExperience;
    final public int mCount11;
    final public int mCount12;
    final public int mCount13;
    final public int mCount14;

    /**
     * Arguments map in order onto the m-prefixed fields; mCount1 and mCount2 are the only long
     * counts.
     */
    public IArtistClient_onArtistSign_EventArgs(int seq, int uid, long count1, long count2, int count8, int count9, int userExperience, int count11, int count12, int count13, int count14) {
        mSeq = seq;
        mUid = uid;
        mCount1 = count1;
        mCount2 = count2;
        mCount8 = count8;
        mCount9 = count9;
        mUserExperience = userExperience;
        mCount11 = count11;
        mCount12 = count12;
        mCount13 = count13;
        mCount14 = count14;
    }
}
