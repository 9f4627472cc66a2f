/*
 * Contract for one mic event code's decoder; it receives the raw packet and the dispatcher that
 * selected it.
 */
package com.bratevik.session;

public interface SessMicHandler {
    public abstract void handle(byte packet[],
            SessMicDispatcher sessmicdispatcher);
}
