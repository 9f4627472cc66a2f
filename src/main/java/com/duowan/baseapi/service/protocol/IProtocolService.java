package com.duowan.baseapi.service.protocol;

import com.duowan.baseapi.service.IStatefulService;

import io.reactivex.Flowable;

public abstract class IProtocolService extends IStatefulService {

    /**
     * Sends nothing: registers targetResponse for unsolicited packets and emits those of its
     * class. It must extend RangedProtocolMessage.
     */
    public abstract <T extends RangedProtocolMessage> Flowable<T> registerBroadcast(
            ServiceEnvironment app, Class<T> targetResponse);

    /**
     * Sends the request message and emits its reply as targetResponse.
     */
    public abstract <T extends RangedProtocolMessage> Flowable<T> sendRequestWithExtra(
            ServiceEnvironment app, Class<T> targetResponse, RangedProtocolMessage request);

    public abstract String sendRequest(ServiceEnvironment app, RangedProtocolMessage request);

}
