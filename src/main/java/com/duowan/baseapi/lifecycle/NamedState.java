package com.duowan.baseapi.lifecycle;

import com.duowan.baseapi.common.BaseObserver;

/**
 * 带名称的激活状态
 */
public interface NamedState extends BaseObserver {

    boolean isActive();

    /**
     * The media recorder settings of the app config; empty when there are none.
     */
    String getMediaRecorderSettings();

}
