/*
 * Carries one upload request's parameters and report data on top of the base defaults. Each of
 * four constructors fills a different subset of fields, and fields it skips keep their declared
 * defaults. The path-based constructors derive mUploadFileName from the path and copy it into the
 * inherited mUploadName only when it is not blank.
 */
package com.duowan.baseapi.upload;

import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.Serializable;

public class UploadRequestInfo extends UploadInfoBase implements Serializable {

    /**
     * Hides the inherited mUploadId, so code reading the field through an UploadInfoBase reference
     * sees the base value, not the one set here.
     */
    public String mUploadId = "";
    public String mStrUploadType = "";

    public String mUploadSessionid = "";
    public String mUploadStartTime = "";
    public String mUploadEndTime = "";
    public String mUploadFileName = "";
    /**
     * Has no initializer, so it stays null unless the 17-argument or 8-argument constructor sets
     * it.
     */
    public String uploadCurrentTime;

    public boolean mIsFeedBack = false;
    public String mFeedbackMsg = "";

    /**
     * Long fields default to 0; only the 17-argument constructor sets cost, times, compress time
     * and size.
     */
    public long uploadCost ;
    public long uploadTimes ;

    public String mContactInfo = "";
    public String mImagePath = "";
    public String mAppId = "";


    public long compressTime ;
    public long filesize ;

    /**
     * Sets only the time window and session id; the path stays empty and mUploadName keeps its
     * inherited default.
     */
    public UploadRequestInfo(String uploadStartTime, String uploadEndTime, String uploadSessionid) {
        mUploadStartTime = uploadStartTime;
        mUploadEndTime = uploadEndTime;
        mUploadSessionid = uploadSessionid;
    }

    /**
     * The path comes first and the session id precedes the times here, unlike the three-string
     * form; the overloads differ by argument count.
     */
    public UploadRequestInfo(String uploadPath, String uploadSessionid, String uploadStartTime, String uploadEndTime) {
        mUploadPath = uploadPath;
        mUploadSessionid = uploadSessionid;
        mUploadStartTime = uploadStartTime;
        mUploadEndTime = uploadEndTime;
        mUploadFileName = BasicFileUtils.getFileName(mUploadPath);

        // A blank derived name leaves mUploadName at its inherited default instead of overwriting
        // it.
        if (!BlankUtil.isBlank(mUploadFileName)) {
            mUploadName = mUploadFileName;
        }
    }

    /**
     * Zone, host and chunk IP go into the inherited fields, while mUploadId goes into this class's
     * hiding field.
     */
    public UploadRequestInfo(String uploadPath, String uploadId, String uploadHost, String uploadZone, String uploadChunkIp, String uploadSessionid, String uploadStartTime, String uploadEndTime, boolean isFeedBack, String feedbackMsg, String contactInfo, String appId, long uploadCost, long uploadTimes, long compressTime, long filesize, String uploadCurrentTime) {
        mUploadPath = uploadPath;
        mUploadId = uploadId;
        mUploadSessionid = uploadSessionid;
        mUploadStartTime = uploadStartTime;
        mUploadEndTime = uploadEndTime;
        mUploadZone = uploadZone;
        mUploadHost = uploadHost;
        mUploadChunkIp = uploadChunkIp;
        mUploadFileName = BasicFileUtils.getFileName(mUploadPath);

        if (!BlankUtil.isBlank(mUploadFileName)) {
            mUploadName = mUploadFileName;
        }

        mIsFeedBack = isFeedBack;
        mFeedbackMsg = feedbackMsg;
        mContactInfo = contactInfo;
        mAppId = appId;
        this.uploadCost = uploadCost;
        this.uploadTimes = uploadTimes;
        this.compressTime = compressTime;
        this.filesize = filesize;
        this.uploadCurrentTime = uploadCurrentTime;
    }

    /**
     * Sets no path, so both file names stay empty; this is the only constructor that sets
     * mImagePath.
     */
    public UploadRequestInfo(String uploadStartTime, String uploadEndTime, boolean isFeedBack, String feedbackMsg , String appId, String uploadCurrentTime,String contactInfo,String imagePath) {
        mUploadStartTime = uploadStartTime;
        mUploadEndTime = uploadEndTime;
        mIsFeedBack = isFeedBack;
        mFeedbackMsg = feedbackMsg;
        mContactInfo = contactInfo;
        mImagePath = imagePath;
        mAppId = appId;
        this.uploadCurrentTime = uploadCurrentTime;
    }


    @Override
    public String toString() {
        // Prints a subset of fields (no path, host, zone, contact, image, size or compress time)
        // and ends with a trailing space.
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
                '}' + " " ;
    }
}
