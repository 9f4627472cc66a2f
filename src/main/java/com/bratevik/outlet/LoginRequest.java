/*
 * Builds the login module's outgoing requests. Each nested class holds its body fields, reports
 * module 0 through LoginBaseReq and its own reqType, and on marshall pushes those fields in the
 * table's order before super.marshall() produces the final bytes. Callers fill the public fields
 * or call the setters first, then call marshall. The push order is the order the native side
 * reads, so moving a push call changes the message. Maps are TreeMaps, so entries go out sorted by
 * key.
 */
package com.bratevik.outlet;

import com.bratevik.base.RequestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 登录模块请求 (module 0). Each request is the 10-byte header (int length, int uri 0, short 200)
 * and the body below, in BaseMarshallable's layout; props maps are written in key order.
 * <pre>
 * type  request               body                                          answered by event
 *  1    SystemInfoSetReq      see the class                                 -
 *  2    AsynSystemInfoSetReq  imei string                                   -
 *  3    NetworkStatusReq      Uint32 netType, Uint32 telNetType, ssid bytes -
 *  4    ConfigDbgAPReq        see the class                                 -
 * 15    GetIMUInfoReq         ctx string, Uint32 n + n Uint64 uid,
 *                             Uint32 m + m prop-name bytes                  15 ETIMUInfoKeyVal
 * 16    ModIMUInfoReq         props map                                     16 ETUInfoModRes
 * 40    LoginWithAuthReq      auth bytes, props map                         40 LoginResNGEvent,
 *                                                                           then 11 ETMyInfo
 * </pre>
 */
public class LoginRequest {

    /**
     * Shared parent that fixes modType at 0 for every login request; subclasses only add reqType
     * and the body.
     */
    public static class LoginBaseReq extends RequestBase {
        @Override
        public int modType() {
            return 0;
        }
    }

    /**
     * Body: byte osType, byte netType, Uint32 telNetType, Uint32 mcc, Uint32 mnc, Uint64
     * terminalType, appname bytes, appVer bytes, logFilePath bytes, lcid, macaddr, phoneModel,
     * systemVer, imei strings, wifi ssid bytes, type2Icon map.
     */
    public static class SystemInfoSetReq extends LoginBaseReq {
        public byte mOsType;
        public byte mNetType;
        public int mTelNetType = 0;
        public int mcc = 0;
        public int mnc = 0;
        public long terminalType = 0;
        public byte[] appname;
        public byte[] appVer;
        public byte[] logFilePath;
        public String lcid = "";
        public String macaddr = "";
        public String mphoneModel = "";
        public String mSystemVer = "";
        public String imei = "";
        public byte[] mWiFiSSid;
        public Map<Integer, byte[]> mType2Icon = new TreeMap<Integer, byte[]>();

        /**
         * osType and netType are set only here; the remaining fields are public and are filled by
         * the caller before marshall.
         */
        public SystemInfoSetReq(byte osType, byte netType) {
            mOsType = osType;
            mNetType = netType;
        }

        @Override
        public int reqType() {
            return 1;
        }

        @Override
        public byte[] marshall() {
            // The scalar and string fields, then the SSID bytes and the icon map, are pushed in
            // exactly the documented order. The byte array fields have no initializer, so they
            // stay null unless assigned.
            pushByte(mOsType);
            pushByte(mNetType);
            pushInt(mTelNetType);
            pushInt(mcc);
            pushInt(mnc);
            pushInt64(terminalType);
            pushBytes(appname);
            pushBytes(appVer);
            pushBytes(logFilePath);
            pushString(lcid);
            pushString(macaddr);
            pushString(mphoneModel);
            pushString(mSystemVer);
            pushString(imei);
            pushBytes(mWiFiSSid);
            pushIntBytesMap(mType2Icon);
            return super.marshall();
        }
    }

    public static class AsynSystemInfoSetReq extends LoginBaseReq {
        public String imei = "";

        @Override
        public int reqType() {
            return 2;
        }

        @Override
        public byte[] marshall() {
            pushString(imei);
            return super.marshall();
        }
    }

    /**
     * netType as NetworkMonitor uses it: 0 wifi, 1 mobile, 2 none.
     */
    public static class NetworkStatusReq extends LoginBaseReq {
        public int mNetType;
        public int mTelNetType = 0;
        public byte[] mWiFiSsid;

