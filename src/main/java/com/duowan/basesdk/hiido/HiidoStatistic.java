/*
 * Implements HiidoStatisticApi by forwarding each report to the HiidoSDK singleton. Every event
 * overload ends in the SDK's reportTimesEvent. The property and map overloads pass a Property,
 * while the plain label reports pass none. The map overloads first go through toProperty. Matrix
 * counts and return codes go straight to the SDK without debug logging. The two id getters read
 * from the SDK and TelephonyUtils2, using the application context from BasicConfig.
 */
package com.duowan.basesdk.hiido;

import com.duowan.utils.TelephonyUtils2;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

/**
 * 海度统计的实现：各上报转给 HiidoSDK。Map 形式的附加属性转成 Property（值取 String.valueOf）。
 */
public class HiidoStatistic implements HiidoStatisticApi {

    private static final String TAG = "HiidoStatistic";

    @Override
    public void reportEvent(long uid, String eventId, String label) {
        // The plain three-argument form carries no properties, so it makes the same report as
        // reportTimesEvent.
        reportTimesEvent(uid, eventId, label);
    }

    @Override
    public void reportEvent(long uid, String eventId, String label, Map<String, ?> properties) {
        // Both Map overloads convert to a Property first and then take the property path.
        reportEventWithProperty(uid, eventId, label, toProperty(properties));
    }

    @Override
    public void reportEvent(long uid, String eventId, String label, Property property) {
        reportEventWithProperty(uid, eventId, label, property);
    }

    @Override
    public void reportEventWithMap(long uid, String eventId, String label, Map<?, ?> map) {
        reportEventWithProperty(uid, eventId, label, toProperty(map));
    }

    @Override
    public void reportEventWithProperty(long uid, String eventId, String label, Property property) {
        MLog.debug(TAG, "reportEvent uid=%d, eventId=%s, label=%s, property=%s", uid, eventId, label, property);
        // Property reports still use the SDK's times-event call, only with the extra property
        // argument.
        HiidoSDK.instance().reportTimesEvent(uid, eventId, label, property);
    }

    @Override
    public void reportTimesEvent(long uid, String eventId, String label) {
        MLog.debug(TAG, "reportTimesEvent uid=%d, eventId=%s, label=%s", uid, eventId, label);
        HiidoSDK.instance().reportTimesEvent(uid, eventId, label);
    }

    @Override
    public void reportStatisticContent(String act, StatisContent content) {
        MLog.debug(TAG, "reportStatisticContent act=%s, content=%s", act, content);
        HiidoSDK.instance().reportStatisticContent(act, content);
    }

    @Override
    public void reportMatrixCount(int scode, String uri, String countName, long count) {
        // Unlike the event reports, the matrix calls write no debug line before forwarding.
        HiidoSDK.instance().reportCount(scode, uri, countName, count);
    }

    @Override
    public void reportMatrixReturnCode(int scode, String uri, long timeConsumption, String code) {
        HiidoSDK.instance().reportReturnCode(scode, uri, timeConsumption, code);
    }

    @Override
    public String getHdid() {
        // Uses the application context from BasicConfig rather than any caller's context.
        return HiidoSDK.instance().getHdid(BasicConfig.getInstance().getAppContext());
    }

    @Override
    public String getDeviceId() {
        return TelephonyUtils2.getImei(BasicConfig.getInstance().getAppContext());
    }

    private static Property toProperty(Map<?, ?> map) {
        Property property = new Property();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys and values are both stringified: {"count": 3, "ok": null} becomes count="3"
                // and ok="null". A null map yields an empty Property.
                property.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return property;
    }
}
