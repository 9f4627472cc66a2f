/*
 * Holds numeric Uint32 keys for entries of a video's extend map, grouped in the nested Keys class.
 */
package com.duowan.minivideo.shenqu;

import com.yy.mobile.yyprotocol.core.Uint32;

public class ShenquExtendKeys {
    /**
     * Keys of a video's extend map.
     */
    public static class Keys {
        public static final Uint32 key1001 = new Uint32(1001);
        public static final Uint32 key1002 = new Uint32(1002);
        public static final Uint32 key1003 = new Uint32(1003);
        /**
         * watchCountKey, likeCountKey and shareCountKey take 1004 to 1006, the numbers between
         * key1003 and key1007.
         */
        public static final Uint32 watchCountKey = new Uint32(1004);
        public static final Uint32 likeCountKey = new Uint32(1005);
        public static final Uint32 shareCountKey = new Uint32(1006);
        public static final Uint32 key1007 = new Uint32(1007);
        public static final Uint32 key1008 = new Uint32(1008);
        public static final Uint32 key1009 = new Uint32(1009);
        public static final Uint32 key1100 = new Uint32(1100);
        public static final Uint32 key1011 = new Uint32(1011);
        public static final Uint32 key1012 = new Uint32(1012);
        public static final Uint32 key1013 = new Uint32(1013);
        public static final Uint32 key1014 = new Uint32(1014);
        public static final Uint32 key1015 = new Uint32(1015);
        public static final Uint32 key1016 = new Uint32(1016);
        public static final Uint32 key1017 = new Uint32(1017);
        public static final Uint32 key1018 = new Uint32(1018);
        public static final Uint32 key1019 = new Uint32(1019);
        public static final Uint32 key1020 = new Uint32(1020);

        /**
         * key1200, key1212 and key1213 form a separate block above the 1000 to 1031 range.
         */
        public static final Uint32 key1200 = new Uint32(1200);
        public static final Uint32 key1212 = new Uint32(1212);
        public static final Uint32 key1213 = new Uint32(1213);

        /**
         * The twelve altKey constants in this block repeat the numbers of key1001, key1002 and
         * key1011 to key1020 as separate Uint32 instances, so either name carries the same number.
         */
        public static final Uint32 altKey1001 = new Uint32(1001);
        public static final Uint32 altKey1002 = new Uint32(1002);
        public static final Uint32 altKey1011 = new Uint32(1011);
        public static final Uint32 altKey1012 = new Uint32(1012);
        public static final Uint32 altKey1013 = new Uint32(1013);
        public static final Uint32 altKey1014 = new Uint32(1014);
        public static final Uint32 altKey1015 = new Uint32(1015);
        public static final Uint32 altKey1016 = new Uint32(1016);
        public static final Uint32 altKey1017 = new Uint32(1017);
        public static final Uint32 altKey1018 = new Uint32(1018);
        public static final Uint32 altKey1019 = new Uint32(1019);
        public static final Uint32 altKey1020 = new Uint32(1020);


        /**
         * key1021 to key1026 continue the 1000-range keys after key1020.
         */
        public static final Uint32 key1021 = new Uint32(1021);
        public static final Uint32 key1022 = new Uint32(1022);
        public static final Uint32 key1023 = new Uint32(1023);
        public static final Uint32 key1024 = new Uint32(1024);
        public static final Uint32 key1025 = new Uint32(1025);
        public static final Uint32 key1026 = new Uint32(1026);

        public static final Uint32 key1030 = new Uint32(1030);
        public static final Uint32 key1031 = new Uint32(1031);

        /**
         * altKey1100 repeats the number of key1100 as a separate instance.
         */
        public static final Uint32 altKey1100 = new Uint32(1100);
        public static final Uint32 key1101 = new Uint32(1101);

        /**
         * dpiKey is 1214, the slot between key1213 and key1215.
         */
        public static final Uint32 dpiKey = new Uint32(1214);
        public static final Uint32 key1215 = new Uint32(1215);

        /**
         * altKey1021 and altKey1022 repeat the numbers of key1021 and key1022.
         */
        public static final Uint32 altKey1021 = new Uint32(1021);
        public static final Uint32 altKey1022 = new Uint32(1022);
        public static final Uint32 key1217 = new Uint32(1217);
        public static final Uint32 key1218 = new Uint32(1218);

        /**
         * ShenquTagInfoUtils.getTagInfoList reads the tag JSON stored under this key.
         */
        public static final Uint32 tagInfoListKey = new Uint32(1227);//视频关联词条
    }
}
