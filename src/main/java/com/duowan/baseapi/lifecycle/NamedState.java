package com.duowan.baseapi.lifecycle;

import com.duowan.baseapi.common.BaseObserver;

/**
 * 激活状态与录制设置
 */
public interface NamedState extends BaseObserver {

    boolean isActive();

    /**
     * The media recorder settings of the app config; empty when there are none.
     */
    String getMediaRecorderSettings();

}
