/*
 * Default share-result listener that shows one short toast per outcome: completed, cancelled, or
 * an error message chosen from the exception's class name.
 */
package com.duowan.share;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.duowan.baseui.util.ToastUtil;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class DefaultShareActionListener implements PlatformActionListener {
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        ToastUtil.showResourceForDuration(R.string.ssdk_oks_share_completed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Matches exception simple names as strings, so the exception classes are not imported. An
        // exception with any other simple name falls through to the generic failure toast.
        String simple = throwable.getClass().getSimpleName();
        MLog.info("DefaultPlatformActionLi", throwable.getMessage());
        // Three client-missing or not-supported names share one message. For example, a
        // timeline-not-supported error shows the client-unavailable toast, not the failed-share
        // toast.
        if ("WechatClientNotExistException".equals(simple)
                || "WechatTimelineNotSupportedException".equals(simple)
                || "WechatFavoriteNotSupportedException".equals(simple)){
            ToastUtil.showResourceForDuration(R.string.ssdk_wechat_client_inavailable, Toast.LENGTH_SHORT);
        } else if ("QQClientNotExistException".equals(simple)){
            ToastUtil.showResourceForDuration(R.string.ssdk_qq_client_inavailable, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showResourceForDuration(R.string.ssdk_oks_share_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtil.showResourceForDuration(R.string.ssdk_oks_share_canceled, Toast.LENGTH_SHORT);
    }
}
