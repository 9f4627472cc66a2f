/*
 * Plain holder for one extra sign-in verification step: strategy and data type codes, display
 * texts and a data string.
 */
package com.duowan.minivideo.login.core;

/**
 * A further check the sign-in asks for, copied from the sign-in SDK's AuthEvent.NextVerify.
 */
public class NextVerifyInfo {
    public int strategy;
    public String selectTitle;
    public String promptTitle;
    public String promptContent;
    public String data;
    public int dataType;
}
