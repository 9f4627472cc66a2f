package com.duowan.baseapi.service.protocol;

import com.duowan.baseapi.service.IStatefulService;

import io.reactivex.Flowable;

public abstract class IProtocolService extends IStatefulService {

    /**
     * targetResponse selects the reply class; it must extend RangedProtocolMessage.
     */
    public abstract <T extends RangedProtocolMessage> Flowable<T> sendRequest(
            ServiceEnvironment app, Class<T> targetResponse);

    /**
     * Like sendRequest, but also passes a request message.
     */
    public abstract <T extends RangedProtocolMessage> Flowable<T> sendRequestWithExtra(
            ServiceEnvironment app, Class<T> targetResponse, RangedProtocolMessage request);

    public abstract String getRequestInfo(ServiceEnvironment app, RangedProtocolMessage request);

}
