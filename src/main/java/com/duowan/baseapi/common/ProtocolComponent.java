/*
 * Base for components that talk to the protocol service: it lazily looks up IProtocolService
 * through ServiceManager and forwards requests and broadcast registrations with
 * MobileSvcType.INSTANCE as the service type. Each helper first calls ensureService and returns
 * null instead of throwing when no service could be obtained, so callers must check the result.
 * getEntBus reaches the event bus through EntCoreManager directly, without the service.
 */
package com.duowan.baseapi.common;

import android.content.Context;

import com.duowan.baseapi.service.protocol.IProtocolService;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.yyprotocol.MobileSvcType;
import com.yy.mobile.config.BasicConfig;
import com.garvato.core.ent.transport.EntCoreManager;

import io.reactivex.Flowable;

/**
 * 在 IProtocolService 之上提供协议请求的辅助方法
 */

public abstract class ProtocolComponent implements BaseObserver {

    private IProtocolService service;

    protected Context getContext() {
        return BasicConfig.getInstance().getAppContext();
    }

    /**
     * Synchronized so that concurrent first calls share one lookup; a null result is not
     * remembered, so the next call tries the lookup again.
     */
    private synchronized void ensureService() {
        if (service == null) {
            service = ServiceManager.getInstance().obtain(IProtocolService.class);
        }
    }
    @Deprecated
    /**
     * 请使用 sendEntRequest(Class, RangedProtocolMessage)
     * */
    protected String sendEntRequest(RangedProtocolMessage data) {
        ensureService();
        return service == null ? null : service.sendRequest(MobileSvcType.INSTANCE, data);
    }

    protected <T extends RangedProtocolMessage> Flowable<T> sendEntRequest(Class<T> clz, RangedProtocolMessage data) {
        ensureService();
        return service == null ? null : service.sendRequestWithExtra(MobileSvcType.INSTANCE, clz, data);
    }

    protected EventBus getEntBus() {
        return EntCoreManager.getInstance().getEntCore(MobileSvcType.INSTANCE).getEventBus();
    }

    /**
     * Sends nothing: observes packets of the class, via registerBroadcast rather than
     * sendRequestWithExtra.
     */
    protected <T extends RangedProtocolMessage> Flowable<T> registerBroadcast(Class<T> clz) {
        ensureService();
        return service == null ? null : service.registerBroadcast(MobileSvcType.INSTANCE, clz);
    }
}