        /**
         * Only netType is required; mTelNetType defaults to 0 and mWiFiSsid stays null unless
         * assigned before marshall.
         */
        public NetworkStatusReq(int netType) {
            mNetType = netType;
        }

        @Override
        public int reqType() {
            return 3;
        }

        @Override
        public byte[] marshall() {
            pushInt(mNetType);
            pushInt(mTelNetType);
            pushBytes(mWiFiSsid);
            return super.marshall();
        }
    }

    public static class ConfigDbgItem {
        public String mIP;
        public String mPort;
    }

    /**
     * Body: byte mode (bit 1 signal access point set, bit 2 svc access point set), signal ip,
     * signal port, svc ip, svc port (bytes), boolean debug.
     */
    public static class ConfigDbgAPReq extends LoginBaseReq {
        /**
         * Bit mask of which access points were configured. It starts at 0, so a request with no
         * configSignalAp call marshals mode 0 and four empty arrays.
         */
        public byte mDbgMode = 0;
        public byte[] mSignalApIp = new byte[0];
        public byte[] mSignalApPort = new byte[0];
        public byte[] mSvcApIp = new byte[0];
        public byte[] mSvcApPort = new byte[0];
        public boolean mDebug = false;

        /**
         * mode 1 sets the signal access point, mode 2 the svc one.
         */
        public void configSignalAp(byte mode, byte[] ip, byte[] port) {
            // Any mode other than 1 or 2 returns early, leaving both the addresses and the mask
            // untouched.
            if (mode == 1) {
                mSignalApIp = ip;
                mSignalApPort = port;
            } else if (mode == 2) {
                mSvcApIp = ip;
                mSvcApPort = port;
            } else {
                return;
            }
            // OR-ing lets both points be set: mode 1 and then mode 2 gives mDbgMode 3. Repeating
            // mode 1 keeps the mask at 1 while replacing the address.
            mDbgMode |= mode;
        }

        public void setDebugState(boolean debug) {
            mDebug = debug;
        }

        @Override
        public int reqType() {
            return 4;
        }

        @Override
        public byte[] marshall() {
            pushByte(mDbgMode);
            pushBytes(mSignalApIp);
            pushBytes(mSignalApPort);
            pushBytes(mSvcApIp);
            pushBytes(mSvcApPort);
            pushBool(mDebug);
            return super.marshall();
        }
    }

    public static class GetIMUInfoReq extends LoginBaseReq {
        public long[] mUids = new long[0];
        public List<byte[]> mProps = new ArrayList<byte[]>();
        /**
         * Context string pushed first; it stays empty unless setCtx is called.
         */
        private String mCtx = "";

        public void setCtx(String ctx) {
            mCtx = ctx;
        }

        @Override
        public int reqType() {
            return 15;
        }

        @Override
        public byte[] marshall() {
            pushString(mCtx);
            // pushInt64Array writes the uid count before the uids, matching the body table. The
            // prop list below has its count pushed by hand, so an empty list writes just a 0.
            pushInt64Array(mUids);
            pushInt(mProps.size());
            for (byte[] prop : mProps) {
                pushBytes(prop);
            }
            return super.marshall();
        }
    }

    public static class ModIMUInfoReq extends LoginBaseReq {
        /**
         * Keyed by property id. setProps with an existing key replaces its value, so setProps(1,
         * a) followed by setProps(1, b) sends one entry holding b.
         */
        private Map<Integer, byte[]> mProps = new TreeMap<Integer, byte[]>();

        public void setProps(int key, byte[] val) {
            mProps.put(key, val);
        }

        @Override
        public int reqType() {
            return 16;
        }

        @Override
        public byte[] marshall() {
            pushIntBytesMap(mProps);
            return super.marshall();
        }
    }

    public static class LoginWithAuthReq extends LoginBaseReq {
        // auth data from the sign-in SDK
        public byte[] mAuthData;
        /**
         * Extra login properties, sent after the auth bytes in ascending key order; a repeated key
         * keeps only the last value.
         */
        private Map<Integer, byte[]> mProps = new TreeMap<Integer, byte[]>();

        public void setProps(int key, byte[] val) {
            mProps.put(key, val);
        }

        @Override
        public int reqType() {
            return 40;
        }

        @Override
        public byte[] marshall() {
            // mAuthData is pushed first and is null unless the caller assigns it.
            pushBytes(mAuthData);
            pushIntBytesMap(mProps);
            return super.marshall();
        }
    }
}
