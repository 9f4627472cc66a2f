// Stand-in for the closed YY push SDK (com.yy.pushsvc): a push server protocol message; there is no push server, so nothing is encoded.
package com.yy.pushsvc.msg;

import java.util.ArrayList;

public class PushSetTagReq {
    public int mAppID;
    public ArrayList<String> mTags;
    public boolean mAppend;
    public byte[] mTicket;

    /** Type id of this stand-in. */
    public int getType() {
        return 301;
    }
}
