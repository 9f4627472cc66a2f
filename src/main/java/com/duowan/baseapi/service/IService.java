package com.duowan.baseapi.service;

import android.content.Context;

/**
 * Common contract for services; initialize receives the app context.
 */
public interface IService {

    /**
     * 初始化服务
     * @param context app context
     */
    void initialize(Context context);
}
