/*
 * Records the first result of each vendor's token registration and reports every result to Hiido
 * and to metrics through PushReporter. doStateCheck marks the vendors to expect. Twenty seconds
 * later, checkTimeout reports a timeout for each marked vendor that has recorded no result. The
 * three public dictionaries map a vendor name to its Hiido event id, its metrics timeout code and
 * its metrics uri.
 */
package com.yy.pushsvc.report;

import com.coloros.mcssdk.a_2;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.util.PushLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class TokenRegisterState {
    private static final String TAG = "TokenRegisterState";

    private static final TokenRegisterState instance = new TokenRegisterState();

    public static TokenRegisterState getInstance() {
        return instance;
    }

    private TokenRegisterState() {
        type_dic.put("Xiaomi", "XiaomiTokenResEventId");
        type_dic.put("HUAWEI", "HuaweiTokenResEventId");
        type_dic.put("Umeng", "UmengTokenResEventId");
        type_dic.put("GeTui", "GeTuiTokenResEventId");
        type_dic.put("OPPO", "OppoTokenResEventId");
        timeout_type_dic.put("Xiaomi", "320");
        timeout_type_dic.put("HUAWEI", "420");
        timeout_type_dic.put("Umeng", "220");
        timeout_type_dic.put("GeTui", "620");
        timeout_type_dic.put("OPPO", "820");
        type_Metricsuri_dic.put("Umeng", "Upushtokenstate");
        type_Metricsuri_dic.put("HUAWEI", "Hwtokenstate");
        type_Metricsuri_dic.put("Xiaomi", "Mitokenstate");
        type_Metricsuri_dic.put("GeTui", "Gttokenstate");
        type_Metricsuri_dic.put("OPPO", "Oppotokenstate");
    }

    public HashMap<String, String> type_dic = new HashMap<String, String>();
    public HashMap<String, String> timeout_type_dic = new HashMap<String, String>();
    public ConcurrentHashMap<String, String> type_Metricsuri_dic = new ConcurrentHashMap<String, String>();
    /**
     * Holds only the first result per vendor. Entries are never removed, so a vendor that answered
     * once is never reported as timed out afterwards.
     */
    private ConcurrentHashMap<String, Boolean> m_registerTokenMap = new ConcurrentHashMap<String, Boolean>();
    /**
     * Marked vendors accumulate across doStateCheck calls and are never cleared.
     */
    private ConcurrentHashMap<String, Boolean> m_needCheckMode = new ConcurrentHashMap<String, Boolean>();
    private long checktimeLong = 20000L;

    public synchronized void addRegisterTokenState(String tokentype, Boolean issuccess, String code, String extra, String metricsCode) {
        PushLog.inst().log("TokenRegisterState.addRegisterTokenState, type = " + tokentype);
        // tokentype and issuccess must be non-null: the map rejects a null key, and the if below
        // unboxes issuccess.
        if (!m_registerTokenMap.containsKey(tokentype)) {
            m_registerTokenMap.put(tokentype, issuccess);
        }

        //返回结果上报hiido
        if (issuccess) {
            PushReporter.getInstance().newReportSucEvtToHiido(PushMgr.getInstace().getAccount(), type_dic.get(tokentype), PushMgr.getInstace().getYYToken());
        } else {
            PushReporter.getInstance().newReportFailEvtToHiido(PushMgr.getInstace().getAccount(), type_dic.get(tokentype), code, extra, PushMgr.getInstace().getYYToken());
        }

        //返回结果上报metrics
        PushReporter.getInstance().reportReturnCodeToMetrics(type_Metricsuri_dic.get(tokentype), metricsCode);
    }

    public void doStateCheck(Set<String> needSendTypeSet) {
        for (String type : needSendTypeSet) {
            m_needCheckMode.put(type, true);
        }
        // Each call starts a new Timer, and checkTimeout runs after checktimeLong, which is 20000
        // ms.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                checkTimeout();
            }
        }, checktimeLong);
    }

    private void checkTimeout() {
        //超时没有返回上报hiido与metrics
        PushLog.inst().log("TokenRegisterState.checkTimeout m_registerTokenMap.size = " + m_registerTokenMap.size() + ", m_needCheckMode.size = " + m_needCheckMode.size());
        for (Map.Entry<String, Boolean> entry : m_needCheckMode.entrySet()) {
            if (!m_registerTokenMap.containsKey(entry.getKey())) {
                // Timeouts are reported with failure code "0" and no extra text.
                PushReporter.getInstance().newReportFailEvtToHiido(PushMgr.getInstace().getAccount(), type_dic.get(entry.getKey()), "0", null, PushMgr.getInstace().getYYToken());
                PushReporter.getInstance().reportReturnCodeToMetrics(type_Metricsuri_dic.get(entry.getKey()), timeout_type_dic.get(entry.getKey()));
                if (entry.getKey().equals("OPPO")) {
                    // For OPPO, the request code OppoTokenReqCnt is also counted right after the
                    // timeout code. Each of the two passes through PushReporter's counter.
                    PushReporter.getInstance().reportReturnCodeToMetrics("Oppotokenstate", "OppoTokenReqCnt");
                    a_2.c().e();
                }
            }
        }
    }


}
