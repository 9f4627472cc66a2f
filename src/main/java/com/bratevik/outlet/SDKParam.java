/*
 * Holds the SDK's start-up parameters in two plain field holders with no logic. Byte-array fields
 * default to null, and both SparseArrays start empty and are keyed by int.
 */
package com.bratevik.outlet;

import android.util.SparseArray;

/**
 * SDK 启动参数
 */
public class SDKParam {
    public static class AppInfo {
        public byte[] appname;
        public byte[] appVer;
        public byte[] logPath;
        // null: the app's nativeLibraryDir
        public byte[] libPath;
        public long terminalType;
        public int logLevel;
        // terminal type -> icon id
        public SparseArray<byte[]> type2Icon = new SparseArray<byte[]>();
    }

    public static class LoginInfo {
        // auth data from the sign-in SDK
        public byte[] mLoginAuthInfo;
        public SparseArray<byte[]> props = new SparseArray<byte[]>();
    }
}
