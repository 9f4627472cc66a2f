/*
 * Fetches a user's video count and one page of the user's video details from the video-info
 * service, and publishes the results as events on the app EventBus rather than returning them.
 * Each public method builds a protobuf request, tags the call with a fresh random UUID and returns
 * that id at once. The response is handled later on the Android main thread. The id is copied into
 * the header of a placeholder EntRequest that travels inside the posted state object, so a
 * listener can tell which call an event answers. buildVideoListRsp and toDetailMarshall turn the
 * protobuf video records into ShenquDetailMarshall objects for the detail event.
 */
package com.duowan.minivideo.shenqu;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.baseapi.shenqu.ShenquKeys;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.minivideo.shenqu.model.ShenquDetailState;
import com.duowan.minivideo.shenqu.model.ShenquEmptyState;
import com.duowan.minivideo.shenqu.model.ShenquIndexState;
import com.duowan.yyprotocol.MobileSvcType;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.sv.videoinfo.bean.proto.nano.Videoinfo;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.ent.transport.EntRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ShenquCoreImplUtils {

    /**
     * Returns null without sending anything when uid is zero or negative. Otherwise it returns the
     * new request id before any response arrives. A failed call is only logged, so no
     * ShenquIndexState is posted for it.
     */
    public static String getPersonalVideoInfo(long uid) {
        String requestId = null;
        if (uid <= 0L) {
            return requestId;
        }
        final Videoinfo.GetVideoCountByUidReq msg = new Videoinfo.GetVideoCountByUidReq();
        msg.uid = uid;
        requestId = UUID.randomUUID().toString();
        // A final copy is needed because requestId is reassigned above, so the anonymous consumer
        // cannot capture it.
        final String requestId1 = requestId;
        // The request runs on the io scheduler and results are observed on the main thread, so the
        // EventBus post happens on the UI thread.
        new ProtocolRequester(MobileSvcType.INSTANCE).request(Videoinfo.GetVideoCountByUidResp.class, msg)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Videoinfo.GetVideoCountByUidResp>() {
                    @Override
                    public void accept(Videoinfo.GetVideoCountByUidResp resp) throws Exception {
                        // A null response posts nothing.
                        if (resp != null) {
                            PMobcli.MobPacket packet = new PMobcli.MobPacket();
                            RetryPolicy retryPolicy = new RetryPolicy();
                            packet.header.setRequestId(requestId1);
                            // The EntRequest only carries a packet whose header holds this call's
                            // id. Nothing sends it in this method; it serves as the correlation
                            // handle inside the posted state.
                            EntRequest request = new EntRequest(null, packet, retryPolicy, null);
                            EventBus.getDefault().post(new ShenquIndexState(resp.code, uid, resp.videoCount, request));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error("ShenquCoreImplUtils", "GetPersonalVideoInfo failed!!!!");
                    }
                });
        return requestId;
    }


    /**
     * 获取用户上传视频的详情
     */
    public static String getVideoInfoByUid(final long uid, int pageNum, int pageSize, final List<Uint64> videoIds) {
        // Only negative uids are rejected, so uid 0 still gets a request, unlike in
        // getPersonalVideoInfo.
        if (uid < 0) {
            return null;
        }
        String requestId = null;
        final Videoinfo.GetVideoinfoByUidReq req = new Videoinfo.GetVideoinfoByUidReq();
        req.uid = uid;
        req.isOnline = true; //是否只查询上线视频
        // pageNum is 1-based: page 3 with pageSize 20 gives offset 40 and count 20, and page 1
        // gives offset 0.
        req.offset = (pageNum - 1) * pageSize;
        req.count = pageSize;


        requestId = UUID.randomUUID().toString();
        final String requestId1 = requestId;
        new ProtocolRequester(MobileSvcType.INSTANCE).request(Videoinfo.GetVideoinfoByUidResp.class, req)
                .timeout(5000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Videoinfo.GetVideoinfoByUidResp>() {
                    @Override
                    public void accept(Videoinfo.GetVideoinfoByUidResp resp) throws Exception {
                        // A response without a video list posts nothing at all, neither a detail
                        // state nor an empty state.
                        if (resp.videoInfos != null) {
                            PMobcli.MobPacket packet = new PMobcli.MobPacket();
                            RetryPolicy retryPolicy = new RetryPolicy();
                            packet.header.setRequestId(requestId1);
                            EntRequest request = new EntRequest(null, packet, retryPolicy, null);
                            // content receives every converted video, and videoWaitForPublish
                            // receives the subset chosen in buildVideoListRsp.
                            ShenquProtocol.PQueryUserVideoListV2Rsp v2Rsp = buildVideoListRsp(resp, uid);
                            if (v2Rsp != null) {
                                EventBus.getDefault().post(new ShenquDetailState(resp.code, uid, v2Rsp.content, v2Rsp.videoWaitForPublish, false, request));
                            }
                        }
                    }
                },  new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every failure, including the timeout, posts ShenquEmptyState before it
                        // is logged.
                        EventBus.getDefault().post(new ShenquEmptyState());
                        MLog.error("ShenquCoreImplUtils", "reqGetVideoinfoByUidV3Req failed!!!!");
                    }
                });
        return requestId;
    }

    /**
     * Copies code and uid into a fresh response and fills its two lists from resp.videoInfos.
     * Records that toDetailMarshall returns null for, meaning null entries, are skipped. Returns
     * null only when resp is null.
     */
    private static ShenquProtocol.PQueryUserVideoListV2Rsp buildVideoListRsp(Videoinfo.GetVideoinfoByUidResp resp, long uid) {
        if (resp != null) {
            ShenquProtocol.PQueryUserVideoListV2Rsp v2Rsp = new ShenquProtocol.PQueryUserVideoListV2Rsp();
            v2Rsp.result = Uint32.toUInt(resp.code);
            v2Rsp.uid = Uint32.toUInt(uid);
            v2Rsp.content.clear();
            v2Rsp.videoWaitForPublish.clear();

            for (Videoinfo.VideoInfo info : resp.videoInfos) {
                ShenquDetailMarshall detailMarshall = toDetailMarshall(info);
                if (detailMarshall != null) {
                    // An offline video whose pendingStatus is not 1, 3 or 8 also goes into
                    // videoWaitForPublish. For example, an offline video with pendingStatus 2
                    // appears in both lists, while one with pendingStatus 3 appears only in
                    // content.
                    if(!info.online && info.pendingStatus != 1 && info.pendingStatus != 3 && info.pendingStatus != 8) {
                        v2Rsp.videoWaitForPublish.add(detailMarshall);
                    }

                    v2Rsp.content.add(detailMarshall);
                }
            }
            return v2Rsp;

        }
        return null;
    }

    /**
     * Maps one protobuf record to a ShenquDetailMarshall and returns null for a null record.
     * resname is always empty and margin always 0. songname and videoUrl keep their defaults when
     * musicInfo is null.
     */
    private static ShenquDetailMarshall toDetailMarshall(Videoinfo.VideoInfo info) {
        if (info != null) {
            ShenquDetailMarshall m = new ShenquDetailMarshall();
            m.resId = Int64.toUInt(info.resid);
            m.ownerId = Uint32.toUInt(info.uid);
            m.resname = "";
            m.ownername = info.user.nickName;
            m.resdesc = info.resDesc;
            m.resurl = info.resUrl;
            m.highUrl = info.resUrlH265;
            if (info.musicInfo != null) {
                m.songname = info.musicInfo.songName;
                m.videoUrl = info.musicInfo.playUrl;
            }
            m.snapshoturl = info.snapshotUrl;
            m.duration = Uint32.toUInt(info.duration);
            m.margin = new Uint32(0);
            // The add time and the counts below are stored as decimal strings; for example, a
            // watchCount of 1500 becomes "1500".
            m.time = String.valueOf(info.addTime);
            m.extend = new HashMap<>();
            m.extend.put(ShenquKeys.ExtendKeys.WATCH_COUNT, String.valueOf(info.watchCount));
            m.extend.put(ShenquKeys.ExtendKeys.LIKE_COUNT, String.valueOf(info.likeCount));
            m.extend.put(ShenquKeys.ExtendKeys.SHARE_COUNT, String.valueOf(info.shareCount));
            m.extend.put(ShenquKeys.ExtendKeys.KEY_1228, info.dynamicSnapshotUrl);
            // Tags are copied into a plain list and serialized with Gson only when at least one
            // exists, so a video without tags has no KEY_1227 entry.
            // ShenquTagInfoUtils.parseTagInfoList turns JSON of this shape back into a list.
            if(info.tagInfoList != null) {
                List<Videoinfo.TagInfo> tagInfo = new ArrayList<>();
                for(Videoinfo.TagInfo item: info.tagInfoList){
                    tagInfo.add(item);
                }
                if(tagInfo.size()>0){
                    String tagInfoStr = new Gson().toJson(tagInfo,new TypeToken<List<Videoinfo.TagInfo>>(){}.getType());
                    m.extend.put(ShenquKeys.ExtendKeys.KEY_1227, tagInfoStr);
                }
            }
            // The raw dpi value is stored under HEIGHT_RATIO without any parsing.
            m.extend.put(ShenquKeys.ExtendKeys.HEIGHT_RATIO, info.dpi);
            m.isWaitPublish = !info.online;//未上线视频
            m.userLogoUrl = info.user.avatarUrl;
            return m;
        }
        return null;
    }
}
