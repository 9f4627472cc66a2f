/*
 * Lazily created singleton holding one YYHandlerMgr. getHandlerMgr returns null until
 * registerWatchers runs.
 */
package com.duowan.minivideo.userinfo;

import com.yy.mobile.YYHandlerMgr;
import com.bratevik.outlet.IProtoMgr;

public class UserInfoManager {

    private static UserInfoManager instance;

    private YYHandlerMgr handlerMgr;

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    private UserInfoManager() {
    }

    public YYHandlerMgr getHandlerMgr() {
        return handlerMgr;
    }

    public void registerWatchers() {
        // Each call creates a new manager, replacing the previous one, and registers it as a
        // watcher with the login and service modules.
        handlerMgr = new YYHandlerMgr();
        IProtoMgr.instance().getLogin().watch(handlerMgr);
        IProtoMgr.instance().getSess();
        IProtoMgr.instance().getReport().a(handlerMgr);
        IProtoMgr.instance().getSvc().watch(handlerMgr);
    }
}
