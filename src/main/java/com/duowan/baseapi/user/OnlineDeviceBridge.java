/*
 * Where a user is online: PC, mobile, both, or unknown.
 */
package com.duowan.baseapi.user;

public enum OnlineDeviceBridge {
    PC,
    Mobile,
    PC_Mobile,
    UNKNOWN,
}
