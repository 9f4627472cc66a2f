/*
 * Listens for PDynamicSnapshotUrlUnicast broadcasts from the protocol client and hands each one to
 * the caller's VideoCheckListener on the Android main thread. subscribeVideoCheck stores the
 * resulting Disposable, and unsubscribe disposes it.
 */
package com.duowan.minivideo.main.personal;

import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.minivideo.protocol.ServerConfig;
import com.yy.ankaio.mobsrvpb.cast.nano.Videocheck;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 处理视频审核中的订阅事件
 */
public class VideoCheckNotifier {
    private static final String TAG = VideoCheckNotifier.class.getSimpleName();

    private ProtocolRequester client = new ProtocolRequester(ServerConfig.INSTANCE);

    private Disposable subscription;

    /**
     * 订阅审核视频相关事件，用于业务方更新UI
     */
    public void subscribeVideoCheck(final VideoCheckListener listener) {
        // The field keeps the Disposable from the latest call, and unsubscribe disposes that one.
        subscription = client.registerBroadcast(Videocheck.PDynamicSnapshotUrlUnicast.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkInfo -> {
                    MLog.info(TAG, "VideoCheckNotify:" + checkInfo);
                    // A null listener is allowed; broadcasts and errors are then only logged.
                    if (listener != null){
                        listener.onVideoCheckNotify(checkInfo);
                    }
                }, e -> {
                    // An error ends the stream, so no more notifications arrive until
                    // subscribeVideoCheck is called again.
                    MLog.error(TAG, "VideoCheckNotify error", e);
                    if (listener != null){
                        listener.onError(e.getMessage());
                    }
                });
    }

    /**
     * 取消订阅
     */
    public void unsubscribe(){
        // Does nothing when there is no subscription or it is already disposed; after disposing,
        // the field is set to null.
        if (subscription != null && !subscription.isDisposed()){
            subscription.dispose();
            subscription = null;
        }
    }

    /**
     * 用于返回视频审核中的实时变化
     */
    public interface VideoCheckListener {
        void onVideoCheckNotify(Videocheck.PDynamicSnapshotUrlUnicast checkInfo);

        void onError(String error);
    }
}
