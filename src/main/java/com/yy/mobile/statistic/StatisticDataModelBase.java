/*
 * Base of report events: a subclass fills in its fields and calls sendToContainer, which hands
 * this object to the default container. The transient fields keep the round markers out of Gson's
 * JSON.
 */
package com.yy.mobile.statistic;

/**
 * 统计数据模型基类。子类的上报字段用 Gson 注解标注；模型交给容器后，
 * 容器用 reportContext/isReporting 标记它属于哪一轮上报。
 */
public abstract class StatisticDataModelBase implements Cloneable {

    /** 所在上报轮次的标识，上报成功后按它从容器删除 */
    transient Object reportContext;
    /** 正在上报中，避免同一模型被两轮同时发送 */
    transient boolean isReporting;

    /**
     * 容器里按这个名字归类
     */
    protected abstract String getActionName();

    /**
     * 把本模型交给默认容器 {@link StatisticDataContainer}
     */
    protected void sendToContainer() {
        StatisticDataContainer.instance().addData(this);
    }

    /**
     * 清除本次事件的状态，由子类扩展。上报标记不在这里清除：已交给容器的模型
     * 要等上报结果回来才释放。
     */
    protected void reset() {
    }

    @Override
    protected StatisticDataModelBase clone() throws CloneNotSupportedException {
        // Shallow copy, so the round markers are copied too.
        return (StatisticDataModelBase) super.clone();
    }
}
