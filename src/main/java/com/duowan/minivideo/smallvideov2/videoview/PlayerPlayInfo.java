/*
 * Carries what the player needs for one video: its id, its primary and alternate URLs, its
 * height-to-width ratio and its source details. getPlayUrl chooses the URL that is actually
 * played. Equality and hashing depend only on resId, so two infos for the same video compare equal
 * even when their URLs or ratio differ.
 */
package com.duowan.minivideo.smallvideov2.videoview;

import com.duowan.minivideo.setting.env.Env;
import com.yy.mobile.util.FP;

/**
 * 视频播放信息
 */
public class PlayerPlayInfo {
    /**
     * video resId
     */
    public long resId;
    /**
     * video url
     */
    public String playUrl;
    public String alternateUrl;

    /**
     * 播放来源
     */
    public int playFrom;
    /**
     * video owner id
     */
    public long ownerId;

    public float heightWidthRatio;

    /**
     * 算法类型
     */
    public String algorithmType;

    public int squareVideoViewType;

    public String extraInfo = "";

    /**
     * 以下参数如果设置表示 播放静音 循环
     */
    public boolean isMuted = false;

    public boolean loop = false;

    public String sourceTag;//来源

    public long resourceType;//浏览的是哪里的视频

    public int quality;

    /**
     * The alternate URL wins only when the environment's play white list flag is on and
     * alternateUrl is non-empty; otherwise playUrl is returned, and that may be null.
     */
    public String getPlayUrl(){
        if (Env.getInstance().isPlayWhiteList() && !FP.empty(alternateUrl)) {
            return alternateUrl;
        } else {
            return playUrl;
        }
    }


    @Override
    public String toString() {
        return "PlayerPlayInfo{" +
                "mResId=" + resId +
                ", mPlayUrl=\'" + playUrl + '\'' +
                ", mPlayFrom=" + playFrom +
                ", mOwnerId=" + ownerId +
                ", mCurrentHeightWidthRatio=" + heightWidthRatio +
                ", mAlgorithmType=\'" + algorithmType + '\'' +
                ", squareVideoViewType=" + squareVideoViewType +
                ", resourceType=" + resourceType +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        PlayerPlayInfo that = (PlayerPlayInfo) obj;

        return resId == that.resId;

    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of resId together, which keeps it consistent with equals.
        return (int) (resId ^ (resId >>> 32));
    }
}
