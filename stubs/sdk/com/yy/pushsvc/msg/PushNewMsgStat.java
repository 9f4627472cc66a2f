// Stand-in for the closed YY push SDK (com.yy.pushsvc): a push server protocol message; there is no push server, so nothing is encoded.
package com.yy.pushsvc.msg;

import java.util.Vector;

public class PushNewMsgStat {
    public String token;
    public Vector<PushMsgStateInfo> mVecMsgStat;

    /** Type id of this stand-in. */
    public int getType() {
        return 305;
    }

    /** Empty: no push server protocol in this build. */
    public byte[] marshall() {
        return new byte[0];
    }
}
