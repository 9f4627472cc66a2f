/*
 * Sends protocol requests and subscribes to server broadcasts for the one ServiceEnvironment given
 * at construction. request, send and registerBroadcast first look up IProtocolService lazily
 * through ServiceManager, then pass the stored environment on to it. When no service can be
 * obtained they return null instead of a Flowable, so callers must check for null before
 * subscribing.
 */
package com.duowan.minivideo.protocol;

import com.duowan.baseapi.service.protocol.IProtocolService;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.service.protocol.ServiceEnvironment;
import com.duowan.basesdk.service.ServiceManager;

import io.reactivex.Flowable;

public class ProtocolRequester {
    IProtocolService service;

    public ProtocolRequester(ServiceEnvironment protocol) {
        this.protocol = protocol;
    }

    final ServiceEnvironment protocol ;

    /**
     * Synchronized, so threads that call at the same time run the null check and lookup one after
     * another. A lookup that finds nothing leaves service null and is tried again on the next
     * call.
     */
    private synchronized void lookupService() {
        if (service == null)
            service = ServiceManager.getInstance().obtain(IProtocolService.class);
    }

    /**
     * 发送协议请求，带extra参数
     */
    public <T extends RangedProtocolMessage> Flowable<T> request(Class<T> cls, RangedProtocolMessage extra) {
        lookupService();
        return service == null ? null : service.sendRequestWithExtra(protocol, cls, extra);
    }

    /**
     * Same as request(cls, extra), under the name some callers use.
     */
    public <T extends RangedProtocolMessage> Flowable<T> send(Class<T> cls, RangedProtocolMessage extra) {
        return request(cls, extra);
    }

    /**
     * 不发送请求：经 registerBroadcast 接收 cls 类的下行协议包
     */
    public <T extends RangedProtocolMessage> Flowable<T> registerBroadcast(Class<T> cls) {
        lookupService();
        return service == null ? null : service.registerBroadcast(protocol, cls);
    }
}
