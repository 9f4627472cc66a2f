package com.duowan.baseapi.lifecycle;

import com.duowan.baseapi.common.BaseObserver;

/**
 * 带名称的激活状态
 */
public interface NamedState extends BaseObserver {

    boolean isActive();

    /**
     * The name that goes with the isActive flag of this state.
     */
    String getName();

}
