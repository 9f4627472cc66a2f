/*
 * Turns raw login callbacks into typed event objects and hands them to LoginImp's listeners.
 * dispatchEvent sends four type codes to dedicated handlers that each build one specific event.
 * Every other code goes to dispatchDefaultEvent, which looks the code up in a table filled by the
 * constructor and creates the event class reflectively. Each path unmarshalls the byte payload
 * into the event and then calls listener.notifyListeners. A code with no table entry is logged and
 * dropped, and the login result path refreshes LoginInfoManager before notifying.
 */
package com.bratevik.login;

import android.util.SparseArray;

import com.bratevik.outlet.LoginEvent;
import com.bratevik.utils.YLog;

public class LoginEventHandler {
    /**
     * Maps a type code to the event class created for it; it is filled once in the constructor and
     * only read afterwards, so each code resolves to exactly one class.
     */
    private SparseArray<Class<? extends LoginEvent.LoginBaseEvent>> eventClasses = new SparseArray<Class<? extends LoginEvent.LoginBaseEvent>>();
    private LoginImp listener;

    public LoginEventHandler(LoginImp listener) {
        this.listener = listener;

        // Codes caught by dispatchEvent's switch (40, 10002, 10005, 10006) never reach the table
        // lookup, so an entry for one of them here would have no effect.
        eventClasses.put(2, LoginEvent.ETLogout.class);
        eventClasses.put(999, LoginEvent.ETWanIPInfoEvent.class);
        eventClasses.put(10004, LoginEvent.ETSpecApType.class);
        eventClasses.put(7, LoginEvent.LoginDCChanged.class);
        eventClasses.put(8, LoginEvent.LoginSvcData.class);
        eventClasses.put(11, LoginEvent.ETMyInfo.class);
        eventClasses.put(29, LoginEvent.ETMyInfoAnonym.class);
        eventClasses.put(12, LoginEvent.ETListKeyVal.class);
        eventClasses.put(1000, LoginEvent.ETDebugStatus.class);
        eventClasses.put(13, LoginEvent.ETUInfoLogo.class);
        eventClasses.put(15, LoginEvent.ETIMUInfoKeyVal.class);
        eventClasses.put(16, LoginEvent.ETUInfoModRes.class);
        eventClasses.put(17, LoginEvent.ETAddSListRes.class);
        eventClasses.put(18, LoginEvent.ETRemoveSListRes.class);
        eventClasses.put(19, LoginEvent.ETLoginKickoff.class);
        eventClasses.put(20, LoginEvent.ETLoginLinkConnErr.class);
        eventClasses.put(22, LoginEvent.ETMultiReqChannelInfoRes.class);
        eventClasses.put(23, LoginEvent.ETLeaveGuildRes.class);
        eventClasses.put(31, LoginEvent.ETMyChanList.class);
        eventClasses.put(10011, LoginEvent.ETGetChannelVpInfo.class);
        eventClasses.put(32, LoginEvent.ETLoginApplyGuild.class);
        eventClasses.put(80, LoginEvent.ETLoginApplyTempChannel.class);
        eventClasses.put(81, LoginEvent.ETLoginDestroyTempChannel.class);
    }

    public void dispatchEvent(int validType, int type, byte[] data) {
        // Dedicated cases are matched first; any other code falls through to the table lookup.
        switch (type) {
            case 10002:
                handleTransmitData(validType, type, data);
                break;
            case 40:
                handleLoginRes(validType, type, data);
                break;
            case 10006:
                handleReportApRtt(validType, type, data);
                break;
            case 10005:
                handlePingSdkWithDataBinRes(validType, type, data);
                break;
            default:
                dispatchDefaultEvent(type, data);
                break;
        }
    }

    private void dispatchDefaultEvent(int type, byte[] data) {
        try {
            // For example, type 11 yields ETMyInfo, while type 14 has no entry, so get returns
            // null and the event is logged as invalid and dropped.
            Class<? extends LoginEvent.LoginBaseEvent> clazz = eventClasses.get(type);

            if (clazz == null) {
                YLog.info("YYSDK",
                        "LoginEventHandler::onEvent, invalid type=" + type);
                return;
            }

            // newInstance needs an accessible no-argument constructor on each mapped class;
            // otherwise one of the two exceptions below is logged and no listener is notified.
            LoginEvent.LoginBaseEvent evt = clazz.newInstance();
            evt.unmarshall(data);

            listener.notifyListeners(evt);
        } catch (InstantiationException e) {
            YLog.info("YYSDK",
                    "LoginEventHandler::onEvent, exception!!! type=" + type);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            YLog.info("YYSDK",
                    "LoginEventHandler::onEvent, exception!!! type=" + type);
            e.printStackTrace();
        }
    }

    public void handleLoginRes(int validType, int type, byte[] data) {
        LoginEvent.LoginResNGEvent ev = new LoginEvent.LoginResNGEvent();
        ev.unmarshall(data);
        // On a result code of 200 the stored login info is reloaded before listeners run, so a
        // listener reacting to this event already finds the new uid, token and cookies in
        // LoginInfoManager.
        if (ev.uSrvResCode == 200) {
            LoginInfoManager.getInstance().loadLoginInfo();
        }

        listener.notifyListeners(ev);
    }

    public void handleTransmitData(int validType, int type, byte[] data) {
        LoginEvent.ETLoginTransmitData loginEvt = new LoginEvent.ETLoginTransmitData();
        loginEvt.unmarshal(data);
        listener.notifyListeners(loginEvt);
    }

    private void handlePingSdkWithDataBinRes(int validType, int type,
                                             byte[] data) {
        LoginEvent.ETLoginPingSdkWithDataBinRes res = new LoginEvent.ETLoginPingSdkWithDataBinRes();
        res.unmarshall(data);
        // Set after unmarshall, so listeners see the local receive time next to reqTime and
        // cppRecvTime taken from the payload.
        res.resTime = System.currentTimeMillis();
        YLog.info("YYSDK", "LoginEventHandler::onPingSdkWithDataBinRes: reqTime:" + res.reqTime + ", cppRecvTime:" + res.cppRecvTime + ", resTime:" + res.resTime + ", data len:" + (res.binData == null ? 0 : res.binData.length));
        listener.notifyListeners(res);
    }

    private void handleReportApRtt(int validType, int type, byte[] data) {
        LoginEvent.ETLoginReportApRtt reportApRtt = new LoginEvent.ETLoginReportApRtt();
        reportApRtt.unmarshall(data);
        listener.notifyListeners(reportApRtt);
    }

}
