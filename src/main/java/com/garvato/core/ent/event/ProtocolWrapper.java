package com.garvato.core.ent.event;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;

/**
 * Immutable wrapper around one protocol message, fixed at construction.
 */
public final class ProtocolWrapper {
  private final RangedProtocolMessage request;

  public ProtocolWrapper(RangedProtocolMessage request) {
    this.request = request;
  }

  public RangedProtocolMessage getRequest() {
    return request;
  }
}
