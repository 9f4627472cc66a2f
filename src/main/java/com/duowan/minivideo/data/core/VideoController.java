/*
 * Holds the data of one video being played and answers queries about it. Subclasses fill a shared
 * BaseVideoData either from local video info through setLocalVideoUrl or from a server detail
 * marshall through changeToShortData. A resId of 0 marks the current video as local, and that
 * drives isLocalVideo, getLocalVideoState and the notification in setLocalVideoUrl. Likes are kept
 * as a server count plus locally added clicks and are summed when read. requestData is the entry
 * point and hands its Bundle to the overridable handleExtraData hook.
 */
package com.duowan.minivideo.data.core;

import android.os.Bundle;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.minivideo.shenqu.ShenquUtils;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;

/**
 * 视频相关数据控制基类
 */
public abstract class VideoController {

    public static final String TAG = "VideoController";

    /**
     * Some getters, such as getVideoPlayUrl and isLocalVideo, dereference this without a null
     * check, so a subclass must assign it before those are called. getVideoResId,
     * getVideoPlay_From, getVideoOwnerId, getVideoType and getVideoAppid return defaults when it
     * is null.
     */
    protected BaseVideoData mBaseVideoData;

    private long mLoadDateTime;
    /**
     * Like count taken from the server marshall; getLikeCountNum adds mClickCount to it.
     */
    protected long mLikeCount;
    /**
     * Local clicks added since the last server data; changeToShortData resets it to 0.
     */
    protected long mClickCount;

    /**
     * The base class does nothing beyond passing the extras to handleExtraData, which is empty
     * unless a subclass overrides it.
     */
    public void requestData(Bundle extras) {
        handleExtraData(extras);
    }

    protected void handleExtraData(Bundle extras) {
    }

    /**
     * 本地视频资源处理类
     */
    protected void setLocalVideoUrl(VideoBaseInfo baseVideoInfo) {
        // Copies the playback and labelling fields, but highUrl and topicId are not carried over.
        mBaseVideoData.mResId = baseVideoInfo.resId;
        mBaseVideoData.mUrl = baseVideoInfo.resUrl;
        mBaseVideoData.dpi = baseVideoInfo.dpi;
        mBaseVideoData.snapshotUrl = baseVideoInfo.snapshotUrl;
        mBaseVideoData.videoLabelName = baseVideoInfo.videoLabelName;
        mBaseVideoData.videoLabelType = baseVideoInfo.videoLabelType;
        mBaseVideoData.algorithmtype = baseVideoInfo.algorithmtype;
        mBaseVideoData.playFrom = baseVideoInfo.playFrom;
        // This runs after mResId has been overwritten, so it tests the incoming
        // baseVideoInfo.resId: an info with resId 0 triggers the short-video notification.
        if (isLocalVideo()) {
            ShortVideoMessenger.notifyToShortVideoData();
        }
    }

    public long getRequestDataTime() {
        return mLoadDateTime;
    }

    protected void setRequestDataTime(long loadDateTime) {
        mLoadDateTime = loadDateTime;
    }

    public boolean isLocalVideo() {
        //加载详情数据时，不存在相关resId,是本地数据
        return mBaseVideoData.mResId == 0;
    }

    public ShenquDetailMarshall getShenquDetailMarshall() {
        return mBaseVideoData.mDetailMarshall;
    }

    public long getVideoOwnerId() {
        return (mBaseVideoData != null && mBaseVideoData.mDetailMarshall != null) ?
                mBaseVideoData.mDetailMarshall.ownerId.longValue() : 0;
    }

    public float getVideoInfoDpi() {
        return mBaseVideoData.dpi;
    }

    public String getLocalVideoId() {
        return mBaseVideoData.mLocalVideoId;
    }

    public int getLocalVideoState() {
        // For a non-local video, meaning mResId is not 0, the stored local state is ignored and 0
        // is returned.
        return mBaseVideoData.mResId == 0 ?
                mBaseVideoData.mLocalVideoState : 0;
    }

    public String getVideoPlayUrl() {
        return mBaseVideoData.mUrl;
    }

    public long getVideoResId() {
        return mBaseVideoData == null ? 0 : mBaseVideoData.mResId;
    }

    public String getVideoSnapshotUrl() {
        return mBaseVideoData.snapshotUrl;
    }

    public String getVideoLableName() {
        return mBaseVideoData.videoLabelName;
    }

    public long getVideoLableType() {
        return mBaseVideoData.videoLabelType;
    }

    public BaseVideoData getVideoBaseVideoDatae() {
        return mBaseVideoData;
    }

    public int getVideoPlay_From() {
        return mBaseVideoData == null ? 0 : mBaseVideoData.playFrom;
    }

    public String getVideoAlgorithmtype() {
        return mBaseVideoData.algorithmtype;
    }

    protected int getVideoType() {
        // Falls back to type 1 when there is no data yet, whereas getVideoAppid returns an empty
        // string in that case.
        return mBaseVideoData != null ? ShenquUtils.getVideoType(mBaseVideoData.mResId) : 1;
    }

