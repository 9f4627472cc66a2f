/*
 * Sends requests tagged with one fixed service environment through the protocol service, which it
 * looks up lazily from the service manager on first use and then keeps.
 */
package com.duowan.yyprotocol;

import com.duowan.baseapi.service.protocol.IProtocolService;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.service.protocol.ServiceEnvironment;
import com.duowan.basesdk.service.ServiceManager;

import io.reactivex.Flowable;

public class ProtocolCaller {
    final ServiceEnvironment svcType;

    public ProtocolCaller(ServiceEnvironment svcType) {
        this.svcType = svcType;
    }

    IProtocolService protocolService;
    /**
     * Synchronized so concurrent first calls do one lookup; a null result stays null and the
     * lookup is retried on the next request.
     */
    private synchronized void ensureProtocolService() {
        if (null == protocolService) {
            protocolService = ServiceManager.getInstance().obtain(IProtocolService.class);
        }
    }

    public <T extends RangedProtocolMessage> Flowable<T> request(Class<T> clazz, RangedProtocolMessage req) {
        ensureProtocolService();
        // Returns null instead of a Flowable when no protocol service could be obtained, so
        // callers must check.
        return null == protocolService ? null : protocolService.sendRequestWithExtra(svcType, clazz, req);
    }
}
