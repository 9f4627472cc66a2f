package com.duowan.minivideo.message;

import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.yyprotocol.MobileSvcType;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Message-center list requests that also carry the id of the newest message already shown
 * (MsgCenter.GetMsgListReq). Callbacks run on the main thread.
 */
public class MessageManager {
    private static final String TAG = "MessageManager";

    private static final MessageManager INSTANCE = new MessageManager();

    private final ProtocolRequester requester = new ProtocolRequester(MobileSvcType.INSTANCE);

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public interface MessageListCallback {
        void onSuccess(MsgCenter.MsgBean[] msgBeans);

        void onError(int status, String e);
    }

    public void getMessageList(int msgType, int offset, int count, long lastTime, boolean markRead, String lastMsgId,
                               final MessageListCallback callback) {
        MsgCenter.GetMsgListReq req = new MsgCenter.GetMsgListReq();
        req.msgType = msgType;
        req.offset = offset;
        req.count = count;
        req.lastTime = lastTime;
        req.markRead = markRead;
        req.lastMsgId = lastMsgId == null ? "" : lastMsgId;
        requester.request(MsgCenter.GetMsgListResp.class, req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp == null) {
                        MLog.error(TAG, "getMessageList fail, resp = NULL");
                        callback.onError(-1, "");
                    } else if (resp.code == 0) {
                        callback.onSuccess(resp.msgBeans);
                    } else {
                        MLog.error(TAG, "getMessageList fail, code=" + resp.code + " msg=" + resp.message);
                        callback.onError(resp.code, resp.message);
                    }
                }, e -> {
                    MLog.error(TAG, "getMessageList error:" + e.getMessage());
                    callback.onError(-1, e.getMessage());
                });
    }
}