    /**
     * 根据VideoType获取上报应用appId
     */
    public String getVideoAppid() {
        // Stays empty when there is no data or when the type is neither 1 nor 2.
        String appId = "";
        if (mBaseVideoData != null) {
            switch (ShenquUtils.getVideoType(mBaseVideoData.mResId)) {
                case 1:
                    appId = "APP_ID_TYPE_1";
                    break;
                case 2:
                    appId = "APP_ID_TYPE_2";
                    break;
            }
        }
        return appId;
    }

    /**
     * 补充点击计数
     */
    public void addLikeClickCount(int point) {
        // Example: mLikeCount 10 and two calls with point 1 make getLikeCountNum return 12, and
        // each call sends a refresh notification.
        mClickCount = mClickCount + point;
        ShortVideoMessenger.notifyToRefreshClickCount();//主动通知
    }

    public long getLikeCountNum() {
        return mLikeCount + mClickCount;
    }

    /**
     * 转为短视频数据
     */
    protected void changeToShortData(ShenquDetailMarshall itemData) {
        // Overwrites the id, URL, size ratio, snapshot and labels from the server item and keeps
        // the marshall for getShenquDetailMarshall. It leaves algorithmtype, playFrom and the
        // local id/state untouched. A null item only logs and keeps the old data.
        if (itemData != null) {
            mBaseVideoData.mDetailMarshall = itemData;
            mBaseVideoData.mResId = itemData.resId.longValue();
            mBaseVideoData.mUrl = itemData.videoUrl;
            mBaseVideoData.dpi = itemData.getHeightRatio();
            mBaseVideoData.snapshotUrl = itemData.getOriginalSnapshotUrl();
            mBaseVideoData.videoLabelType = itemData.getVideoLabelType();
            mBaseVideoData.videoLabelName = itemData.getVideoLabelName();
            // Long.parseLong throws NumberFormatException if the like count is not a plain decimal
            // string; for example "25" gives 25.
            mLikeCount = Long.parseLong(itemData.getLikeCount());
            // Earlier local clicks are dropped so they are not counted twice on top of the fresh
            // server count.
            mClickCount = 0;
        } else {
            MLog.info(TAG, "changeToShortData marshall is null");
        }
    }

    /**
     * 重置算法数据
     */
    protected void resetBaseVideoData() {
        // Clears only the recommendation fields that changeToShortData does not overwrite.
        mBaseVideoData.algorithmtype = null;
        mBaseVideoData.playFrom = 0;
    }

    /**
     * 功能描述：保存数据类
     */
    public class BaseVideoData {
        /**
         * This is a non-static inner class, so each instance belongs to a VideoController; its
         * public fields are read and written directly by the controller.
         */
        public ShenquDetailMarshall mDetailMarshall;
        public long mResId;
        public String mUrl;
        public String mLocalVideoId;
        public int mLocalVideoState;
        public float dpi;
        public String snapshotUrl;
        public String videoLabelName;
        /**
         * A value of -1 means no label type has been set.
         */
        public long videoLabelType = -1;

        public String algorithmtype; //推荐方式
        public int playFrom;         //具体位置

        @Override
        public String toString() {
            return "BaseVideoData{" +
                    "mDetailMarshall=" + mDetailMarshall +
                    ", mResId=" + mResId +
                    ", mUrl='" + mUrl + '\'' +
                    ", mLocalVideoId='" + mLocalVideoId + '\'' +
                    ", mLocalVideoState=" + mLocalVideoState +
                    ", dpi=" + dpi +
                    ", snapshotUrl='" + snapshotUrl + '\'' +
                    ", videoLabelName='" + videoLabelName + '\'' +
                    ", videoLabelType=" + videoLabelType + "'" +
                    ", algorithmtype='" + algorithmtype + '\'' +
                    ", playFrom='" + playFrom + '}';
        }
    }

    /**
     * 功能描述：实体基类
     */
    public static class VideoBaseInfo implements Serializable {
        /**
         * This is static and Serializable, so it can be built without a controller and passed
         * through Java serialization; setLocalVideoUrl copies it into BaseVideoData.
         */
        public String resUrl;//视频播放地址
        public long resId;
        public float dpi;
        public String highUrl;
        public String snapshotUrl;
        public String videoLabelName;
        public long videoLabelType = -1;

        public String algorithmtype; //推荐方式
        public long topicId;
        public int playFrom; //具体位置

        @Override
        public String toString() {
            return "VideoBaseInfo{" +
                    "resUrl='" + resUrl + '\'' +
                    ", resId=" + resId +
                    ", dpi=" + dpi +
                    ", snapshotUrl='" + snapshotUrl + '\'' +
                    ", videoLabelName='" + videoLabelName + '\'' +
                    ", videoLabelType=" + videoLabelType + "'" +
                    ", algorithmtype='" + algorithmtype + '\'' +
                    ", playFrom='" + playFrom + '}';
        }
    }

}
