/*
 * Singleton holding one random UUID string, created when the class loads, so it is the same for
 * every caller in this process.
 */
package com.duowan.basesdk.util;

import java.util.UUID;

/**
 * The id of this run of the app, made once per process.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    /**
     * UUID.randomUUID gives a new value each process start; nothing here persists it.
     */
    private final String sessionId = UUID.randomUUID().toString();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }
}
