/*
 * Retries a failed upload step up to five times per method name, each after 6 s, then sorts the
 * final failure into an error or a rejection for the RetryListener. Results go to the result
 * listener on the given Handler's thread.
 */
package com.duowan.minivideo.upload.log;

import android.os.Handler;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.asynctask.ScheduledTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传请求的重试与结果分发
 */
public class UploadRetryManager {
    private Handler handler;

    private UploadMarker resultListener;
    private RetryListener errorListener;

    /**
     * Attempts per method name; getRetryCounts returns this map itself, so callers see the live
     * counts and can change them.
     */
    private Map<String, Integer> retryCounts = new HashMap<>();

    public UploadRetryManager(Handler handler) {
        this.handler = handler;
    }

    public void setErrorListener(RetryListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setResultListener(UploadMarker resultListener) {
        this.resultListener = resultListener;
    }

    public Map<String, Integer> getRetryCounts() {
        return retryCounts;
    }

    public void retryOrFail(int requestCode, int errorCode, String message, boolean needReport,
                            String methodName, Runnable retry) {
        int count = 0;
        if (null == retryCounts.get(methodName)) {
            count = 0;
        } else {
            count = retryCounts.get(methodName);
        }
        // The first failure finds no entry, stores 1 and schedules the retry; after the fifth
        // retry the count is 5, so the sixth failure reports instead of retrying.
        if (count < 5) {
            retryCounts.put(methodName, ++count);
            ScheduledTask.getInstance().scheduledDelayed(retry, 6000L);
        } else {
            // Without network the error code becomes -12 whatever the server answered;
            // errorListener must be set by now.
            if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
                errorListener.onUploadError(requestCode, -12, message, needReport);
            } else if (requestCode == 12 && (errorCode == 400 || errorCode == 507)) {
                // Request code 12 with 400 or 507, and request code 10 with 400, count as
                // rejections rather than errors.
                errorListener.onUploadRejected();
            } else if (requestCode == 10 && errorCode == 400) {
                errorListener.onUploadRejected();
            } else {
                errorListener.onUploadError(requestCode, errorCode, message, needReport);
            }
        }
    }

    public void postResult(final UploadResponseResult result) {
        if (null != resultListener) {
            // The result is dropped when no result listener is set; the listener must also
            // implement UploadBS2Request.UploadListener, or the cast throws on the handler thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((UploadBS2Request.UploadListener) resultListener).onUploadEvent(result);
                }
            });
        }
    }

    public static interface RetryListener{
        void onUploadError(int requestCode, int errorCode, String message, boolean needReport);

        void onUploadRejected();

    }

}
