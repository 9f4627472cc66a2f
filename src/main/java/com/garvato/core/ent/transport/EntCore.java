package com.garvato.core.ent.transport;

import com.duowan.basesdk.EventBus;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.RetryPolicy2;

import io.reactivex.Flowable;

import java.util.Map;

/**
 * Provide ability for sending a message to remote entertainment server or receiving
 * response from it.
 */
public interface EntCore {


    /**
     * 发送请求
     *
     * @param req 请求消息体
     * @return 返回唯一标识请求的字符串序列
     */
    public String sendRequest(RangedProtocolMessage req);



    /**
     * 发送请求，但是增加请求是否需要重试的逻辑
     *
     * @param req    请求消息体
     * @param policy 重试策略
     * @return 返回唯一标识请求的字符串序列
     */
    public String sendRequest(RangedProtocolMessage req, RetryPolicy2 policy, Map<Uint16, String> extra);

    /**
     * 注册返回消息
     *
     * @param responseType 返回请求的类型
     */
    public <T extends RangedProtocolMessage> Flowable<T> registerBroadcast(Class<T> responseType);

    /**
     * 通过观察者订阅response
     *
     * @param responseType 返回请求的类型
     * @param req    请求消息体
     */
    public <T extends RangedProtocolMessage> Flowable<T> requestObservable(Class<T> responseType, RangedProtocolMessage req);

    /**
     * 获得事件管线
     */
    public EventBus getEventBus();

    /**
     * 获得服务连接状态
     */
    public IEntClient.SvcConnectState getConnectState();

    /**
     * Called when the core is no longer needed.
     */
    public void release();

    /**
     * Raw packet from the service channel. EntCoreImpl accepts it only when appId matches its
     * service environment.
     */
    public void onSvcData(int appId, byte[] data);

    /**
     * Channel state code. EntCoreImpl maps it to SvcConnectState and sends requests only once it
     * is STATE_READY.
     */
    public void onChannelState(int state);
}
