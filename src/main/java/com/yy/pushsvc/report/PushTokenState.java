/*
 * Collects third-party push tokens by vendor and sends the ones the server has not yet confirmed,
 * as a PushDeviceInfoReq through PushMgr. doReportTask starts a timer chain that sends at 15, 30
 * and 45 seconds. Once that chain has ended, each newly added token triggers an immediate send.
 * Each non-empty send arms a 10 second timeout that reports a failure unless finishedReport runs
 * first. A 200 result marks the returned keys as reported, so later sends leave them out.
 */
package com.yy.pushsvc.report;

import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.msg.PushDeviceInfoReq;
import com.yy.pushsvc.util.PushLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class PushTokenState {
    private static final String TAG = "PushTokenState";
    private static final PushTokenState instance = new PushTokenState();

    public static PushTokenState getInstance() {
        return instance;
    }

    /**
     * Static and shared by every send: each send sets it true, and any finishedReport call clears
     * it. A timeout therefore fires only when no response at all arrived within 10 seconds of the
     * latest send.
     */
    private static volatile boolean isReportTokenTimeout = true;

    /**
     * Keyed by the Token* names from m_keymap, not by the vendor names that callers pass in.
     */
    private ConcurrentHashMap<String, String> m_thridpartTokenMap = new ConcurrentHashMap<String, String>();
    private ConcurrentHashMap<String, String> m_reportedTokenMap = new ConcurrentHashMap<String, String>();
    private ConcurrentHashMap<String, String> m_keymap = new ConcurrentHashMap<String, String>();
    private Set<String> m_needSendTypeSet = null;
    private volatile boolean is_runing = false;
    /**
     * Counts timer runs. It reaches 4 at the fourth run, at 60 seconds, and from then on
     * addThridpartToken sends directly.
     */
    private volatile int check_times = 0;

    private PushTokenState() {
        m_keymap.put("Xiaomi", "TokenXiaomi");
        m_keymap.put("HUAWEI", "TokenHuawei");
        m_keymap.put("GeTui", "TokenGetui");
        m_keymap.put("Umeng", "TokenYoumeng");
        m_keymap.put("OPPO", "TokenOppo");
    }

    public void init(Set<String> needsendtypeset) {
        m_needSendTypeSet = needsendtypeset;
    }

    public void addThridpartToken(String tokentype, String token) {
        // tokentype must be a key of m_keymap. Any other value yields a null key, which
        // ConcurrentHashMap rejects with NullPointerException.
        String thridparttoken_type = m_keymap.get(tokentype);
        String oldtoken = m_thridpartTokenMap.get(thridparttoken_type);
        if (oldtoken != null && oldtoken != token) {
            m_thridpartTokenMap.remove(thridparttoken_type);
        }

        m_thridpartTokenMap.put(thridparttoken_type, token);
        PushLog.inst().log("PushTokenState.addThirdpartToken, tokentype = " + thridparttoken_type + "token = " + token);

        //开启数据上报
        if (check_times > 3) {
            sendMsgToServer();
        }

    }

    //15秒之后上报一次，最多连续上报3次
    public synchronized void doReportTask() {
        if (!is_runing) {
            new Timer().schedule(new ReportTokenTask(), 15000);
            // is_runing is never reset, so only the first call starts the chain.
            is_runing = !is_runing;
        }
    }

    private class ReportTokenTask extends TimerTask {
        @Override
        public void run() {
            // Runs with check_times 0, 1 and 2 send and reschedule. The run with 3 only raises the
            // count to 4 and ends the chain.
            if (check_times++ < 3) {
                sendMsgToServer();
                new Timer().schedule(new ReportTokenTask(), 15000);
            }
        }
    }


    public void finishedReport(Map<String, String> ret, int code) {
        //数据到这里可以认为是一定下发了
        isReportTokenTimeout = false;

        if (code == 200) {
            for (Map.Entry<String, String> entry : ret.entrySet()) {
                PushLog.inst().log("PushTokenState.finishedReport, key = " + entry.getKey());
                // These keys must match the m_thridpartTokenMap keys for sendMsgToServer to skip
                // them later.
                m_reportedTokenMap.put(entry.getKey(), entry.getValue());
            }
        }

    }


    private void ReadFromDBToken() {

    }

    private class ReportTokenTimeoutTask extends TimerTask {
        @Override
        public void run() {
            PushLog.inst().log("PushTokenState.ReportTokenTimeoutTask, isReportTokenTimeout = " + isReportTokenTimeout);
            if (isReportTokenTimeout) {
                PushReporter.getInstance().reportReturnCodeToMetrics("PushDeviceInfoState", "pushDeviceInfoResTimeoutCnt");
                PushReporter.getInstance().newReportFailEvtToHiido(PushMgr.getInstace().getAccount(), "PushDeviceInfoResEventId", "0", null, PushMgr.getInstace().getYYToken());
            }

        }
    }

    private void sendMsgToServer() {
        isReportTokenTimeout = true;
        PushDeviceInfoReq thridpartinfo = new PushDeviceInfoReq();
        HashMap<String,String> sendmap = new HashMap<String,String>();
        for (Map.Entry<String, String> entry : m_thridpartTokenMap.entrySet()) {
            // Only tokens with no recorded confirmation are sent. A changed token whose key was
            // already confirmed is not sent again.
            if (m_reportedTokenMap.get(entry.getKey()) == null) {
                sendmap.put(entry.getKey(), entry.getValue());
            }
        }

        thridpartinfo.mMapInfos = sendmap;
        thridpartinfo.mappVer = PushMgr.getInstace().getAppVer();
        PushLog.inst().log("PushTokenState.sendMsgToServer, report deviceinfo to push server, tokensize = " + sendmap.size() + ", appver = " + thridpartinfo.mappVer);
        // An empty map sends nothing, arms no timeout and counts no request.
        if (!sendmap.isEmpty()) {
            new Timer().schedule(new ReportTokenTimeoutTask(), 10000);
            PushReporter.getInstance().reportReturnCodeToMetrics("PushDeviceInfoState", "pushDeviceInfoReqCnt");
            PushMgr.getInstace().reportPushDeviceInfoToPsr(thridpartinfo.getType(), thridpartinfo.marshall());
        }
    }


}
