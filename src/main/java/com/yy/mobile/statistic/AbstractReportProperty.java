package com.yy.mobile.statistic;

/**
 * 每次上报都带上的公共属性
 */
public abstract class AbstractReportProperty {

    /**
     * 当前用户 uid
     */
    public abstract long getUid();
}
