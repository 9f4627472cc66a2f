/*
 * Callbacks for channel state codes, typed data packets and the access point IP.
 */
package com.garvato.core.ent.impl;

public interface EntEventListener {
    void onStateChanged(int state);
    void onData(int type, byte[] data);
    void onServiceApIp(String ip);
}
