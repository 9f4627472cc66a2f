// Stand-in for the closed YY push SDK (com.yy.pushsvc): a push server protocol message; there is no push server, so nothing is encoded.
package com.yy.pushsvc.msg;

public class UnRegPushAppV2Req {
    public int mAppID;
    public String mDeviceID;
    public String mAccount;
    public byte[] mTicket;
    public boolean mMulti;
    public int mPushChannel;
    public byte[] mToken;

    /** Type id of this stand-in. */
    public int getType() {
        return 304;
    }
}
