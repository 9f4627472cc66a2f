package com.duowan.baseapi.lifecycle;

import com.duowan.baseapi.common.BaseObserver;

/**
 * App内部复位、释放、清理、注销等
 */

public interface Resettable extends BaseObserver {

    /**
     * 复位，清理资源
     */
    void reset();
}
