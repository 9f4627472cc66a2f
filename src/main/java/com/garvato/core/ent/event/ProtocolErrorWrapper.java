/*
 * Pairs the failed request with its error, so a listener can tell which message failed and why,
 * from the EntError that getError returns.
 */
package com.garvato.core.ent.event;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.garvato.core.ent.EntError;

/**
 * A request that ended in an error. The core posts it as ErrorResult, which is one, so listeners
 * of either type receive the failures.
 */
public interface ProtocolErrorWrapper {

    RangedProtocolMessage getRequest();

    EntError getError();
}
