/*
 * Login module events. Each nested class fixes an event type through eventType and, where the
 * event has a body, reads its fields in unmarshall right after super.unmarshall, in the order the
 * table gives. getMessageIdByEventId maps an event type to the UI message posted for it.
 * UInfoKeyVal and IMUInfo hold the key-value maps some bodies carry; events without an unmarshall
 * override keep only what EventMessage reads.
 */
package com.bratevik.outlet;

import com.bratevik.base.EventMessage;
import com.bratevik.base.i;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 登录模块事件 (module 0). The native data of an event is the 10-byte header (int length, int uri,
 * short result) and the body below, in BaseMarshallable's layout; events not listed carry the
 * header only.
 * <pre>
 * type   event                         body                                    UI message
 *     7  LoginDCChanged                Uint32 type                             10007
 *    11  ETMyInfo                      UInfoKeyVal                             10011
 *    15  ETIMUInfoKeyVal               ctx string, Uint32 resCode,
 *                                      Uint32 n + n IMUInfo                    10015
 *    16  ETUInfoModRes                 Uint32 resCode, limit_end_time bytes,
 *                                      props map                               10016
 *    19  ETLoginKickoff                Uint32 reason, reason bytes             10019
 *    20  ETLoginLinkConnErr            -                                       10021
 *    40  LoginResNGEvent               Uint32 resCode (200 ok), auth bytes     110004
 *  1000  ETDebugStatus                 Uint32 status                           11000
 * 10002  ETLoginTransmitData           -                                       10020
 * 10005  ETLoginPingSdkWithDataBinRes  Uint64 reqTime, Uint64 cppRecvTime,
 *                                      bin bytes                               -
 * </pre>
 */
public class LoginEvent {

    /**
     * The message YYHandlerMgr posts for an event type, 0 for none.
     */
    public static int getMessageIdByEventId(int eventId) {
        // Most messages are 10000 plus the type, but 20 maps to 10021, 40 to 110004, 1000 to 11000
        // and 10002 to 10020. Every other type, 10005 included, gives 0.
        switch (eventId) {
            case 7:
                return 10007;
            case 11:
                return 10011;
            case 15:
                return 10015;
            case 16:
                return 10016;
            case 19:
                return 10019;
            case 20:
                return 10021;
            case 40:
                return 110004;
            case 1000:
                return 11000;
            case 10002:
                return 10020;
            default:
                return 0;
        }
    }

    /**
     * Base of every login event; subclasses set only the event type and any body fields.
     */
    public static class LoginBaseEvent extends EventMessage {
        @Override
        public int modType() {
            // Every login event reports module 0.
            return 0;
        }
    }

    /**
     * Uint32 count + (Uint32 key, Uint32 value) int values, then Uint32 count + (Uint32 key,
     * bytes) string values.
     */
    public static class UInfoKeyVal {
        /**
         * Filled by ETMyInfo.unmarshall; a key repeated in the data keeps its last value.
         */
        public Map<Integer, Integer> intVal = new HashMap<Integer, Integer>();
        public Map<Integer, byte[]> strVal = new HashMap<Integer, byte[]>();

        /**
         * 0 for a missing key.
         */
        public int getIntVal(int key) {
            Integer val = intVal.get(key);
            // A stored 0 and a missing key both read as 0.
            return val == null ? 0 : val;
        }

        /**
         * Empty for a missing key.
         */
        public byte[] getStrVal(int key) {
            byte[] val = strVal.get(key);
            // A fresh empty array is returned on each call for a missing key.
            return val == null ? new byte[0] : val;
        }
    }

    /**
     * Uint32 count + (key string, value bytes) pairs.
     */
    public static class IMUInfo {
        /**
         * Keys are strings read with popString, so they are UTF-8 on the wire.
         */
        public Map<String, byte[]> val = new HashMap<String, byte[]>();
    }

