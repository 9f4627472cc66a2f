/*
 * Lazily created singleton that owns one ProtoManagerImpl and hands out its login, session,
 * report, QoS and service modules. init starts it with the app info and a null third argument. The
 * getters simply delegate to the same impl.
 */
package com.bratevik.outlet;

import android.content.Context;

import com.bratevik.manager.ProtoManagerImpl;
import com.bratevik.report.ReportImpl;

/**
 * SDK 入口: one process-wide ProtoManagerImpl and its modules.
 */
public class IProtoMgr {
    private static IProtoMgr sInstance = null;
    private final ProtoManagerImpl mImpl = new ProtoManagerImpl();

    private IProtoMgr() {
    }

    /**
     * Synchronized on the class, so two threads cannot create two instances.
     */
    public static synchronized IProtoMgr instance() {
        if (sInstance == null) {
            sInstance = new IProtoMgr();
        }
        return sInstance;
    }

    /**
     * Starts the native layer and sends the system info; logging in is a separate
     * LoginRequest.LoginWithAuthReq.
     */
    public void init(Context context, SDKParam.AppInfo appInfo) {
        mImpl.initWithAppInfo(context, appInfo, null);
    }

    public ILogin getLogin() {
        return mImpl.getLogin();
    }

    public ISession getSess() {
        return mImpl.getSession();
    }

    public ReportImpl getReport() {
        return mImpl.getReport();
    }

    public IQosReport getQosReport() {
        return mImpl.getQosReport();
    }

    public ISvc getSvc() {
        return mImpl.getSvc();
    }
}
