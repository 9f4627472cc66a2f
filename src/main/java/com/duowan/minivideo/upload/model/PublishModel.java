/*
 * Sends the upload-related protocol requests and turns their results into listener callbacks.
 * requestClient carries request and response calls for upload tokens, video info, status queries
 * and publish reports, while pushClient subscribes to video status broadcasts. Every call keeps
 * its RxJava Disposable in subscriptions, and callbacks can keep arriving until disposeAll
 * disposes and clears them. Results reach listeners on the Android main thread, except in
 * queryVideoInfo, which sets no observeOn.
 */
package com.duowan.minivideo.upload.model;

import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.minivideo.protocol.ServerConfig;
import com.duowan.minivideo.upload.bean.FileToken;
import com.duowan.minivideo.upload.protocol.UploadStatusProtocol.TinyVideoStatusNotify;
import com.duowan.minivideo.upload.protocol.UploadStatusProtocol.QueryStatusByResIdsReq;
import com.duowan.minivideo.upload.protocol.UploadStatusProtocol.QueryStatusByResIdsRsp;
import com.duowan.minivideo.upload.reqresp.nano.SvUpload;
import com.duowan.yyprotocol.MobileSvcType;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class PublishModel {

    /**
     * These keys match the names UploadService puts in its finish status bundle: cover URL, video
     * URL and upload time in milliseconds.
     */
    public static final String KEY_COVER_URL = "key_cover_url";
    public static final String KEY_VIDEO_URL = "key_video_url";
    public static final String KEY_BS2_UPLOAD = "key_bs2_upload";

    private ProtocolRequester requestClient = new ProtocolRequester(MobileSvcType.INSTANCE);
    /**
     * A second requester built on ServerConfig, used here only for the status broadcast.
     */
    private ProtocolRequester pushClient = new ProtocolRequester(ServerConfig.INSTANCE);
    /**
     * Grows by one entry for each request or broadcast subscription and is emptied only by
     * disposeAll.
     */
    private List<Disposable> subscriptions = new ArrayList<>();

    /**
     * Disposing stops any callbacks still pending; null entries are skipped, and clearing means a
     * second call finds nothing left to dispose.
     */
    public void disposeAll() {
        if (!FP.empty(subscriptions)) {
            for (Disposable disposable : subscriptions) {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
            subscriptions.clear();
        }
    }

    /**
     * Reports through tokenListener with local error codes: -2 when the response is null, -3 when
     * code is 0 but no items came back, and -4 when the request itself fails; a non-zero server
     * code is passed on with its message.
     */
    public void requestUploadToken(String videoid, final TokenListener tokenListener) {
        MLog.debug("PublishModel", "getFilenameAndToken localVideoId:" + videoid);
        SvUpload.PGetBs2FileNameAndTokenReq req = new SvUpload.PGetBs2FileNameAndTokenReq();
        req.videoid = videoid;
        // observeOn moves every callback below onto the Android main thread.
        Disposable disposable = requestClient.request(SvUpload.PGetBs2FileNameAndTokenResp.class,
                req)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        resp -> {
                            MLog.debug("PublishModel", "get token resp:" + resp);
                            if (resp == null) {
                                if (tokenListener != null) {
                                    tokenListener.onError(-2, "Service Error");
                                }
                            } else {
                                if (resp.code == 0) {
                                    if (FP.empty(resp.item)) {
                                        MLog.error("PublishModel", "get token fail,resp:" + resp);
                                        if (tokenListener != null) {
                                            tokenListener.onError(-3, "Service Data Error");
                                        }
                                    } else {
                                        // Each item becomes a FileToken at the same index, copying
                                        // only the token and the file name.
                                        FileToken[] tokens = new FileToken[resp.item.length];
                                        for (int i = 0; i < resp.item.length; i++) {
                                            SvUpload.PGetBs2FileNameAndTokenResp.Item item = resp.item[i];
                                            FileToken token = new FileToken();
                                            token.setToken(item.token);
                                            token.setFileName(item.fileName);
                                            tokens[i] = token;
                                        }
                                        if (tokenListener != null) {
                                            tokenListener.onTokens(tokens);
                                        }
                                    }
                                } else {
                                    if (tokenListener != null) {
                                        tokenListener.onError(resp.code, resp.message);
                                    }
                                }
                            }
                        }, e -> {
                            MLog.error("PublishModel", "get token fail,request error:" + e.getMessage());
                            e.printStackTrace();
                            if (tokenListener != null) {
                                tokenListener.onError(-4, "Service Error");
                            }
                        });
        // Stored so disposeAll can drop the callback before the response arrives.
        subscriptions.add(disposable);
    }

    public void observeTinyVideoStatus(final TinyVideoStatusListener tinyVideoStatusListener) {

        // Stays subscribed for every notification until disposed; after onError RxJava ends the
        // subscription, so status updates stop until this method is called again.
        Disposable disposable = pushClient.registerBroadcast(TinyVideoStatusNotify.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        notify -> {
                            MLog.info("PublishModel", "pTinyVideoStatusNotify:" + notify);
                            if (tinyVideoStatusListener != null) {
                                tinyVideoStatusListener.onStatus(notify);
                            }
                        }, e -> {
                            MLog.error("PublishModel", "PTinyVideoStatusNotify error", e);
                            if (tinyVideoStatusListener != null) {
                                tinyVideoStatusListener.onError(e.getMessage());
                            }
                        });
        subscriptions.add(disposable);
    }

    /**
     * Sends the video, location and device info in one request; the response object goes to the
     * listener as it arrives, with no look at its result code here.
     */
    public void uploadVideoInfo(SvUpload.Video video, SvUpload.LocationInfo local, SvUpload.MobileInfo mobileInfo, final UploadVideoListener listener) {
        MLog.debug("PublishModel", "uploadVideoInfo " + video + " local:" + local + " mobileInfo:" + mobileInfo);
        SvUpload.PUploadVideoReq uploadVideoReq = new SvUpload.PUploadVideoReq();
        uploadVideoReq.video = video;
        uploadVideoReq.locationInfo = local;
        uploadVideoReq.mobileInfo = mobileInfo;
        Disposable disposable = requestClient.request(SvUpload.PUploadVideoResp.class, uploadVideoReq)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        uploadVidResp -> {
                            MLog.info("PublishModel", "videoinfo upload success:" + uploadVidResp);
                            if (listener != null) {
                                listener.onResult(uploadVidResp);
                            }
                        }, e -> {
                            MLog.error("PublishModel", "videoInfo upload fail:" + e.getMessage());
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError(e.getMessage());
                            }
                        });
        subscriptions.add(disposable);
    }

    /**
     * When FP.empty reports the list empty, the method returns at once without calling either
     * listener method or adding a subscription.
     */
    public void queryVideoInfo(List<Uint64> resIds, final VideoInfoListener listener) {
        if (FP.empty(resIds)) {
            MLog.error("PublishModel", "queryVideoInfo error,resIds is empty");
            return;
        }
        QueryStatusByResIdsReq req = new QueryStatusByResIdsReq();
        req.resIds.addAll(resIds);
        // Without observeOn, the listener runs on whatever thread the requester delivers on, so
        // any UI work in it has to be posted to the main thread.
        Disposable disposable = requestClient.request(QueryStatusByResIdsRsp.class, req)
                .subscribe(queryStatusByResIdsRsp -> {
                    MLog.info("PublishModel", "queryVideoInfo:" + queryStatusByResIdsRsp.result);
                    if (listener != null) {
                        listener.onResult(queryStatusByResIdsRsp);
                    }
                }, throwable -> {
                    MLog.info("PublishModel", "queryVideoInfo:" + throwable.getMessage());
                    if (listener != null) {
                        listener.onError(throwable.getMessage());
                    }
                });
        subscriptions.add(disposable);
    }

    /**
     * The response is only logged; there is no listener, so callers learn nothing of success or
     * failure.
     */
    public void reportPublishInfo(String videoid, SvUpload.MobileInfo mobileInfo) {
        MLog.debug("PublishModel", "reportPublishInfo videoid：" + videoid + " mobileInfo:"+mobileInfo);
        SvUpload.PPublishReportReq req = new SvUpload.PPublishReportReq();
        req.videoid = videoid;
        req.mobileInfo = mobileInfo;
        Disposable disposable = requestClient.request(SvUpload.PPublishReportReq.class, req)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        respOpt -> MLog.info("PublishModel", "reportPublishInfo rsp:" + respOpt),
                        throwable -> {
                            MLog.error("PublishModel", "reportPublishInfo error:" + throwable.getMessage());
                            throwable.printStackTrace();
                        });
        subscriptions.add(disposable);
    }


    /**
     * Receives every status broadcast from observeTinyVideoStatus, or the message of the error
     * that ended it.
     */
    public interface TinyVideoStatusListener {
        void onStatus(TinyVideoStatusNotify statusNotify);

        void onError(String message);
    }

    /**
     * Receives the status query result or the request error message from queryVideoInfo, possibly
     * off the main thread.
     */
    public interface VideoInfoListener {
        void onResult(QueryStatusByResIdsRsp queryStatusByResIdsRsp);

        void onError(String message);
    }

    /**
     * Receives the raw upload response or the request error message from uploadVideoInfo.
     */
    public interface UploadVideoListener {
        void onResult(SvUpload.PUploadVideoResp uploadVidResp);

        void onError(String message);
    }

    /**
     * onTokens gets one FileToken per response item; onError gets either a server code and message
     * or one of the local negative codes from requestUploadToken.
     */
    public interface TokenListener {
        void onTokens(FileToken[] tokens);

        void onError(int code, String message);
    }
}
