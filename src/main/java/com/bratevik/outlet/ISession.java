/*
 * Session module interface: watching session events, joining by main and sub id with properties
 * and context (optionally a token), leaving, sending requests, reading the current ids, and
 * subscribing or cancelling app commands.
 */
package com.bratevik.outlet;

import android.util.SparseArray;

import com.bratevik.base.RequestBase;
import com.bratevik.base.SessionListener;

/**
 * 频道会话模块 (module 1)
 */
public interface ISession {
    void watch(SessionListener watcher);

    void revoke(SessionListener watcher);

    void join(long mainSid, long subSid, SparseArray<byte[]> props, byte[] ctx);

    void join(long mainSid, long subSid, SparseArray<byte[]> props, int token, byte[] ctx);

    void leave();

    int sendRequest(RequestBase req);

    Boolean hasActiveSess();

    long getSid();

    long getSubSid();

    void subscribeApp(int[] cmds);

    void cancelSubApps(int[] cmds, Boolean sync);
}
