/*
 * Hands out PushPrefs.getInstance() under a second name; it is never instantiated and holds no
 * state.
 */
package com.duowan.basesdk.pref;

import com.duowan.basesdk.prefs.PushPrefs;

/**
 * Another name for PushPrefs (the "PushNotifyPref" preferences file).
 */
public class PushNotifyPref {

    private PushNotifyPref() {
    }

    public static PushPrefs instance() {
        return PushPrefs.getInstance();
    }
}
