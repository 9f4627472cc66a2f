// Stand-in for the closed OPPO push SDK (com.coloros.mcssdk): push is not supported on this device, so nothing registers.
package com.coloros.mcssdk.d;

import com.coloros.mcssdk.e.e;

import java.util.List;

/**
 * The SDK's obfuscated push callback adapter: every result is ignored unless overridden.
 */
public class b {

    public void onRegister(int responseCode, String registerID) {
    }

    public void onUnRegister(int code) {
    }

    public void onGetAliases(int code, List<e> results) {
    }

    public void onSetAliases(int code, List<e> results) {
    }

    public void onUnsetAliases(int code, List<e> results) {
    }

    public void onSetTags(int code, List<e> results) {
    }

    public void onUnsetTags(int code, List<e> results) {
    }

    public void onGetTags(int code, List<e> results) {
    }

    public void onGetPushStatus(int code, int status) {
    }

    public void onGetNotificationStatus(int code, int status) {
    }

    public void onSetPushTime(int code, String pushTime) {
    }
}
