package com.garvato.core.ent.event;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.garvato.core.ent.transport.EntRequest;

/**
 * Immutable pairing of a protocol message with an EntRequest; the constructor does no null checks.
 */
public final class RequestPair {
  private final RangedProtocolMessage request;
  private final EntRequest entRequest;

  public RequestPair(RangedProtocolMessage request, EntRequest entRequest) {
    this.request = request;
    this.entRequest = entRequest;
  }

  public RangedProtocolMessage getRequest() {
    return request;
  }

  public EntRequest getEntRequest() {
    return entRequest;
  }
}
