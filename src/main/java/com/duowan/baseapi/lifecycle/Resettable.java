package com.duowan.baseapi.lifecycle;

import com.duowan.baseapi.common.BaseObserver;

/**
 * App内部复位、释放、清理、注销等
 */

public interface Resettable extends BaseObserver {

    /**
     * 应用本地缓存的录制设置，并请求远端配置
     */
    void loadSettings();
}
