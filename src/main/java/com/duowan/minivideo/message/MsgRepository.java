/*
 * Wraps one protocol request per call. queryMessages fills a GetMsgListReq, sends it through a
 * shared ProtocolRequester on the io scheduler, and delivers exactly one callback on the main
 * thread. A response code of 0 is success; any other code, a null response or a transport error
 * becomes onFail.
 */
package com.duowan.minivideo.message;

import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.yyprotocol.MobileSvcType;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages of the signed-in user's message-center messages of one type, over the protocol channel
 * (MsgCenter.GetMsgListReq). Callbacks run on the main thread.
 */
public class MsgRepository {
    private static final String TAG = "MsgRepository";

    private static final MsgRepository INSTANCE = new MsgRepository();

    /**
     * One requester serves every query, and all callers share it through the singleton.
     */
    private final ProtocolRequester requester = new ProtocolRequester(MobileSvcType.INSTANCE);

    public static MsgRepository getInstance() {
        return INSTANCE;
    }

    public interface Callback {
        void onSuccess(MsgCenter.MsgBean[] msgBeans);

        void onFail(int code, String msg);
    }

    /**
     * Asks for count messages of msgType older than lastTime (0 for the newest), offset being how
     * many were already shown; markRead marks the returned messages read on the server.
     */
    public void queryMessages(int msgType, int offset, int count, long lastTime, boolean markRead, final Callback callback) {
        queryMessages(msgType, offset, count, lastTime, markRead, "", callback);
    }

    /**
     * The same, also naming the newest message already shown (lastMsgId, "" for none).
     */
    public void queryMessages(int msgType, int offset, int count, long lastTime, boolean markRead, String lastMsgId,
                              final Callback callback) {
        MsgCenter.GetMsgListReq req = new MsgCenter.GetMsgListReq();
        req.msgType = msgType;
        req.offset = offset;
        req.count = count;
        req.lastTime = lastTime;
        req.markRead = markRead;
        // Keeps the request field non-null: a null lastMsgId is sent as the empty string, the same
        // value the shorter overload passes.
        req.lastMsgId = lastMsgId == null ? "" : lastMsgId;
        requester.request(MsgCenter.GetMsgListResp.class, req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp == null) {
                        MLog.error(TAG, "queryMessages fail, resp = NULL");
                        // No server code is available here, so -1 marks a missing response;
                        // transport errors below use -1 as well.
                        callback.onFail(-1, "");
                    } else if (resp.code == 0) {
                        // msgBeans is passed on as received and may be null or empty; the callers
                        // treat both as the end of the list.
                        callback.onSuccess(resp.msgBeans);
                    } else {
                        MLog.error(TAG, "queryMessages fail, code=" + resp.code + " msg=" + resp.message);
                        callback.onFail(resp.code, resp.message);
                    }
                }, e -> {
                    MLog.error(TAG, "queryMessages error:" + e.getMessage());
                    callback.onFail(-1, e.getMessage());
                });
    }
}
