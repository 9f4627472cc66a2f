/*
 * Adds to ClassifyService a call that sends one feedback record with contact and image URL.
 */
package com.duowan.minivideo.setting;

import android.content.Context;

public interface FeedbackService extends ClassifyService {

    void sendFeedback(Context context, String feedbackTime, String content, String description, String appId, String contactInfo, String attachmentImgUrl);
}
