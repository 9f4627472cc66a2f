// Stand-in for the closed YY cloud storage SDK (com.yy.yycloud.bs2): uploads to the replacement server by HTTP PUT.
package com.yy.yycloud.bs2;

import android.content.Context;

/**
 * The SDK's obfuscated client factory: a() the instance, a(boolean) a switch it keeps,
 * a(Context) a new uploader.
 */
public class b_2 {

    private static final b_2 sInstance = new b_2();

    private volatile boolean flag;

    public static b_2 a() {
        return sInstance;
    }

    public void a(boolean value) {
        flag = value;
    }

    public com.yy.yycloud.bs2.e.a_2 a(Context context) {
        return new com.yy.yycloud.bs2.e.a_2();
    }
}
