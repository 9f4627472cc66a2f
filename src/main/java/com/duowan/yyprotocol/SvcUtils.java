/*
 * Static helpers that build SDK service requests, to subscribe, cancel a subscription or send
 * data, and pass them to the SDK's service module. Exceptions are logged and swallowed, so the
 * subscribe calls never report failure to callers.
 */
package com.duowan.yyprotocol;

import com.yy.mobile.util.log.MLog;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.SvcRequest;

public class SvcUtils {
    /**
     * 订阅数据
     * @param svcTypes 服务类型
     */
    public static void subscribe(int... svcTypes) {
        try {
            // Varargs accept one or many types; a call with no arguments builds the request from
            // an empty array.
            SvcRequest.SvcSubscribeReq req = new SvcRequest.SvcSubscribeReq(svcTypes);
            IProtoMgr.instance().getSvc().sendRequest(req);
        } catch (Exception e) {
            MLog.error("SvcUtils", "Subscribe error", e);
        }
    }

    /**
     * 取消数据订阅
     * @param svcTypes 服务类型
     */
    public static void cancelSubscribe(int... svcTypes) {
        try {
            SvcRequest.SvcCancelSubscribeReq req = new SvcRequest.SvcCancelSubscribeReq(svcTypes);
            IProtoMgr.instance().getSvc().sendRequest(req);
        } catch (Exception e) {
            MLog.error("SvcUtils", "CancelSubscribe error", e);
        }
    }

    public static int sendData(byte[] data, int svcType, long target) {
        try {
            SvcRequest.SvcDataReq req = new SvcRequest.SvcDataReq(svcType, target, data);
            // Returns the SDK's result for the send; -1 is returned after an exception is caught.
            return IProtoMgr.instance().getSvc().sendRequest(req);
        } catch (Exception e) {
            MLog.error("SvcUtils", "SendData error", e);
        }
        return -1;
    }
}
