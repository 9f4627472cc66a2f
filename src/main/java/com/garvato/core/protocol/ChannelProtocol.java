package com.garvato.core.protocol;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;

/**
 * 频道协议接口
 */
public interface ChannelProtocol extends RangedProtocolMessage {

}
