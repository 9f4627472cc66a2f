// Stand-in for the closed Xiaomi push SDK (com.xiaomi.mipush.sdk): not available, so no token or message ever arrives.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;

    public String getContent() {
        return content;
    }
}
