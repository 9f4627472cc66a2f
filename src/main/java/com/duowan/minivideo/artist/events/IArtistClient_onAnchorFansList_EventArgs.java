/*
 * Immutable event built once with all five values. The rows list is stored as given, not copied,
 * so changes to it by the sender remain visible.
 */
package com.duowan.minivideo.artist.events;

import com.yy.mobile.util.DontProguardClass;
import java.util.List;
import java.util.Map;

/**
 * A page of an anchor's fan intimacy ranking (rows of key/value maps); mPage is 1-based.
 */
@DontProguardClass
public final class IArtistClient_onAnchorFansList_EventArgs {
    final public int mResult;
    final public long mAnchorUid;
    final public List<Map<String, String>> mRows;
    final public int mPage;
    final public int mStatus;

    /**
     * Arguments map one-to-one onto the m-prefixed fields.
     */
    public IArtistClient_onAnchorFansList_EventArgs(int result, long anchorUid, List<Map<String, String>> rows, int page, int status) {
        mResult = result;
        mAnchorUid = anchorUid;
        mRows = rows;
        mPage = page;
        mStatus = status;
    }
}
