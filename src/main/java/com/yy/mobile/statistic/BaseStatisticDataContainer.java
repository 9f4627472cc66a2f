/*
 * Base for list-backed containers: it supplies a copy-on-write list of models and a Gson builder
 * that writes nulls but only @Expose fields, while every interface method is a no-op and getAsJson
 * returns null until a subclass overrides it.
 */
package com.yy.mobile.statistic;

import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 存储统计数据的容器
 * </p>
 */
public class BaseStatisticDataContainer implements StatisticDataContainerInterface {
    protected List<StatisticDataModelBase> dataList;
    /**
     * GSON的解析器
     */
    protected GsonBuilder mGsonBuilder = new GsonBuilder();

    public BaseStatisticDataContainer() {

        mGsonBuilder // chain methods for configuration.
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation();

        // Copy-on-write lets subclasses iterate and remove entries in the same loop.
        dataList = new CopyOnWriteArrayList<>();
    }

    @Override
    public String getAsJson(Object reportContext, AbstractReportProperty property) {
        return null;
    }

    @Override
    public void submitRequest(Object reportContext, String url, String json) {


    }

    @Override
    public void onReportSuc(Object reportContext) {

    }

    @Override
    public void onReportFail(Object reportContext) {

    }

    @Override
    public void addData(StatisticDataModelBase dataModelBase) {

    }

    @Override
    public void clear() {

    }
}
