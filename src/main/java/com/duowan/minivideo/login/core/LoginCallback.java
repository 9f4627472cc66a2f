package com.duowan.minivideo.login.core;

import com.duowan.baseapi.common.BaseObserver;

/**
 * The callback of login operations.
 */
public interface LoginCallback extends BaseObserver {
}
