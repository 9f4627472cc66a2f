/*
 * Decodes service channel events. Each class reports module 4 through EtSvcBase and its own event
 * type, and the decoding classes pop their body in table order after the base unmarshall.
 * getMessageIdByEventId maps an event type to the message YYHandlerMgr posts; for channel state
 * that message number differs from the event type.
 */
package com.bratevik.outlet;

import com.bratevik.base.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务通道事件 (module 4). The native data of an event is the 10-byte header (int length, int uri,
 * short result) and the body below, in BaseMarshallable's layout; events not listed carry the
 * header only.
 * <pre>
 * type  event                   body                                         UI message
 *  1    ETSvcData               Uint32 svcType, Uint32 length + data         1
 *  2    ETSvcSubscribeRes       Uint32 n + n Uint32 subscribed svcType,
 *                               Uint32 m + m Uint32 failed svcType           2
 *  4    ETSvcChannelState       Uint32 state (2 ready), Uint32 apIp          3
 *  5    ETSvcOperateRes         -                                            -
 * 10    ETSvcMobileUserInfoRes  context string, Uint32 errcode, errmsg
 *                               string, Uint32 n + n (phone string,
 *                               Uint64 uid)                                  10
 * </pre>
 */
public class SvcEvent {

    /**
     * The message YYHandlerMgr posts for an event type, 0 for none.
     */
    public static int getMessageIdByEventId(int eventId) {
        // Event 4 posts message 3, while 1, 2 and 10 keep their own numbers. Types 5 through 9 and
        // any unknown type fall to 0, meaning nothing is posted.
        switch (eventId) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return 3;
            case 10:
                return 10;
            default:
                return 0;
        }
    }

    public static class EtSvcBase extends EventMessage {
        @Override
        public int modType() {
            return 4;
        }
    }

    public static class ETSvcData extends EtSvcBase {
        public int mSvcType;
        public byte[] mData;

        @Override
        public int eventType() {
            return 1;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            mSvcType = popInt();
            // popBytes32 matches the Uint32 length prefix of this body, unlike the popBytes used
            // for other byte fields.
            mData = popBytes32();
        }
    }

    public static class ETSvcSubscribeRes extends EtSvcBase {
        /**
         * Both lists start empty and unmarshall only appends, so decoding twice into one object
         * doubles the entries.
         */
        public ArrayList<Integer> mSuccessTypes = new ArrayList<Integer>();
        public ArrayList<Integer> mFailSvcTypes = new ArrayList<Integer>();

        @Override
        public int eventType() {
            return 2;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            // Each list is count-prefixed. A count of 0 or less skips its loop, and the second
            // count is read only after the first list is consumed.
            int n = popInt();
            for (int k = 0; k < n; k++) {
                mSuccessTypes.add(popInt());
            }
            n = popInt();
            for (int k = 0; k < n; k++) {
                mFailSvcTypes.add(popInt());
            }
        }
    }

    /**
     * mApIp is the IPv4 address with its first part in the lowest byte.
     */
    public static class ETSvcChannelState extends EtSvcBase {
        public int state;
        public int mApIp;

        @Override
        public int eventType() {
            return 4;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            // State 2 means ready; other values are stored without any check.
            state = popInt();
            mApIp = popInt();
        }

        public String getApIpString() {
            // Each byte is masked after shifting, so sign extension has no effect: mApIp
            // 0x0100007F gives 127.0.0.1.
            return (mApIp & 0xFF) + "." + ((mApIp >> 8) & 0xFF) + "." + ((mApIp >> 16) & 0xFF) + "."
                    + ((mApIp >> 24) & 0xFF);
        }
    }

    public static class ETSvcOperateRes extends EtSvcBase {
        @Override
        public int eventType() {
            return 5;
        }
    }

    public static class ETSvcBulliteServiceRes extends EtSvcBase {
        @Override
        public int eventType() {
            return 6;
        }
    }

    public static class ETSvcBulliteUpdateBrocast extends EtSvcBase {
        @Override
        public int eventType() {
            return 7;
        }
    }

    public static class ETSvcBroadcastTextByServiceRes extends EtSvcBase {
        @Override
        public int eventType() {
            return 8;
        }
    }

    public static class ETSvcChannelBroadcastText extends EtSvcBase {
        @Override
        public int eventType() {
            return 9;
        }
    }

    public static class ETSvcMobileUserInfoRes extends EtSvcBase {
        public String mContext;
        public int mErrcode;
        public String mErrmsg;
        // phone number -> uid
        public Map<String, Long> mMobiles = new HashMap<String, Long>();

        @Override
        public int eventType() {
            return 10;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            mContext = popString();
            mErrcode = popInt();
            mErrmsg = popString();
            // Count of the phone and uid pairs that follow; a count of 0 leaves the map empty.
            int n = popInt();
            for (int k = 0; k < n; k++) {
                // The phone string is read into a local first so it is popped before its uid, as
                // the body orders them.
                String mobile = popString();
                // A repeated phone keeps only the last uid read, so the map can hold fewer than n
                // entries.
                mMobiles.put(mobile, popInt64());
            }
        }
    }
}
