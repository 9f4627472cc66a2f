/*
 * Builds session join and leave requests. Each class extends RequestBase directly, reports module
 * 1 and its type, and pushes its body in table order before super.marshall() produces the bytes.
 * Join fields come from the constructors and setters and need to be in place before marshall is
 * called.
 */
package com.bratevik.outlet;

import com.bratevik.base.RequestBase;

import java.util.Map;
import java.util.TreeMap;

/**
 * 频道会话请求 (module 1). Each request is the 10-byte header (int length, int uri 0, short 200)
 * and the body below, in BaseMarshallable's layout.
 * <pre>
 * type  request       body                                                   answered by event
 *  1    SessJoinReq   Uint64 sid, Uint64 topSid, Uint64 subSid, Uint32 token,
 *                     props map, ctx string                                  10001 ETSessJoinRes
 *  2    SessLeaveReq  Uint64 sid                                             -
 * </pre>
 */
public class SessRequest {

    public static class SessJoinReq extends RequestBase {
        public long mSid;
        public long mTopSid;
        public long mSubSid;
        public int mToken = 0;
        private Map<Integer, byte[]> mProps = new TreeMap<Integer, byte[]>();
        /**
         * Props and ctx are private and start empty, so they change only through setProps and
         * setCtx.
         */
        private String mCtx = "";

        public SessJoinReq(long sid, long topSid, long subSid) {
            mSid = sid;
            mTopSid = topSid;
            mSubSid = subSid;
        }

        public SessJoinReq(long sid, long topSid, long subSid, int token) {
            // Chains to the three-id constructor, so this overload differs only by replacing the
            // default token 0.
            this(sid, topSid, subSid);
            mToken = token;
        }

        public void setProps(int key, byte[] val) {
            mProps.put(key, val);
        }

        public void setCtx(String ctx) {
            mCtx = ctx;
        }

        @Override
        public int modType() {
            return 1;
        }

        @Override
        public int reqType() {
            return 1;
        }

        @Override
        public byte[] marshall() {
            pushInt64(mSid);
            pushInt64(mTopSid);
            pushInt64(mSubSid);
            // The token sits between the ids and the props map; an unset token is still written as
            // 0.
            pushInt(mToken);
            pushIntBytesMap(mProps);
            pushString(mCtx);
            return super.marshall();
        }
    }

    public static class SessLeaveReq extends RequestBase {
        /**
         * Only the sid is sent; leaving carries no topSid or subSid.
         */
        public long mSid;

        public SessLeaveReq(long sid) {
            mSid = sid;
        }

        @Override
        public int modType() {
            return 1;
        }

        @Override
        public int reqType() {
            return 2;
        }

        @Override
        public byte[] marshall() {
            pushInt64(mSid);
            return super.marshall();
        }
    }
}
