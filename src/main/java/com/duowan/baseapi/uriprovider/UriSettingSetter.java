/*
 * Declares a BaseObserver that accepts an EnvUriSetting through setUriSetting.
 */
package com.duowan.baseapi.uriprovider;

import com.duowan.baseapi.common.BaseObserver;

public interface UriSettingSetter extends BaseObserver {
    void setUriSetting(EnvUriSetting envUriSetting);
}
