/*
 * Immutable wrapper around one received protocol message, so it can be passed along as a single
 * object.
 */
package com.garvato.core.ent.event;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;

public final class ProtocolWrapper {
  private final RangedProtocolMessage response;

  public ProtocolWrapper(RangedProtocolMessage response) {
    this.response = response;
  }

  public RangedProtocolMessage getResponse() {
    return response;
  }
}
