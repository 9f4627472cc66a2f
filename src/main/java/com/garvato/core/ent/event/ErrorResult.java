/*
 * Immutable ProtocolErrorWrapper pairing a sent request with the EntError it produced, so whoever
 * handles the error can tell which message failed.
 */
package com.garvato.core.ent.event;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.garvato.core.ent.EntError;

public final class ErrorResult implements ProtocolErrorWrapper {
  private final RangedProtocolMessage request;
  private final EntError error;

  public ErrorResult(RangedProtocolMessage request, EntError error) {
    this.request = request;
    this.error = error;
  }

  public RangedProtocolMessage getRequest() {
    return request;
  }

  public EntError getError() {
    return error;
  }
}
