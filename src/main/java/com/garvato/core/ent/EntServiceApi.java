package com.garvato.core.ent;

import com.duowan.baseapi.common.BaseObserver;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;

/**
 * Entry point for sending protocol messages to the service and reading its connection state.
 */
public interface EntServiceApi extends BaseObserver {
    /***
     *
     * 发送ProtocolMessage到对应的Service
     * @param optimusRequest request message
     * @param retryPolicy retryPolicy used to retry when network fail
     */
    @Deprecated
    String sendRequest(RangedProtocolMessage optimusRequest, RetryPolicy2 retryPolicy);

    /**
     * 获取连接的状态
     */
    public IEntClient.SvcConnectState getState();
}
