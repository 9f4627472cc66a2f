/*
 * Builds one subscribed-user record from a server map keyed by Uint32 item codes, the
 * ITEM_FRIEND_* constants. Fields start with defaults: -1 for uid and time, 0 for isV, and empty
 * strings. The constructor overwrites them only when the uid entry is present; otherwise it logs
 * an error and leaves every default in place.
 */
package com.duowan.minivideo.subscribe;

import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.Serializable;
import java.util.Map;

public class SubscribeData implements Serializable {

    public static final long serialVersionUID = 95271233L;

    public static final String TAG = SubscribeData.class.getSimpleName();
    public static final Uint32 ITEM_FRIEND_UID = new Uint32(1);
    public static final Uint32 ITEM_FRIEND_NICK_NAME = new Uint32(2);
    public static final Uint32 ITEM_FRIEND_SYSTEMLOGO_IDX = new Uint32(3);
    public static final Uint32 ITEM_FRIEND_CUSTOMLOGO_URL = new Uint32(4);
    public static final Uint32 ITEM_FRIEND_IS_ANCHOR = new Uint32(5);
    public static final Uint32 ITEM_FRIEND_ANCHOR_V_FLAG = new Uint32(6);
    public static final Uint32 ITEM_FRIEND_ARTIST_NAME = new Uint32(7);
    public static final Uint32 ITEM_FRIEND_ATTENTION_TIME = new Uint32(8);
    public static final Uint32 ITEM_FRIEND_ATTENTION_BREIF = new Uint32(9);

    public long uid = -1L;
    public String name = "";
    public String headIconUrl = "";
    //名片在144下的url
    public String headIconUrl144 = "";
    public String sign = "";
    public long time = -1L;
    public int isV = 0;
    public String plusVIconUrl = "";

    /**
     * Numeric entries are parsed with Long.valueOf and Integer.valueOf, so a non-numeric value
     * throws NumberFormatException out of the constructor.
     */
    public SubscribeData(Map<Uint32, String> data) {
        final String uidStr = data.get(ITEM_FRIEND_UID);
        final String timeStr = data.get(ITEM_FRIEND_ATTENTION_TIME);
        final String isVStr = data.get(ITEM_FRIEND_ANCHOR_V_FLAG);

        if (uidStr == null) {
            MLog.error(TAG, "SubscribeData " + (uidStr == null ? "uidStr=null" : "timeStr=null"));
        } else {
            this.uid = Long.valueOf(uidStr);
            // Once uid is present, the string fields take the map value directly, so a missing key
            // leaves that field null rather than the empty default.
            this.name = data.get(ITEM_FRIEND_NICK_NAME);
            this.headIconUrl = data.get(ITEM_FRIEND_CUSTOMLOGO_URL);
            this.headIconUrl144 = data.get(SubscribeData.ITEM_FRIEND_LOGO_TYPE_3);
            this.sign = data.get(ITEM_FRIEND_ATTENTION_BREIF);
            this.plusVIconUrl = data.get(SubscribeData.ITEM_FRIEND_LOGO_TYPE_V);
            // time and isV are overwritten only when their entries exist; for example, a map with
            // uid "5" and no time entry gives uid 5 and time -1.
            if (timeStr != null) {
                this.time = Long.valueOf(timeStr);
            }
            if (isVStr != null) {
                this.isV = Integer.valueOf(isVStr);
            }

        }
    }

    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_0 = new Uint32(10);
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_1 = new Uint32(11);
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_2 = new Uint32(12);
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_3 = new Uint32(13);     //名片头像
    public static final Uint32 ITEM_FRIEND_LOGO_TYPE_V = new Uint32(14);
}
