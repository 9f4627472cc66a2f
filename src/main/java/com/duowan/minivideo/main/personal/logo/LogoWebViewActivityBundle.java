/*
 * Serializable carrier for the user id and callback class name: start() puts it into the intent
 * under TAG, and onCreate reads it back from there.
 */
package com.duowan.minivideo.main.personal.logo;

import java.io.Serializable;

public class LogoWebViewActivityBundle implements Serializable {

    public static final String TAG = LogoWebViewActivityBundle.class.getSimpleName();

    public long userId = -1;
    public String callBackClassName = "";

    public LogoWebViewActivityBundle(long userId, String callBackClassName) {
        this.userId = userId;
        this.callBackClassName = callBackClassName;
    }
}
