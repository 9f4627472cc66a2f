/*
 * Builds the module-4 service-channel requests. Each nested class fixes its request type through
 * reqType and pushes its body fields with the inherited push helpers. It then calls
 * super.marshall(), which returns the finished bytes. SvcBaseReq pins the module number, so every
 * subclass shares it. The cancel-subscribe and leave-group classes subclass subscribe and
 * join-group: they reuse those marshall methods unchanged and differ only in the type number, so
 * their bodies have the same layout. Array fields go out as a Uint32 count followed by the
 * elements.
 */
package com.bratevik.outlet;

import com.bratevik.base.RequestBase;

/**
 * 服务通道请求 (module 4). Each request is the 10-byte header (int length, int uri 0, short 200)
 * and the body below, in BaseMarshallable's layout.
 * <pre>
 * type  request                  body                                        answered by event
 *  1    SvcDataReq               Uint32 svcType, Uint64 target,
 *                                Uint32 length + data                        1 ETSvcData
 *  2    SvcSubscribeReq          Uint32 n + n Uint32 svcType                 2 ETSvcSubscribeRes
 *  3    SvcCancelSubscribeReq    Uint32 n + n Uint32 svcType                 -
 *  5    SvcJoinGroupReq          Uint32 n + n (Uint64 type, Uint64 id)       5 ETSvcOperateRes
 *  6    SvcLeaveGroupReq         Uint32 n + n (Uint64 type, Uint64 id)       5 ETSvcOperateRes
 * 10    SvcGetMobileUserInfoReq  countryCode, appId, deviceData, otp
 *                                strings, Uint32 n + n phone strings         10 ETSvcMobileUserInfoRes
 * </pre>
 */
public class SvcRequest {

    public static class SvcBaseReq extends RequestBase {
        @Override
        public int modType() {
            // Module 4 holds for every request in this file; subclasses override only reqType.
            return 4;
        }
    }

    public static class UserGroupIdAndType {
        /**
         * Pushed before mGroupId for each entry; the order of the two Uint64 values is part of the
         * wire layout.
         */
        public long mGroupType;
        public long mGroupId;
    }

    public static class SvcDataReq extends SvcBaseReq {
        public int mSvcType;
        public long mTarget;
        public byte[] mData;

        public SvcDataReq(int svcType, long target, byte[] data) {
            mSvcType = svcType;
            mTarget = target;
            mData = data;
        }

        @Override
        public int reqType() {
            return 1;
        }

        @Override
        public byte[] marshall() {
            // The push order must match the type-1 body layout, and all fields are pushed before
            // super.marshall() produces the bytes.
            pushInt(mSvcType);
            pushInt64(mTarget);
            pushBytes32(mData);
            return super.marshall();
        }
    }

    public static class SvcSubscribeReq extends SvcBaseReq {
        public int[] mSvcTypes;

        public SvcSubscribeReq(int[] svcTypes) {
            mSvcTypes = svcTypes;
        }

        @Override
        public int reqType() {
            return 2;
        }

        @Override
        public byte[] marshall() {
            pushIntArray(mSvcTypes);
            return super.marshall();
        }
    }

    /**
     * Inherits marshall from SvcSubscribeReq, so only the type number 3 sets this body apart.
     */
    public static class SvcCancelSubscribeReq extends SvcSubscribeReq {
        public SvcCancelSubscribeReq(int[] svcTypes) {
            super(svcTypes);
        }

        @Override
        public int reqType() {
            return 3;
        }
    }

    public static class SvcJoinGroupReq extends SvcBaseReq {
        public UserGroupIdAndType[] mGroups;

        public SvcJoinGroupReq(UserGroupIdAndType[] groups) {
            mGroups = groups;
        }

        @Override
        public int reqType() {
            return 5;
        }

        @Override
        public byte[] marshall() {
            // A null array is sent as a count of 0 with no entries; two groups give a count of 2
            // followed by four Uint64 values. A null element in a non-null array throws
            // NullPointerException at its field access.
            int n = mGroups == null ? 0 : mGroups.length;
            pushInt(n);
            for (int k = 0; k < n; k++) {
                pushInt64(mGroups[k].mGroupType);
                pushInt64(mGroups[k].mGroupId);
            }
            return super.marshall();
        }
    }

    /**
     * The body is the same as join's; only type 6 differs.
     */
    public static class SvcLeaveGroupReq extends SvcJoinGroupReq {
        public SvcLeaveGroupReq(UserGroupIdAndType[] groups) {
            super(groups);
        }

        @Override
        public int reqType() {
            return 6;
        }
    }

    public static class SvcGetMobileUserInfoReq extends SvcBaseReq {
        public String mCountryCode;
        public String mAppId;
        public String mDeviceData;
        public String mOtp;
        public String[] mMobiles;

        public SvcGetMobileUserInfoReq(String countryCode, String appId, String deviceData, String otp,
                                       String[] mobiles) {
            mCountryCode = countryCode;
            mAppId = appId;
            mDeviceData = deviceData;
            mOtp = otp;
            mMobiles = mobiles;
        }

        @Override
        public int reqType() {
            return 10;
        }

        @Override
        public byte[] marshall() {
            pushString(mCountryCode);
            pushString(mAppId);
            pushString(mDeviceData);
            pushString(mOtp);
            // Mobiles use the same null-as-zero count rule as the group lists, and each number
            // follows as a string after the four fixed strings.
            int n = mMobiles == null ? 0 : mMobiles.length;
            pushInt(n);
            for (int k = 0; k < n; k++) {
                pushString(mMobiles[k]);
            }
            return super.marshall();
        }
    }
}
