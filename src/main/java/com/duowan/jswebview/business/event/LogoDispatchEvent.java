/*
 * Three public int fields that start at 0 until set.
 */
package com.duowan.jswebview.business.event;

/**
 * 个人 logo 更换的结果：action 动作，status 状态，code 结果码。
 */
public class LogoDispatchEvent {
    public int action;
    public int status;
    public int code;
}
