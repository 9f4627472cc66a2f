/*
 * Five login states, from not logged in through logged in to disconnected.
 */
package com.duowan.baseapi.user;

/**
 * Login state carried by LoginStateHolder events.
 */
public enum LoginStateType {
    NotLogin,
    Connecting,
    Logining,
    Logined,
    Disconnect,
}
