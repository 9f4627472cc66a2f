// Stand-in for the closed YY push SDK (com.yy.pushsvc): its failure report to the push server; nothing is sent.
package com.yy.pushsvc.report;

import android.content.Context;

import com.yy.pushsvc.util.PushLog;

import java.util.TreeMap;

public class ReportToServerByHttp {

    /**
     * Always false: there is no report server.
     */
    public static boolean report(Context context, TreeMap<String, String> info) {
        PushLog.inst().log("ReportToServerByHttp.report not sent, no report server, reason=" + (info == null ? null : info.get("UploadReason")));
        return false;
    }
}
