package com.duowan.baseapi.component;

import com.duowan.baseapi.common.BaseObserver;

/**
 * 标记接口
 */

public interface ComponentMarker extends BaseObserver {
}
