/*
 * Service contract whose one call refreshes the stored splash-screen data.
 */
package com.duowan.baseapi.service.splash;

import com.duowan.baseapi.service.IService;

public interface ISplashService extends IService {
    /**
     * 更新闪屏数据
     */
    void prepareSplash();
}
