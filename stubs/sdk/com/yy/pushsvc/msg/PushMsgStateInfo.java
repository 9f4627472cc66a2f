// Stand-in for the closed YY push SDK (com.yy.pushsvc): a push server protocol message; there is no push server, so nothing is encoded.
package com.yy.pushsvc.msg;

public class PushMsgStateInfo {
    public short uChannel;
    public int uAppId;
    public long uMsgid;
    public long uPushid;
    public long uStat;
    public String strExt;
}
