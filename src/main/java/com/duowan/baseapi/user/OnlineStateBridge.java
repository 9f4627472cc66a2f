/*
 * Presence states a user can show, with UNKNOWN for any other value.
 */
package com.duowan.baseapi.user;

public enum OnlineStateBridge {
    Busy,
    Left,
    InGame,
    Online,
    Offline,
    UNKNOWN,
}
