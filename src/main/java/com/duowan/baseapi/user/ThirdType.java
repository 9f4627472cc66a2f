/*
 * Third-party sign-in providers; None is what Account.reset stores.
 */
package com.duowan.baseapi.user;

public enum ThirdType {
    SINA,
    QQ,
    MI,
    None, WECHAT,
}
