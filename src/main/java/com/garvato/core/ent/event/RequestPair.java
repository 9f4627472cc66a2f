/*
 * Immutable pairing of a received response with the EntRequest that produced it. This keeps the
 * original message, retry policy, response type and callback within reach while the reply is
 * handled.
 */
package com.garvato.core.ent.event;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.garvato.core.ent.transport.EntRequest;

public final class RequestPair {
  private final RangedProtocolMessage response;
  private final EntRequest entRequest;

  public RequestPair(RangedProtocolMessage response, EntRequest entRequest) {
    this.response = response;
    this.entRequest = entRequest;
  }

  public RangedProtocolMessage getResponse() {
    return response;
  }

  public EntRequest getEntRequest() {
    return entRequest;
  }
}
