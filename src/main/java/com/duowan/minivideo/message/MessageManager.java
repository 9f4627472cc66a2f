/*
 * Adapts MsgRepository to a different callback shape. Each request is forwarded unchanged and each
 * reply is relayed to a MessageListCallback, so callers get the repository's threading and error
 * codes.
 */
package com.duowan.minivideo.message;

import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

/**
 * Message-center list requests that also carry the id of the newest message already shown
 * (MsgCenter.GetMsgListReq), sent by MsgRepository. Callbacks run on the main thread.
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public interface MessageListCallback {
        void onSuccess(MsgCenter.MsgBean[] msgBeans);

        void onError(int status, String e);
    }

    /**
     * callback is invoked without a null check, so it must be non-null. A failure arrives as
     * onError with the repository's code, which is -1 for a missing response or a transport error.
     */
    public void getMessageList(int msgType, int offset, int count, long lastTime, boolean markRead, String lastMsgId,
                               final MessageListCallback callback) {
        MsgRepository.getInstance().queryMessages(msgType, offset, count, lastTime, markRead, lastMsgId,
                new MsgRepository.Callback() {
                    @Override
                    public void onSuccess(MsgCenter.MsgBean[] msgBeans) {
                        callback.onSuccess(msgBeans);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onError(code, msg);
                    }
                });
    }
}
