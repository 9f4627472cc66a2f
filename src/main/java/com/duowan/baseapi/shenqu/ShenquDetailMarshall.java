/*
 * Holds one video resource record decoded from a protocol packet, plus helpers that read typed
 * values out of its open-ended extend map. unmarshall pops the fixed fields in wire order and
 * trims the resource URL, song name and snapshot URL. It then copies the URL into videoUrl, fills
 * extend, and last derives dpi from the height-ratio entry. The getters look values up by
 * ShenquKeys.ExtendKeys numbers and turn missing or malformed text into defaults, and a few
 * setters write back into the same map. marshall writes nothing, and equality rests on resId
 * alone.
 */
package com.duowan.baseapi.shenqu;

import android.text.TextUtils;

import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShenquDetailMarshall implements Marshallable, Serializable {
    private static final String TAG = "ShenquDetailMarshall";
    /**
     * 资源ID
     */
    public Int64 resId;
    /**
     * 所有者ID
     */
    public Uint32 ownerId;
    /**
     * 资源名
     */
    public String resname;
    /**
     * 所有者名
     */
    public String ownername;
    /**
     * 资源描述
     */
    public String resdesc;
    /**
     * 资源URL
     */
    public String resurl;
    /**
     * 高清URL
     */
    public String highUrl;
    /**
     * 歌曲名
     */
    public String songname;

    /**
     * Height-to-width ratio, set only at the end of unmarshall from the HEIGHT_RATIO entry and
     * kept within 0.5 to 2.0. It stays 0.0 on an instance that was never unmarshalled.
     */
    public float dpi;
    /**
     * 快照URL
     */
    public String snapshoturl;
    /**
     * 时长
     */
    public Uint32 duration;
    public Uint32 margin;
    /**
     * Publish time as text; isTimeMoreThanSevenDays parses it with the pattern yyyy-MM-dd
     * HH:mm:ss.
     */
    public String time;
    /**
     * 附加值
     */
    public Map<Uint32, String> extend = new HashMap<Uint32, String>();

    public boolean isWaitPublish = false;

    /**
     * Separate from the lower-case ownername that unmarshall fills; userLogoUrl and ownerName
     * start empty and unmarshall does not touch them.
     */
    public String userLogoUrl = "";
    public String ownerName = "";

    /**
     * isOrig compares each comma-separated ORIG_TAGS entry to this exact text.
     */
    public static final String ORIG_TAG = "10031";

    /**
     * Set by unmarshall to the trimmed resurl.
     */
    public String videoUrl = "";

    /**
     * Gives every object field a non-null value, so toString, equals and hashCode work on an
     * instance that was never unmarshalled. highUrl keeps this empty value because unmarshall
     * never sets it.
     */
    public ShenquDetailMarshall(){
        this.resId = new Int64(0);
        this.ownerId = new Uint32(0);
        this.resname = "";
        this.ownername = "";
        this.resdesc = "";
        this.resurl = "";
        this.highUrl = "";
        this.songname = "";
        this.snapshoturl = "";
        this.duration = new Uint32(0);
        this.margin = new Uint32(0);
        this.time = "";
    }

    /**
     * Serialising writes nothing, so this type supports decoding only.
     */
    @Override
    public void marshall(Pack pack) {
        //not to do
    }

    /**
     * The pop order is the field order on the wire; reordering or dropping a pop shifts every
     * later field.
     */
    @Override
    public void unmarshall(Unpack unpack) {
        this.resId = unpack.popInt64();
        this.ownerId = unpack.popUint32();
        this.resname = unpack.popString();
        this.ownername = unpack.popString();
        this.resdesc = unpack.popString();
        this.resurl = unpack.popString();
        // Trimmed only when non-empty; the same guard repeats for songname and snapshoturl.
        if (!FP.empty(resurl)) {
            this.resurl = resurl.trim();
        }
        // Copied after trimming, so videoUrl holds the trimmed URL, not the raw one.
        this.videoUrl = this.resurl;
        this.songname = unpack.popString();
        if (!FP.empty(songname)) {
            this.songname = songname.trim();
        }
        this.snapshoturl = unpack.popString();
        if (!FP.empty(snapshoturl)) {
            this.snapshoturl = snapshoturl.trim();
        }
        this.duration = unpack.popUint32();
        this.margin = unpack.popUint32();
        this.time = unpack.popString();
        // The extension entries follow the fixed fields and are added to the existing extend map.
        UnmarshalContainer.unmarshalMapUint32String(unpack, this.extend);

        // Must come after the map is read, since the ratio comes from its HEIGHT_RATIO entry. A
        // missing entry gives the 0.75 fallback.
        dpi = getHeightRatio();
    }

    /** 一句话简介 */
    public String getVideoOneWord() {
        return extend.get(ShenquKeys.ExtendKeys.VIDEO_ONE_WORD);
    }

    /**
     * Returns 0 when the entry is missing or not a number, because Integer.parseInt(null) or
     * parseInt on bad text throws NumberFormatException, which is caught and logged.
     */
    public  int getUserRole(){
        int userType = 0;
        String tmp = extend.get(ShenquKeys.ExtendKeys.USER_ROLE);
        try {
            userType = Integer.parseInt(tmp);
        }catch (Throwable e){
            MLog.error(TAG, e);
        }
        return userType;
    }

    /**
     * 自定义头像Url
     * @return
     */
    public String getCustomUserLogoUrl() {
        return extend.get(ShenquKeys.ExtendKeys.CUSTOM_USER_LOGO_URL);
    }

    // 神曲微信分享封面url + 快照
    public String getWechatSnapShotUrl() {
        return extend.get(ShenquKeys.ExtendKeys.WECHAT_SNAPSHOT_URL);
    }

    /**
     * Writes into extend, so a later getWechatSnapShotUrl returns this value.
     */
    public void setWechatSnapShotUrl(String snapshotUrl) {
        extend.put(ShenquKeys.ExtendKeys.WECHAT_SNAPSHOT_URL, snapshotUrl);
    }

    // 视频封面快照地址
    public String getOriginalSnapshotUrl() {
        // Checks for the key rather than its value, so an entry present with empty text wins over
        // snapshoturl.
        if(extend.containsKey(ShenquKeys.ExtendKeys.ORIGINAL_SNAPSHOT_URL)){
            return extend.get(ShenquKeys.ExtendKeys.ORIGINAL_SNAPSHOT_URL);
        }

        return snapshoturl;
    }

    /**
     * Returns -1 when the entry is missing or unparsable, through the same catch-and-log path as
     * getUserRole.
     */
    public int getCustomUserLogoIndex() {
        int index = -1;
        String tmp = extend.get(ShenquKeys.ExtendKeys.CUSTOM_USER_LOGO_INDEX);
        try  {
            index = Integer.parseInt(tmp);
        }catch (Throwable e) {
            MLog.error(TAG, e);
        }

        return index;
    }

    public float getHeightRatio(){
        return ShenquRatioUtils.parseHeightRatio(extend.get(ShenquKeys.ExtendKeys.HEIGHT_RATIO));
    }

    /**
     * Splits the ORIG_TAGS text on commas and returns true on the first exact match. For example
     * "5,10031" gives true, while "5, 10031" gives false because of the space.
     */
    public boolean isOrig() {
        boolean result = false;
        String tags = extend.get(ShenquKeys.ExtendKeys.ORIG_TAGS);
        if(!TextUtils.isEmpty(tags)) {
            String[] tagsArchiv = tags.split(",");
            if(tagsArchiv != null && tagsArchiv.length > 0) {
                for (int i = 0; i < tagsArchiv.length; i++){
                    String tag = tagsArchiv[i];
                    if(tag.equals(ORIG_TAG)) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * A missing or empty entry gives 0. Non-numeric text is not caught here, so the
     * NumberFormatException from Long.valueOf reaches the caller; the three rank getters below
     * behave the same way.
     */
    public long getTodayRank() {
        String tmp = extend.get(ShenquKeys.ExtendKeys.TODAY_RANK);
        return TextUtils.isEmpty(tmp) ? 0 : Long.valueOf(tmp);
    }

    public long getYestdayRank() {
        String tmp = extend.get(ShenquKeys.ExtendKeys.YESTERDAY_RANK);
        return TextUtils.isEmpty(tmp) ? 0 : Long.valueOf(tmp);
    }
    public long getBestHotRank() {
        String tmp = extend.get(ShenquKeys.ExtendKeys.BEST_HOT_RANK);
        return TextUtils.isEmpty(tmp) ? 0 : Long.valueOf(tmp);
    }
    public long getBestHotRankLast() {
        String tmp = extend.get(ShenquKeys.ExtendKeys.BEST_HOT_RANK_LAST);
        return TextUtils.isEmpty(tmp) ? 0 : Long.valueOf(tmp);
    }

    /**
     * Both dates are cut back to local midnight before subtracting, so the result counts
     * calendar-day boundaries. From 23:00 on one day to 01:00 the next gives 1, and a toDate
     * earlier than fromDate gives a negative count.
     */
    public static Long getDaysBetween(Date fromDate, Date toDate) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(fromDate);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(toDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        return (toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (24 * 3600 * 1000);
    }

    /** 判断时间是否相差时间超过7天 */
    public boolean isTimeMoreThanSevenDays(long currentTime) {
        SimpleDateFormat format = CommonUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(format.parse(time));
            fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
            fromCalendar.set(Calendar.MINUTE, 0);
            fromCalendar.set(Calendar.SECOND, 0);
            fromCalendar.set(Calendar.MILLISECOND, 0);

            Calendar toCalendar = Calendar.getInstance();
            toCalendar.setTimeInMillis(currentTime);
            toCalendar.set(Calendar.HOUR_OF_DAY, 0);
            toCalendar.set(Calendar.MINUTE, 0);
            toCalendar.set(Calendar.SECOND, 0);
            toCalendar.set(Calendar.MILLISECOND, 0);

            long currentTimeDaysBetween = (toCalendar.getTime().getTime() - fromCalendar.getTime().getTime())
                    / (24 * 3600 * 1000);
            return currentTimeDaysBetween > 7 ? true : false;
        } catch (Throwable e) {
            MLog.error(TAG,e);
            return false;
        }
    }

    public String getSeqId () {
        return extend.get(ShenquKeys.ExtendKeys.SEQ_ID);
    }

    public String getRecommend () {
        return extend.get(ShenquKeys.ExtendKeys.RECOMMEND);
    }

    public String getRankChange () {
        return extend.get(ShenquKeys.ExtendKeys.RANK_CHANGE);
    }

    public String getHotDegree() {
        return extend.get(ShenquKeys.ExtendKeys.HOT_DEGREE);
    }

    public String getLastRank() {
        return extend.get(ShenquKeys.ExtendKeys.LAST_RANK);
    }

    public String getCurrRank() {
        return extend.get(ShenquKeys.ExtendKeys.CURR_RANK);
    }

    public String getVoteCount() {
        return extend.get(ShenquKeys.ExtendKeys.VOTE_COUNT);
    }

    /**
     * The count getters return "0" in place of a null or empty entry, so their result is never
     * null or empty.
     */
    public String getWatchCount() {
        String count = extend.get(ShenquKeys.ExtendKeys.WATCH_COUNT);
        return TextUtils.isEmpty(count) ? "0" : count;
    }

    public String getLikeCount() {
        String count = extend.get(ShenquKeys.ExtendKeys.LIKE_COUNT);
        return TextUtils.isEmpty(count) ? "0" : count;
    }

    public String getShareCount() {
        String count = extend.get(ShenquKeys.ExtendKeys.SHARE_COUNT);
        return TextUtils.isEmpty(count) ? "0" : count;
    }

    public String getFavorCount() {
        String count = extend.get(ShenquKeys.ExtendKeys.FAVOR_COUNT);
        return TextUtils.isEmpty(count) ? "0" : count;
    }

    public String getIsILiked() {return extend.get(ShenquKeys.ExtendKeys.IS_I_LIKED);}

    /**
     * Stored as given; getIsILiked returns it unchanged, with no default.
     */
    public void setIsILiked(String isILiked) {
        extend.put(ShenquKeys.ExtendKeys.IS_I_LIKED, isILiked);
    }

    public String getSourceType() {
        return extend.get(ShenquKeys.ExtendKeys.SOURCE_TYPE);
    }

    /**get anchor logo url */
    public String getAnchorLogoUrl() {
        return extend.get(ShenquKeys.ExtendKeys.ANCHOR_LOGO_URL);
    }

    /**
     * Stored as given, even null or empty; getShareCount and getLikeCount still turn such values
     * into "0".
     */
    public void setShareCount(String shareCount) {
        extend.put(ShenquKeys.ExtendKeys.SHARE_COUNT,shareCount);
    }

    public void setLikeCount(String likeCount) {
        extend.put(ShenquKeys.ExtendKeys.LIKE_COUNT,likeCount);
    }

    public String getTagId() {
        return extend.get(ShenquKeys.ExtendKeys.TAG_ID);
    }

    public String getTagName() {
        return extend.get(ShenquKeys.ExtendKeys.TAG_NAME);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getVideoLabelName(){
        if(extend.containsKey(ShenquKeys.ExtendKeys.VIDEO_LABEL_NAME)){
            return extend.get(ShenquKeys.ExtendKeys.VIDEO_LABEL_NAME);
        }
        return null;
    }

    /**
     * Returns an empty string for a missing key, unlike getVideoLabelName, which returns null.
     */
    public String getMaterialId() {
        return extend.containsKey(ShenquKeys.ExtendKeys.MATERIAL_ID) ? extend.get(ShenquKeys.ExtendKeys.MATERIAL_ID) : "";
    }

    public String getMaterialType() {
        return extend.containsKey(ShenquKeys.ExtendKeys.MATERIAL_TYPE) ? extend.get(ShenquKeys.ExtendKeys.MATERIAL_TYPE) : "";
    }

    /**
     * Returns 0 when the entry is missing, empty or not a valid long.
     */
    public long getVideoLabelType(){
        long type = 0;
        try {
            String typeStr = extend.get(ShenquKeys.ExtendKeys.VIDEO_LABEL_TYPE);
            if(!TextUtils.isEmpty(typeStr)){
                type = Long.parseLong(typeStr);
            }
        }catch (Throwable e){
            MLog.error(TAG,e);
        }
        return type;
    }

    /**get video type */
    public int getVideoType() {
        String value = extend.get(ShenquKeys.ExtendKeys.VIDEO_TYPE);
        if(!MLog.isLogLevelAboveDebug()) {
            MLog.debug(ShenquDetailMarshall.TAG, "getVideoType =%s", value);
        }
        int videoType = 0;
        // 未取到或无法解析时默认为 15
        if(BlankUtil.isBlank(value)){
            videoType = 15;
        }else{
            try{
                videoType = Integer.parseInt(value);
            }catch (Throwable e){
                MLog.error(TAG, e);
                videoType = 15;
            }
        }

        return videoType;
    }

    /**
     * Expects the entry to be a JSON object with an "owners" array and returns that array written
     * back as text, so {"owners":[{...}]} gives [{...}]. Returns null when the entry is absent, is
     * not valid JSON or has no "owners" array, since getJSONArray then throws and the catch logs
     * it.
     */
    public String getOwnersInfoJson(){
        String ownersInfo = null;
        try{
            // 作者信息 JSON 所在的 key
            Uint32 key = new Uint32(1219);
            String data = extend.get(key);
            if(data != null){
                JSONObject obj = new JSONObject(data);
                JSONArray ownersArray = obj.getJSONArray("owners");
                ownersInfo = ownersArray.toString();
            }
        }catch (Throwable e){
            MLog.error(TAG, e);
        }
        return ownersInfo;
    }

    /**
     * True only when the entry parses to exactly 1; missing or non-numeric text is caught, leaving
     * 0 and false. The lookup uses a key built from 1220, not
     * ShenquKeys.ExtendKeys.CO_STAR_ENABLED.
     */
    public boolean canCoStar(){
        int canCoStar = 0;
        try{
            // 是否可以合拍所在的 key
            Uint32 key = new Uint32(1220);
            String canCoStarString = extend.get(key);
            canCoStar = Integer.parseInt(canCoStarString);
        }catch (Throwable e){
            MLog.error(TAG, e);
        }
        return canCoStar == 1;
    }

    /**set video type */
    public void setVideoType (int type) {
        extend.put(ShenquKeys.ExtendKeys.VIDEO_TYPE, String.valueOf(type));
    }

    /**
     * 判断是否相等
     * @param o 判断的对象
     * @return true相等,false不等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShenquDetailMarshall that = (ShenquDetailMarshall) o;

        // Only resId is compared, so two records of the same resource with different counts or
        // URLs are equal.
        if (this.resId.longValue() != that.resId.longValue()) return false;

        return true;
    }

    /**
     * Hashes the decimal text of resId, so records equal by resId get the same hash, matching
     * equals.
     */
    @Override
    public int hashCode() {
        return String.valueOf(this.resId.longValue()).hashCode();
    }

    /**
     * Leaves out highUrl, dpi, isWaitPublish, userLogoUrl and ownerName.
     */
    @Override
    public String toString() {
        return "ShenquDetailMarshall{"+
                "resId=" + resId +
                ", ownerId=" + ownerId +
                ", resname='" + resname + '\'' +
                ", ownername='" + ownername + '\'' +
                ", resdesc='" + resdesc + '\'' +
                ", resurl='" + resurl + '\'' +
                ", songname='" + songname + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", snapshoturl='" + snapshoturl + '\'' +
                ", duration=" + duration +
                ", margin=" + margin +
                ", time='" + time + '\'' +
                ", extend=" + extend +
                '}';
    }
}
