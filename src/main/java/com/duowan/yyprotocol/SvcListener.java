package com.duowan.yyprotocol;

public interface SvcListener {
    /**
     * 订阅数据回调
     * @param svcType 服务类型
     */
    void onSubscribedSvcData(int svcType, byte[] data);

    /**
     * Receives ETSvcChannelState.state on the main thread while the listeners lock is held.
     */
    void onSvcChannelState(int state);
}
