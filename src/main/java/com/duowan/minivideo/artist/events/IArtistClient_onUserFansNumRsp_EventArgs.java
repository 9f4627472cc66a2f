/*
 * Holds the outcome of a user fan-count response: result code, user id, count and the request it
 * answers, all set once in the constructor.
 */
package com.duowan.minivideo.artist.events;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.transport.EntRequest;

@DontProguardClass
public final class IArtistClient_onUserFansNumRsp_EventArgs {
    final public int mResult;
    final public long mUid;
    final public int mCount;
    final public EntRequest entContextV2;

    public IArtistClient_onUserFansNumRsp_EventArgs(int result, long uid, int count, EntRequest requestContext) {
        mResult = result;
        mUid = uid;
        mCount = count;
        entContextV2 = requestContext;
    }
}
