// Stand-in for the closed Hiido statistics SDK (com.yy.hiidostatis): a separate report channel; nothing is sent.
package com.yy.hiidostatis.defs;

import android.content.Context;

import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.obj.Property;

public class StatisAPI {

    public void init(Context context, StatisOption option) {
    }

    /** Not sent. */
    public void reportDo(long uid) {
    }

    /** Not sent. */
    public void reportRun(long uid) {
    }

    /** Not sent. */
    public void reportSuccess(long uid, String eventId, String code, long duration, String extra) {
    }

    /** Not sent. */
    public void reportFailure(long uid, String eventId, String failCode, String failMsg, String extra, String sn) {
    }

    /** Not sent. */
    public void reportTimesEvent(long uid, String eventId, String label, Property property) {
    }

    /** Not sent. */
    public void reportStatisticContent(String act, StatisContent content, boolean encrypt, boolean flush) {
    }
}
