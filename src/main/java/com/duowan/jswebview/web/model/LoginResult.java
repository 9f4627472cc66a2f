/*
 * A single public int; 0 until set.
 */
package com.duowan.jswebview.web.model;

/**
 * 登录结果回传JS：1 登录成功，2 退出登录，3 取消登录。
 */
public class LoginResult {
    public int result;
}
