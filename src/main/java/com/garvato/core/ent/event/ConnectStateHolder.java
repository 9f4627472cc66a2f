/*
 * Immutable SvcConnectStateEvent that carries one connection state to whatever receives
 * state-change events.
 */
package com.garvato.core.ent.event;

import com.garvato.core.ent.IEntClient;

public final class ConnectStateHolder implements SvcConnectStateEvent {
  private final IEntClient.SvcConnectState state;

  public ConnectStateHolder(IEntClient.SvcConnectState state) {
    this.state = state;
  }

  public IEntClient.SvcConnectState getState() {
    return state;
  }
}
