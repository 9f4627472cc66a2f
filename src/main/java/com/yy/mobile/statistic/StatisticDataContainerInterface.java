/*
 * Expected order: addData at any time; then, for each round, getAsJson, submitRequest with that
 * JSON, and onReportSuc or onReportFail with the same reportContext.
 */
package com.yy.mobile.statistic;

/**
 * 统计数据容器：攒数据、按轮生成上报 JSON、发送，并按结果删除或释放数据
 */
public interface StatisticDataContainerInterface {

    /**
     * 把未在上报中的数据标记为 reportContext 这一轮并生成 JSON；没有可报的返回 null
     */
    String getAsJson(Object reportContext, AbstractReportProperty property);

    void submitRequest(Object reportContext, String url, String json);

    void onReportSuc(Object reportContext);

    void onReportFail(Object reportContext);

    void addData(StatisticDataModelBase dataModelBase);

    void clear();
}
