package com.duowan.baseapi.lifecycle;

import com.duowan.baseapi.common.BaseObserver;

/**
 * 加载录制设置（本地缓存与远端配置）
 */

public interface Resettable extends BaseObserver {

    /**
     * 应用本地缓存的录制设置，并请求远端配置
     */
    void loadSettings();
}
