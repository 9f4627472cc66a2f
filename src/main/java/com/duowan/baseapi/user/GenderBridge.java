/*
 * Gender values exposed outside the user module, including an Unknown case.
 */
package com.duowan.baseapi.user;

public enum GenderBridge {
    Male,
    Female,
    Unknown,
}
