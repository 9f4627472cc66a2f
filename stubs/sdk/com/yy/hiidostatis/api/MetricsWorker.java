// Stand-in for the closed Hiido statistics SDK (com.yy.hiidostatis): metrics reports, not sent.
package com.yy.hiidostatis.api;

import android.content.Context;

import com.yy.hiidostatis.defs.controller.HttpSendController;

public class MetricsWorker {

    public MetricsWorker(Context context, int type, HttpSendController sendController, long expire,
                         String appKey, String sdkVersion, String hiidoVersion, int flags) {
    }

    /** Not sent. */
    public void reportReturnCode(int scode, String uri, long timeConsumption, String code) {
    }

    /** Not sent. */
    public void reportCount(int scode, String uri, String countName, long count) {
    }

    /** Not sent. */
    public void reportCount(int scode, String uri, String countName, long count, int times) {
    }
}
