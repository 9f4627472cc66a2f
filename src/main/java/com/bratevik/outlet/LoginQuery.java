/*
 * Decodes the result of one login query, which has no header, into public fields. The fields keep
 * their zero or empty defaults when the native side returns nothing.
 */
package com.bratevik.outlet;

import com.bratevik.base.BaseMarshallable;

/**
 * Results of YYSdk.queryInfo, with no header.
 */
public class LoginQuery {
    /**
     * queryInfo(0, 1, 0): Uint64 uid, token bytes, cookies bytes, Uint32 wanIp, Uint32 area,
     * Uint32 isp. Empty data leaves the defaults.
     */
    public static class QueryLoginData extends BaseMarshallable {
        public long mUid = 0;
        public byte[] mToken = new byte[0];
        public byte[] mCookies = new byte[0];
        public int mWanip = 0;
        public int mArea = 0;
        public int mIsp = 0;

        @Override
        public void unmarshall(byte[] data) {
            // A null or empty result returns before super.unmarshall, so no read is attempted and
            // every field keeps its initial value.
            if (data == null || data.length == 0) {
                return;
            }
            super.unmarshall(data);
            mUid = popInt64();
            mToken = popBytes();
            mCookies = popBytes();
            mWanip = popInt();
            mArea = popInt();
            mIsp = popInt();
        }
    }
}
