// Stand-in for the closed Hiido statistics SDK (com.yy.hiidostatis): nothing is sent; there is no Hiido device id.
package com.yy.hiidostatis.api;

import android.content.Context;

import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.defs.obj.Property;

public class HiidoSDK {

    private static final HiidoSDK INSTANCE = new HiidoSDK();

    private volatile OnStatisListener onStatisListener = new OnStatisListener() {
        @Override
        public long getCurrentUid() {
            return 0;
        }
    };

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    /**
     * Only keeps the uid listener; nothing is started and nothing is sent.
     */
    public void appStartLaunchWithAppKey(Context context, StatisOption option, OnStatisListener listener) {
        if (listener != null) {
            onStatisListener = listener;
        }
    }

    public OnStatisListener getOnStatisListener() {
        return onStatisListener;
    }

    public StatisAPI createNewStatisApi() {
        return new StatisAPI();
    }

    /**
     * No Hiido service here: the device has no Hiido id, so this is "".
     */
    public String getHdid(Context context) {
        return "";
    }

    /** Not sent. */
    public void reportPushToken(String token) {
    }

    /** Not sent. */
    public void reportTimesEvent(long uid, String eventId, String label) {
    }

    /** Not sent. */
    public void reportTimesEvent(long uid, String eventId, String label, Property property) {
    }

    /** Not sent. */
    public void reportStatisticContent(String act, StatisContent content) {
    }

    /** Not sent. */
    public void reportCount(int scode, String uri, String countName, long count) {
    }

    /** Not sent. */
    public void reportReturnCode(int scode, String uri, long timeConsumption, String code) {
    }
}
