package com.garvato.core.jsonp;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;

/**
 * jsonp基类.
 */
public interface JsonpMessage extends RangedProtocolMessage {
}
