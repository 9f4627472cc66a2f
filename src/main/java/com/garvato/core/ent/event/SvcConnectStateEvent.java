/*
 * Listeners read the channel state only through getState; the implementing holder supplies the
 * value.
 */
package com.garvato.core.ent.event;

import com.garvato.core.ent.IEntClient;

/**
 * Connection state of the service channel. The core posts it as ConnectStateHolder, which is one.
 */
public interface SvcConnectStateEvent {

    IEntClient.SvcConnectState getState();
}