    public static class ETLogout extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 2;
        }
    }

    public static class ETWanIPInfoEvent extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 999;
        }
    }

    public static class ETSpecApType extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 10004;
        }
    }

    public static class LoginDCChanged extends LoginBaseEvent {
        public int type;

        @Override
        public int eventType() {
            return 7;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            // The body is one Uint32, read after the header.
            type = popInt();
        }
    }

    public static class LoginSvcData extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 8;
        }
    }

    public static class ETMyInfo extends LoginBaseEvent {
        public UInfoKeyVal uinfo;

        @Override
        public int eventType() {
            return 11;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            uinfo = new UInfoKeyVal();
            // The first count covers the int map; for example, n = 2 reads four Uint32 values as
            // two key-value pairs.
            int n = popInt();
            for (int k = 0; k < n; k++) {
                int key = popInt();
                uinfo.intVal.put(key, popInt());
            }
            // The second count covers the string map, whose values stay as raw bytes.
            n = popInt();
            for (int k = 0; k < n; k++) {
                int key = popInt();
                uinfo.strVal.put(key, popBytes());
            }
        }
    }

    public static class ETMyInfoAnonym extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 29;
        }
    }

    public static class ETListKeyVal extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 12;
        }
    }

    public static class ETDebugStatus extends LoginBaseEvent {
        public int status;

        @Override
        public int eventType() {
            return 1000;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            // The body is one Uint32 status.
            status = popInt();
        }
    }

    public static class ETUInfoLogo extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 13;
        }
    }

    public static class ETIMUInfoKeyVal extends LoginBaseEvent {
        public int resCode;
        public IMUInfo[] uinfos;
        /**
         * Holds "" until unmarshall runs.
         */
        private String ctx = "";

        public String getCtx() {
            return ctx;
        }

        @Override
        public int eventType() {
            return 15;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            // The context string comes first, before the result code.
            ctx = popString();
            resCode = popInt();
            // The outer count is the number of IMUInfo records, and each record has its own inner
            // count of pairs.
            uinfos = new IMUInfo[popInt()];
            for (int k = 0; k < uinfos.length; k++) {
                uinfos[k] = new IMUInfo();
                int n = popInt();
                for (int j = 0; j < n; j++) {
                    String key = popString();
                    uinfos[k].val.put(key, popBytes());
                }
            }
        }
    }

    public static class ETUInfoModRes extends LoginBaseEvent {
        public int resCode;
        public byte[] limit_end_time;
        /**
         * TreeMap, so props iterate in ascending key order.
         */
        public Map<Integer, byte[]> props = new TreeMap<Integer, byte[]>();

        @Override
        public int eventType() {
            return 16;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            resCode = popInt();
            // Read as Uint16-counted bytes, before the props count.
            limit_end_time = popBytes();
            int n = popInt();
            for (int k = 0; k < n; k++) {
                int key = popInt();
                props.put(key, popBytes());
            }
        }
    }

    public static class ETAddSListRes extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 17;
        }
    }

    public static class ETRemoveSListRes extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 18;
        }
    }

    public static class ETLoginKickoff extends LoginBaseEvent {
        public int uReason;
        public byte[] strReason;

        @Override
        public int eventType() {
            return 19;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            uReason = popInt();
            // The reason text stays as raw bytes.
            strReason = popBytes();
        }
    }

    /**
     * Type 20 and module 0 come from i, and ETLoginLinkConnErr adds nothing to it.
     */
    public static class ETLoginLinkConnErr extends i {
    }

    public static class ETMultiReqChannelInfoRes extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 22;
        }
    }

    public static class ETLeaveGuildRes extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 23;
        }
    }

    public static class ETMyChanList extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 31;
        }
    }

    public static class ETGetChannelVpInfo extends LoginBaseEvent {
        @Override
        public int eventType() {
            // This 10011 is an event type, not message 10011, which is posted for type 11.
            return 10011;
        }
    }

    public static class ETLoginApplyGuild extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 32;
        }
    }

    public static class ETLoginApplyTempChannel extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 80;
        }
    }

    public static class ETLoginDestroyTempChannel extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 81;
        }
    }

    public static class LoginResNGEvent extends LoginBaseEvent {
        public int uSrvResCode;
        // JSON from the sign-in service when uSrvResCode is 4
        public byte[] strAuthData;

        @Override
        public int eventType() {
            return 40;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            // strAuthData is read whatever the result code is.
            uSrvResCode = popInt();
            strAuthData = popBytes();
        }
    }

    public static class ETLoginTransmitData extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 10002;
        }

        /**
         * Only delegates to the inherited unmarshall, so no body fields are read beyond what that
         * reads.
         */
        public void unmarshal(byte[] body) {
            unmarshall(body);
        }
    }

    public static class ETLoginReportApRtt extends LoginBaseEvent {
        @Override
        public int eventType() {
            return 10006;
        }
    }

    public static class ETLoginPingSdkWithDataBinRes extends LoginBaseEvent {
        public long reqTime;
        public long cppRecvTime;
        // set on arrival
        public long resTime;
        public byte[] binData;

        @Override
        public int eventType() {
            return 10005;
        }

        @Override
        public void unmarshall(byte[] body) {
            super.unmarshall(body);
            // Two Uint64 times come before the bin bytes; resTime is not read from the data.
            reqTime = popInt64();
            cppRecvTime = popInt64();
            binData = popBytes();
        }
    }
}
