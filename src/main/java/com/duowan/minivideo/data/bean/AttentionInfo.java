/*
 * Holds one video item in the attention feed, extending BaseSquareInfo with cover, author, counts,
 * label type, playback URLs and a free-form string map. The class is Serializable, so it can be
 * passed whole between components.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@DontProguardClass
public class AttentionInfo extends BaseSquareInfo implements Serializable {

    /**
     * Key names listed next to the extend map; the map's keys are plain strings, so nothing forces
     * an entry to use one of these.
     */
    public final static String[] EXTEND_KEYS = {"dpi", "desc", "resurl", "uid", "resdesc", "resurlh265"};
    public final static String[] TYPES = {"神曲", "短拍"};

    public String portrait;
    public String cover;
    public int type;
    public String author;
    public String title;
    public int commentCount;
    public int likeCount;
    public long id;
    public float dip;
    public long videoLabelType;
    public String videoLabelTypeName;
    public long watchCount;
    /**
     * Starts as an empty HashMap, so callers can put into it without a null check unless the field
     * is reassigned.
     */
    public Map<String, String> extend = new HashMap<>(); // 其他附加信息, key value 都是string

    public String authorAvatar;
    public long uid;
    public String playUrl;
    public String highUrl;
    public boolean isWaitPublish;

    /**
     * Prints the fields up to extend; authorAvatar, uid, playUrl, highUrl and isWaitPublish are
     * left out of the text.
     */
    @Override public String toString() {
        return "AttentionInfo{"
                + "portrait='"
                + portrait
                + '\''
                + ", cover='"
                + cover
                + '\''
                + ", type="
                + type
                + ", author="
                + author
                + ", title='"
                + title
                + '\''
                + ", commentCount="
                + commentCount
                + ", likeCount="
                + likeCount
                + ", id="
                + id
                + ", dip="
                + dip
                + ", videoLabelType="
                + videoLabelType
                + ", videoLabelTypeName="
                + videoLabelTypeName
                + ", watchCount="
                + watchCount
                + ", extend="
                + extend
                + '}';
    }
}
