/*
 * Gathers the Uint32 key numbers that index the extend map of video records, which
 * ShenquDetailMarshall reads and writes through these constants. Several numbers appear under two
 * names: 1001, 1002, 1011 to 1022 and 1100 each have a pair. The two names of a pair stand for the
 * same key number and differ only in how the reading code treats the value.
 */
package com.duowan.baseapi.shenqu;

import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * 神曲视频各数据信息Key
 */
public class ShenquKeys {

    // 播放页信息
    public static class ExtendKeys {

        /**资源统计请求版本 */
        public static final Uint32 STAT_REQUEST_VERSION = new Uint32(1001);
        /** 推荐人 */
        public static final Uint32 RECOMMENDER = new Uint32(1002);

        /**唯一id */
        public static final Uint32 SEQ_ID = new Uint32(1001);
        /**是否是推荐 */
        public static final Uint32 RECOMMEND = new Uint32(1002);
        /**历史上升排名 */
        public static final Uint32 RANK_CHANGE = new Uint32(1003);
        /**播放数 */
        public static final Uint32 WATCH_COUNT = new Uint32(1004);
        /**点赞数 */
        public static final Uint32 LIKE_COUNT = new Uint32(1005);
        /**分享数 */
        public static final Uint32 SHARE_COUNT = new Uint32(1006);
        /**收藏数 */
        public static final Uint32 FAVOR_COUNT = new Uint32(1007);
        /**是否我点过赞 */
        public static final Uint32 IS_I_LIKED = new Uint32(1008);
        /**来源信息 */
        public static final Uint32 SOURCE_TYPE = new Uint32(1009);
        /**主播头像地址url */
        public static final Uint32 ANCHOR_LOGO_URL = new Uint32(1100);
        /**话题id */
        public static final Uint32 TAG_ID = new Uint32(1011);
        /**话题名 */
        public static final Uint32 TAG_NAME = new Uint32(1012);
        /**热度 */
        public static final Uint32 HOT_DEGREE = new Uint32(1013);
        /**上次排行 */
        public static final Uint32 LAST_RANK = new Uint32(1014);
        /**这次排行 */
        public static final Uint32 CURR_RANK = new Uint32(1015);
        /**投票数 */
        public static final Uint32 VOTE_COUNT = new Uint32(1016);
        /**当日排行 */
        public static final Uint32 TODAY_RANK = new Uint32(1017);
        /**昨日排行 */
        public static final Uint32 YESTERDAY_RANK = new Uint32(1018);
        /**历史第一排行 */
        public static final Uint32 BEST_HOT_RANK = new Uint32(1019);
        /**历史上次排行 */
        public static final Uint32 BEST_HOT_RANK_LAST = new Uint32(1020);
        /**视频类型Id*/
        public static final Uint32 VIDEO_TYPE = new Uint32(1200);
        /**原始视频标签*/
        public static final Uint32 ORIG_TAGS = new Uint32(1212);
        /**一句话简介*/
        public static final Uint32 VIDEO_ONE_WORD = new Uint32(1213);

        /**
         * Shares 1011 with TAG_ID; ShenquDetailMarshall reads this number only through getTagId.
         */
        public static final Uint32 SUB_TYPE = new Uint32(1011);//视频标签 原名SubType
        public static final Uint32 TOPIC_TAG_ID = new Uint32(1012);//话题标签id
        public static final Uint32 TOPIC_TAG_NAME = new Uint32(1013);//话题标签名字
        /**
         * 1014 through 1020 on these lines repeat the numbers of LAST_RANK through
         * BEST_HOT_RANK_LAST above, and ShenquDetailMarshall uses only those earlier names.
         */
        public static final Uint32 PLAYER_LIKE_NUM = new Uint32(1014);//点赞数量player_like_num
        public static final Uint32 SHARED_NUM = new Uint32(1015);//转发数量shared_num
        public static final Uint32 FAV_NUM = new Uint32(1016);//收藏数量is_fav_num
        public static final Uint32 HOT_DISPLAY_VALUE = new Uint32(1017);//热度值热度显示数
        public static final Uint32 PREVIOUS_RANK = new Uint32(1018);//上次排行
        public static final Uint32 PRESENT_RANK = new Uint32(1019);//这次排行
        public static final Uint32 HOT_RAW_VALUE = new Uint32(1020);//热度值原始值
        /**
         * ACTOR_LOGO_URL and ANCHOR_ROOM_ID share 1021 and 1022 with WECHAT_SNAPSHOT_URL and
         * ORIGINAL_SNAPSHOT_URL below, which are the names ShenquDetailMarshall reads and writes.
         */
        public static final Uint32 ACTOR_LOGO_URL = new Uint32(1021);//PlayBillboard.ActorLogoUrl
        public static final Uint32 ANCHOR_ROOM_ID = new Uint32(1022);//主播ID,音视频roomId
        public static final Uint32 STREAM_ID = new Uint32(1023);//流ID
        /**
         * Distinct from IS_I_LIKED (1008), which is the key ShenquDetailMarshall uses for its
         * liked flag.
         */
        public static final Uint32 IS_LIKED = new Uint32(1024);//是否已点赞（0为没赞   1 为 赞）
        public static final Uint32 DIVERSION_TYPE = new Uint32(1025);//导流类型（导流1，评论切回2）
        public static final Uint32 CLICK_SEQ = new Uint32(1026);//点击的seq
        public static final Uint32 KEY_1030 = new Uint32(1030);
        /**
         * ShenquDetailMarshall.canCoStar does not read this constant; it looks up a key built from
         * 1220.
         */
        public static final Uint32 CO_STAR_ENABLED = new Uint32(1031);//是否可以合拍

        //用户信息
        public static final Uint32 CUSTOM_USER_LOGO_URL = new Uint32(1100);//头像地址
        /**
         * Parsed by getCustomUserLogoIndex, which returns -1 when it is missing. The
         * CUSTOM_USER_LOGO_URL line above repeats 1100 from ANCHOR_LOGO_URL, so
         * getCustomUserLogoUrl and getAnchorLogoUrl look up the same key number.
         */
        public static final Uint32 CUSTOM_USER_LOGO_INDEX = new Uint32(1101);//头像身份标识

        /**图片高/宽*/
        public static final Uint32 HEIGHT_RATIO = new Uint32(1214);
        /**用户角色 视频作者1, 评论作者2*/
        public static final Uint32 USER_ROLE = new Uint32(1215);
        /**
         * Written by setWechatSnapShotUrl and read by getWechatSnapShotUrl.
         */
        public static final Uint32 WECHAT_SNAPSHOT_URL = new Uint32(1021);

        /**
         * getOriginalSnapshotUrl returns this entry whenever the key is present and falls back to
         * snapshoturl otherwise.
         */
        public static final Uint32 ORIGINAL_SNAPSHOT_URL = new Uint32(1022);

        //视频标签体系
        public static final Uint32 VIDEO_LABEL_TYPE = new Uint32(1217);   //标签体系新type
        /**
         * Returned as stored by getVideoLabelName, which returns null when the key is absent.
         */
        public static final Uint32 VIDEO_LABEL_NAME = new Uint32(1218);   //选中的标签名称

        public static final Uint32 KEY_1227 = new Uint32(1227);
        public static final Uint32 KEY_1228 = new Uint32(1228);

        /**素材id */
        public static final Uint32 MATERIAL_ID = new Uint32(1229);
        /**素材类型 */
        public static final Uint32 MATERIAL_TYPE = new Uint32(1230);
    }
}
