/*
 * Builds one fan entry from a map keyed by Uint32 item numbers. The constructor reads the uid and
 * follow time as numbers and copies the name, avatar URLs, signature and icon URL as strings.
 * Defaults of -1 and empty strings remain when the uid item is missing.
 */
package com.duowan.minivideo.artist;

import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.Serializable;
import java.util.Map;

public class FansData implements Serializable {

    public static final long serialVersionUID = 952712233L;
    public static final String TAG = FansData.class.getSimpleName();

    /**
     * These constants are map keys for item numbers 1 to 14. Only some of them are read by the
     * constructor.
     */
    public static final Uint32 ITEM_FRIEND_UID = new Uint32(1);                 // Item 1：好友Uid
    public static final Uint32 ITEM_FRIEND_NICK_NAME = new Uint32(2);           // Item 2：好友昵称
    public static final Uint32 ITEM_FRIEND_SYSTEMLOGO_IDX = new Uint32(3);      // Item 3：系统头像
    public static final Uint32 ITEM_FRIEND_CUSTOMLOGO_URL = new Uint32(4);      // Item 4：自定义头像
    public static final Uint32 ITEM_FRIEND_IS_ANCHOR = new Uint32(5);           // Item 5：是否主播
    public static final Uint32 ITEM_FRIEND_ANCHOR_V_FLAG = new Uint32(6);       // Item 6：大V标示
    public static final Uint32 ITEM_FRIEND_ARTIST_NAME = new Uint32(7);         // Item 7：艺人名
    public static final Uint32 ITEM_FRIEND_ATTENTION_TIME = new Uint32(8);      // Item 8：关注时间
    public static final Uint32 ITEM_FRIEND_ATTENTION_BREIF = new Uint32(9);     // Item 9：好友签名
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_0 = new Uint32(10);        // Item 10：头像类型0
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_1 = new Uint32(11);        // Item 11：头像类型1
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_2 = new Uint32(12);        // Item 12：头像类型2
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_3 = new Uint32(13);        // Item 13：头像类型3
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_V = new Uint32(14);        // Item 14：v+图标地址

    /**
     * Stays -1 when the uid item is absent from the map.
     */
    public long uid = -1;

    public String name = "";

    public String headIconUrl = "";

    public String headIconUrl144 = "";

    public String sign = "";

    /**
     * Stays -1 when there is no attention-time item, even if the uid is present.
     */
    public long time = -1;

    public String plusVIconUrl = "";

    public FansData(Map<Uint32, String> data) {
        String longStr = data.get(ITEM_FRIEND_UID);
        String timeStr = data.get(ITEM_FRIEND_ATTENTION_TIME);
        // Without a uid, every field keeps its default and only an error is logged.
        if (longStr == null) {
            MLog.error(TAG, "SubscribeData " + (longStr == null ? "uidStr=null" : "timeStr=null"));
        } else {
            // Long.valueOf throws NumberFormatException for non-numeric text, and the exception
            // propagates out of the constructor.
            uid = Long.valueOf(longStr);
            // Missing string items replace the empty-string defaults with null. For example,
            // {1:"42", 2:"a"} gives uid 42, name "a", headIconUrl null and time -1.
            name = data.get(ITEM_FRIEND_NICK_NAME);
            headIconUrl = data.get(ITEM_FRIEND_CUSTOMLOGO_URL);
            // The 144 variant is read from item 13 (LOGO_TYPE_3), not from item 4.
            headIconUrl144 = data.get(ITEM_FRIEND_LOGO_TYPE_3);
            sign = data.get(ITEM_FRIEND_ATTENTION_BREIF);
            plusVIconUrl = data.get(ITEM_FRIEND_LOGO_TYPE_V);
            if (timeStr != null)
                time = Long.valueOf(timeStr);
        }
    }

}
