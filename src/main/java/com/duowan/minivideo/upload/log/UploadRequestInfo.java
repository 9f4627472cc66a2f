/*
 * Carries the parameters of one upload request, layered on the path, name, host, zone and chunk IP
 * fields inherited from LogUploadInfo. Four constructors serve different callers: times and
 * session only, a file path with session and times, the full upload record, and user feedback. The
 * two path-based constructors derive mUploadFileName from the path and copy it into mUploadName
 * when it is not blank.
 */
package com.duowan.minivideo.upload.log;

import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.Serializable;

/**
 * 上传请求数据封装
 *
 */
public class UploadRequestInfo extends LogUploadInfo implements Serializable {
    //上传文件id
    public String mUploadId = "";
    //上传文件类型
    public String mStrUploadType = "";
    //上传会话id
    public String mUploadSessionid = "";

    public String mUploadStartTime = "";

    public String mUploadEndTime = "";

    public String mUploadFileName = "";

    //用户反馈信息：是否需要反馈
    public boolean mIsFeedBack = false;
    public String mFeedbackMsg = "";
    public String mContactInfo = "";
    public String mImagePath = "";

    public String mAppId = "";
    public long uploadCost;
    public long uploadTimes;
    public long compressTime;
    public long filesize;
    /**
     * No initializer, so it is null unless set by the full or the feedback constructor, unlike the
     * empty-string defaults above.
     */
    public String uploadCurrentTime;

    /**
     * Only the two times and the session id are set; other strings stay empty, uploadCurrentTime
     * stays null and the longs stay 0.
     */
    public UploadRequestInfo(String mUploadStartTime, String mUploadEndTime, String mUploadSessionid) {
        this.mUploadStartTime = mUploadStartTime;
        this.mUploadEndTime = mUploadEndTime;
        this.mUploadSessionid = mUploadSessionid;
    }

    public UploadRequestInfo(String mUploadPath, String mUploadSessionid, String mUploadStartTime, String mUploadEndTime) {
        this.mUploadPath = mUploadPath;
        this.mUploadSessionid = mUploadSessionid;
        this.mUploadStartTime = mUploadStartTime;
        this.mUploadEndTime = mUploadEndTime;
        // If the derived name is blank, mUploadName keeps its existing value rather than being
        // overwritten.
        mUploadFileName = BasicFileUtils.getFileName(mUploadPath);
        if (!BlankUtil.isBlank(mUploadFileName)) {
            mUploadName = mUploadFileName;
        }
    }

    /**
     * mStrUploadType and mImagePath are not among the parameters, so they keep their empty
     * defaults.
     */
    public UploadRequestInfo(String mUploadPath, String mUploadId, String mUploadHost, String mUploadZone, String mUploadChunkIp, String mUploadSessionid, String mUploadStartTime, String mUploadEndTime, boolean mIsFeedBack, String mFeedbackMsg, String mContactInfo, String mAppId, long uploadCost, long uploadTimes, long compressTime, long filesize, String uploadCurrentTime) {
        this.mUploadPath = mUploadPath;
        this.mUploadId = mUploadId;
        this.mUploadSessionid = mUploadSessionid;
        this.mUploadStartTime = mUploadStartTime;
        this.mUploadEndTime = mUploadEndTime;
        this.mUploadZone = mUploadZone;
        this.mUploadHost = mUploadHost;
        this.mUploadChunkIp = mUploadChunkIp;
        // Same file-name derivation as the path-and-session constructor.
        mUploadFileName = BasicFileUtils.getFileName(mUploadPath);
        if (!BlankUtil.isBlank(mUploadFileName)) {
            mUploadName = mUploadFileName;
        }
        this.mIsFeedBack = mIsFeedBack;
        this.mFeedbackMsg = mFeedbackMsg;
        this.mContactInfo = mContactInfo;
        this.mAppId = mAppId;
        this.uploadCost = uploadCost;
        this.uploadTimes = uploadTimes;
        this.compressTime = compressTime;
        this.filesize = filesize;
        this.uploadCurrentTime = uploadCurrentTime;
    }

    /**
     * Argument order differs from field order: mAppId and uploadCurrentTime come before
     * mContactInfo and mImagePath, so callers must match positions carefully. No path is taken, so
     * mUploadFileName and mUploadSessionid stay empty.
     */
    public UploadRequestInfo(String mUploadStartTime, String mUploadEndTime, boolean mIsFeedBack,
                             String mFeedbackMsg, String mAppId, String uploadCurrentTime, String mContactInfo
            , String mImagePath) {
        this.mUploadStartTime = mUploadStartTime;
        this.mUploadEndTime = mUploadEndTime;
        this.mIsFeedBack = mIsFeedBack;
        this.mFeedbackMsg = mFeedbackMsg;
        this.mContactInfo = mContactInfo;
        this.mImagePath = mImagePath;
        this.mAppId = mAppId;
        this.uploadCurrentTime = uploadCurrentTime;
    }

    @Override
    public String toString() {
        // Prints only some fields of this class and none of the inherited ones; contact info,
        // image path, compress time, file size and current time are left out.
        return "UploadRequestInfo{" +
                "mUploadId='" + mUploadId + '\'' +
                ", mStrUploadType='" + mStrUploadType + '\'' +
                ", mUploadSessionid='" + mUploadSessionid + '\'' +
                ", mUploadStartTime='" + mUploadStartTime + '\'' +
                ", mUploadEndTime='" + mUploadEndTime + '\'' +
                ", mUploadFileName='" + mUploadFileName + '\'' +
                ", mIsFeedBack=" + mIsFeedBack +
                ", mFeedbackMsg='" + mFeedbackMsg + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", uploadCost=" + uploadCost +
                ", uploadTimes=" + uploadTimes +
                "} ";
    }
}
