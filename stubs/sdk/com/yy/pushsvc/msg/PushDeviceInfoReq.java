// Stand-in for the closed YY push SDK (com.yy.pushsvc): a push server protocol message; there is no push server, so nothing is encoded.
package com.yy.pushsvc.msg;

import java.util.Map;

public class PushDeviceInfoReq {
    public Map<String, String> mMapInfos;
    public String mappVer;

    /** Type id of this stand-in. */
    public int getType() {
        return 306;
    }

    /** Empty: no push server protocol in this build. */
    public byte[] marshall() {
        return new byte[0];
    }
}
