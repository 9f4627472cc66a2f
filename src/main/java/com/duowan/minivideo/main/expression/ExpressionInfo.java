/*
 * Serializable, Gson-mapped description of one sticker resource: its identifiers, URLs, local file
 * path and checksum, plus a download state and progress. String constants name the operationType
 * codes and int constants name the downloadState values.
 */
package com.duowan.minivideo.main.expression;

import com.duowan.minivideo.main.camera.record.game.data.ItemExpandJson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExpressionInfo implements Serializable {

    /**
     * operationType holds these codes as strings, so comparisons must use equals against these
     * constants, not numbers.
     */
    public static final String OPERATION_TYPE_ERROR = "0", OPERATION_TYPE_WITH_VOICE = "1", OPERATION_TYPE_CHANGE_VOICE = "2", OPERATION_TYPE_OTHER = "3", OPERATION_TYPE_GAME = "5";

    public static final int STICKER_STATE_UNDOWNLOAD = 1,
            STICKER_STATE_DOWNLOADING = 2,
            STICKER_STATE_DOWNLOADED = 3,
            STICKER_STATE_PROCESSING = 4,
            STICKER_STATE_DOWNLOAD_ERROR = 5;

    /**
     * Each SerializedName repeats its Java field name except topicName and resourceType, whose
     * JSON keys drop the m prefix.
     */
    @SerializedName("mTitle")
    public String mTitle;

    @SerializedName("mImgId")
    public String mImgId;

    @SerializedName("mType")
    public String mType;

    @SerializedName("mThumbnailUrl")
    public String mThumbnailUrl;

    @SerializedName("mUrl")
    public String mUrl;

    @SerializedName("filePath")
    public String filePath;

    @SerializedName("md5")
    public String md5;

    @SerializedName("operationType")
    public String operationType;

    @SerializedName("mTip")
    public String mTip;

    @SerializedName("topicName")
    public String mTopicName;//贴纸相关的话题名

    @SerializedName("resourceType")
    public String mResourceType;//资源(贴纸)的类型
    /**
     * Starts as STICKER_STATE_UNDOWNLOAD; Gson builds through the implicit no-argument
     * constructor, so JSON without downloadState keeps this value.
     */
    @SerializedName("downloadState")
    public int downloadState = STICKER_STATE_UNDOWNLOAD;
    @SerializedName("downloadProgress")
    public int downloadProgress;
    /**
     * Has no SerializedName, so Gson maps it under its own field name; ItemExpandJson must be
     * Serializable for Java serialization of this object to succeed.
     */
    public ItemExpandJson expandJsonObj;

    /**
     * Leaves out downloadProgress and expandJsonObj; the last two labels have no space after the
     * comma.
     */
    @Override
    public String toString() {
        return "ExpressionInfo{" +
                "mTitle=" + mTitle +
                ", mImgId=" + mImgId +
                ", mType=" + mType +
                ", mThumbnailUrl=" + mThumbnailUrl +
                ", mUrl=" + mUrl +
                ", filePath=" + filePath +
                ", md5=" + md5 +
                ", operationType=" + operationType +
                ", mTip=" + mTip +
                ",mTopicName=" + mTopicName +
                ",mResourceType=" + mResourceType +
                ", downloadState=" + downloadState +
                '}';
    }

}
