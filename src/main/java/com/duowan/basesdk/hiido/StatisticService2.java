/*
 * Defines the statistics reporting calls: event counts with optional attributes, custom content
 * rows, counter and return-code metrics, and the device identifiers. Only the contract is defined
 * here; no implementation is part of it. The Map, Property and StatisContent overloads differ only
 * in how the extra data is carried.
 */
package com.duowan.basesdk.hiido;

import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.Map;

/**
 * 统计上报（海度）。实现是 HiidoStatistic，经 ServiceLocator 取得（Darts 以 HiidoStatisticApi 注册）。
 */
public interface StatisticService2 {

    /**
     * 事件次数上报
     */
    void reportEvent(long uid, String eventId, String label);

    /**
     * 事件次数上报，properties 作为事件的附加属性
     */
    void reportEvent(long uid, String eventId, String label, Map<String, ?> properties);

    void reportEvent(long uid, String eventId, String label, Property property);

    /**
     * Takes a Map with any key and value types, unlike the Map<String, ?> overload of reportEvent.
     */
    void reportEventWithMap(long uid, String eventId, String label, Map<?, ?> map);

    void reportEventWithProperty(long uid, String eventId, String label, Property property);

    void reportTimesEvent(long uid, String eventId, String label);

    /**
     * 自定义内容上报，act 为上报的表名
     */
    void reportStatisticContent(String act, StatisContent content);

    /**
     * 计数类指标上报
     */
    void reportMatrixCount(int scode, String uri, String countName, long count);

    /**
     * 返回码类指标上报（耗时、返回码）
     */
    void reportMatrixReturnCode(int scode, String uri, long timeConsumption, String code);

    /**
     * 海度设备标识
     */
    String getHdid();

    String getDeviceId();
}
