// Stand-in for the closed YY push SDK (com.yy.pushsvc): a push server protocol message; there is no push server, so nothing is encoded.
package com.yy.pushsvc.msg;

public class InternalRegCaredAppKey {
    public int mAppKey;
    public byte[] mTicket;
}
