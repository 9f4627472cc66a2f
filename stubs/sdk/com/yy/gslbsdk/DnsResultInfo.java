// Stand-in for the closed GSLB HTTP DNS SDK (com.yy.gslbsdk): the answer of a lookup, always empty here.
package com.yy.gslbsdk;

public class DnsResultInfo {

    /**
     * Error code of this stand-in: HTTP DNS is not available.
     */
    public static final int ERROR_NOT_AVAILABLE = -1;

    public String[] mIps = new String[0];
    public int mDataSource;
    public int mErrorCode;
}
