/*
 * Hands user feedback to the log upload service and builds the JSON text sent with it.
 * sendFeedback packs the feedback time, text, app id, contact, image path and the current time
 * into an UploadRequestInfo marked as zip. It passes that to the UploadCallback core taken from
 * ServiceLocator, where the upload and its result are handled. FeedbackNyyValue turns feedback,
 * app id and contact into the JSON parameter, adding uid, app version, OS version and device model
 * when toString is called.
 */
package com.duowan.minivideo.business.coreimpl.user;

import android.content.Context;
import android.os.Build;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.setting.ClassifyService;
import com.duowan.minivideo.setting.FeedbackService;
import com.duowan.minivideo.setting.SuggestClassify;
import com.duowan.minivideo.upload.log.UploadCallback;
import com.duowan.minivideo.upload.log.UploadRequestInfo;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：把反馈文字、联系方式和附带的图片交给日志上传，日志和图片打成一个包后随反馈一起
 * 提交到 UriProvider.userFeedbackUrl（见 UploadBS2Request.uploadFeedback）。
 */
@DartsRegister(dependent = ClassifyService.class)
public class SuggestImpl implements FeedbackService {

    private static final String TAG = "SuggestImpl";

    /**
     * 没有设置分类时为 null，反馈页此时只校验文字长度。
     */
    private SuggestClassify classify;

    @Override
    public SuggestClassify getClassify() {
        return classify;
    }

    /**
     * @param feedbackTime     反馈所指的时间 "yyyy-MM-dd HH:00:00"，日志从这个时间开始收集
     * @param content          未用
     * @param description      反馈文字
     * @param appId            反馈的应用标识
     * @param contactInfo      联系方式
     * @param attachmentImgUrl 附带图片的本地路径，没有为 ""
     */
    @Override
    public void sendFeedback(Context context, String feedbackTime, String content, String description, String appId,
                             String contactInfo, String attachmentImgUrl) {
        // The submission time, taken now and formatted by TimeUtils; it is separate from
        // feedbackTime.
        String now = TimeUtils.getFormatTimeString(System.currentTimeMillis(), "year-mon-day hour:min:sec");
        // feedbackTime fills both of the first two arguments.
        UploadRequestInfo requestInfo = new UploadRequestInfo(feedbackTime, feedbackTime, true, description, appId, now,
                contactInfo, attachmentImgUrl);
        // Set after construction to zip, because the log and image travel as one package.
        requestInfo.mContentType = "application/zip";
        MLog.info(TAG, "sendFeedback time=" + feedbackTime + ", appId=" + appId + ", image=" + attachmentImgUrl);
        ServiceLocator.getCore(UploadCallback.class).startUpload(requestInfo);
    }

    /**
     * 反馈请求的 nyy 参数：反馈文字、联系方式和用户、设备信息，JSON 文本。
     */
    public class FeedbackNyyValue {
        public String feedback;
        public String appId;
        public String contactInfo;

        /**
         * An inner, non-static class, so it can only be created with an enclosing SuggestImpl
         * instance.
         */
        public FeedbackNyyValue(String feedback, String appId, String contactInfo) {
            this.feedback = feedback;
            this.appId = appId;
            this.contactInfo = contactInfo;
        }

        @Override
        public String toString() {
            // Null values become "". The uid, version and device values are read on each call, so
            // two calls can differ after a sign-in change. If a put fails, the error is logged and
            // the keys added so far are still returned. For example, (null, "x", null) gives
            // feedback "" and contactInfo "".
            JSONObject json = new JSONObject();
            try {
                json.put("appId", appId == null ? "" : appId);
                json.put("uid", AccountUtils.getUid());
                json.put("feedback", feedback == null ? "" : feedback);
                json.put("contactInfo", contactInfo == null ? "" : contactInfo);
                json.put("productVer", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext())
                        .getVersionNameWithoutSnapshot());
                json.put("osVer", Build.VERSION.RELEASE);
                json.put("phoneType", Build.MODEL);
            } catch (JSONException e) {
                MLog.error(TAG, e);
            }
            return json.toString();
        }
    }
}
