// Stand-in for the closed sign-in SDK (com.yy.udbauth): the app id given to AuthSDK.init.
package com.yy.udbauth;

public class Global {

    static volatile String sAppId = "";

    public static String getAppId() {
        return sAppId;
    }
}
