package com.duowan.minivideo.replacement;

import com.duowan.minivideo.upload.reqresp.nano.SvUpload;
import com.garvato.core.ent.protos.PMobcli;
import com.yy.ankaio.mobsrvpb.cast.nano.Videocheck;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Channel routes of publishing (nano SvUpload, max 1899, on the MobileSvcType appId): the
 * storage file names and tokens for a video (1899/1: cover first, then the video), the video's
 * metadata once both files are stored (1899/3: the video joins the feed), the publish report
 * (1899/5), and the status query (1314/1, answered as 3110/2). After a publish the video's status
 * (3110/122, TinyVideoStatusNotify) and its snapshot (1898/1, Videocheck) are pushed on the
 * ServerConfig appId, as after a review.
 */
final class PublishRoutes {

    static final String BUCKET = "godmusic";
    // ServerConfig's appIds: release, and debug (also dev unless changed); the pushes go on
    // those the connection subscribed
    static final int[] SERVER_CONFIG_APP_IDS = {10600, 60259};
    // TinyVideoStatusNotify status as ExposeServiceImpl reads it: 0, 2, 5 under review; 1, 3, 7, 8
    // refused; 4, 6 passed
    static final int STATUS_CHECKING = 0;
    static final int STATUS_PASSED = 4;
    static final int CODE_OK = 0;
    static final int CODE_NOT_SIGNED_IN = 1;
    static final int CODE_NO_FILE = 2;

    private PublishRoutes() {
    }

    static void register(ReplacementServer server) {
        server.svc(1899, 1, UPLOAD_TOKEN);
        server.svc(1899, 3, UPLOAD_VIDEO);
        server.svc(1899, 5, PUBLISH_REPORT);
        server.svc(1314, 1, QUERY_STATUS);
    }

    /**
     * A reply of another max/min than the request's + 1, with the request's AppData.
     */
    static void reply(ReplacementServer.SvcCall call, int max, int min, Object body) throws IOException {
        PMobcli.MobPacket packet = ChannelSession.packet(max, min, body);
        packet.header.putAppData(call.request.header.getAppData());
        call.session.sendSvc(call.appId, packet);
    }

    /**
     * A broadcast on each ServerConfig appId the connection subscribed.
     */
    static void push(ReplacementServer.SvcCall call, int max, int min, Object body) throws IOException {
        for (int appId : SERVER_CONFIG_APP_IDS) {
            if (call.session.subscribed.contains(appId)) {
                call.session.push(appId, max, min, body);
            }
        }
    }

    static SvUpload.PGetBs2FileNameAndTokenResp.Item item(String fileName) {
        SvUpload.PGetBs2FileNameAndTokenResp.Item item = new SvUpload.PGetBs2FileNameAndTokenResp.Item();
        item.fileName = fileName;
        item.token = UUID.randomUUID().toString();
        return item;
    }

    /**
     * videoid: two new names in the bucket, the cover's and the video's, for the signed-in user.
     */
    static final ReplacementServer.SvcRoute UPLOAD_TOKEN = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            Wire.nano(call, new SvUpload.PGetBs2FileNameAndTokenReq());
            SvUpload.PGetBs2FileNameAndTokenResp resp = new SvUpload.PGetBs2FileNameAndTokenResp();
            if (call.uid() == 0) {
                resp.code = CODE_NOT_SIGNED_IN;
                resp.message = "请先登录";
                return resp;
            }
            String name = "sv-" + call.uid() + "-" + call.data().nextId();
            resp.code = CODE_OK;
            resp.item = new SvUpload.PGetBs2FileNameAndTokenResp.Item[]{item(name + "-cover.jpg"), item(name + ".mp4")};
            return resp;
        }
    };

    /**
     * The URL of a file the storage stand-in keeps (.../bs2/bucket/name), null for none.
     */
    static String stored(ReplacementServer server, String url) throws Exception {
        int at = url == null ? -1 : url.indexOf("/bs2/");
        if (at < 0) {
            return null;
        }
        String key = URLDecoder.decode(url.substring(at + 1), "UTF-8");
        return server.data.files.containsKey(key) ? server.url("/" + key) : null;
    }

    /**
     * The first topic the description names as #name#, 0 for none.
     */
    static long topicOf(ServerData data, String desc) {
        synchronized (data) {
            for (ServerData.Topic t : data.topics) {
                if (desc.contains("#" + t.name + "#")) {
                    return t.id;
                }
            }
        }
        return 0;
    }

    /**
     * The music of uploadExtendInfo's songID when it is one kept, 0 otherwise.
     */
    static long musicOf(ServerData data, String uploadExtendInfo) {
        long id = HttpRoutes.num(HttpRoutes.json(uploadExtendInfo), "songID", 0);
        return data.music(id) != null ? id : 0;
    }

    /**
     * PUploadVideoReq {video, locationInfo, mobileInfo}: with the video file stored, a new video of
     * the signed-in user in the feed. Answered with code, message, resid, uploadedStatus; then the
     * status and the snapshot are pushed.
     */
    static final ReplacementServer.SvcRoute UPLOAD_VIDEO = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            SvUpload.PUploadVideoReq req = Wire.nano(call, new SvUpload.PUploadVideoReq());
            SvUpload.PUploadVideoResp resp = new SvUpload.PUploadVideoResp();
            SvUpload.Video in = req.video;
            String file = in == null ? null : stored(call.server, in.resurl);
            if (call.uid() == 0) {
                resp.code = CODE_NOT_SIGNED_IN;
                resp.message = "请先登录";
                return resp;
            }
            if (file == null) {
                resp.code = CODE_NO_FILE;
                resp.message = "视频文件未上传";
                return resp;
            }
            ServerData data = call.data();
            ServerData.Video v = new ServerData.Video();
            v.uid = call.uid();
            v.title = Wire.text(in.resdesc);
            v.video = file;
            v.cover = stored(call.server, in.snapshoturl);
            String[] dpi = Wire.text(in.dpi).split("\\*");
            if (dpi.length == 2 && dpi[0].matches("[0-9]+") && dpi[1].matches("[0-9]+")) {
                v.width = Integer.parseInt(dpi[0]);
                v.height = Integer.parseInt(dpi[1]);
            }
            v.duration = in.duration;
            v.topicId = topicOf(data, v.title);
            v.musicId = musicOf(data, in.uploadExtendInfo);
            data.addVideo(v);
            ReplacementServer.log("published video " + v.id + " of " + v.uid);

            resp.code = CODE_OK;
            resp.message = "";
            resp.resid = v.id;
            resp.uploadedStatus = STATUS_PASSED;
            reply(call, SvUpload.PUploadVideoResp.max, SvUpload.PUploadVideoResp.min, resp);

            Pack status = new Pack().push(Wire.text(in.videoid)).push(Wire.u64(v.id)).push(Wire.u32(STATUS_PASSED));
            push(call, 3110, 122, Wire.emptyMap(status).toBytes());
            Videocheck.PDynamicSnapshotUrlUnicast snapshot = new Videocheck.PDynamicSnapshotUrlUnicast();
            snapshot.uid = v.uid;
            snapshot.resid = v.id;
            snapshot.dynamicSnapshotUrl = Wire.media(call.server, v.cover);
            push(call, Videocheck.PDynamicSnapshotUrlUnicast.max, Videocheck.PDynamicSnapshotUrlUnicast.min, snapshot);
            return null;
        }
    };

    /**
     * PPublishReportReq {videoid, mobileInfo}: counted; the app reads the reply as the same
     * message, so it is echoed.
     */
    static final ReplacementServer.SvcRoute PUBLISH_REPORT = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            SvUpload.PPublishReportReq req = Wire.nano(call, new SvUpload.PPublishReportReq());
            call.data().count("publish.report");
            return req;
        }
    };

    /**
     * QueryStatusByResIdsReq: resIds, extendInfo. Answered as QueryStatusByResIdsRsp (3110/2):
     * result, resId -> status of the videos kept (passed when on line), extendInfo.
     */
    static final ReplacementServer.SvcRoute QUERY_STATUS = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            List<Uint64> resIds = Wire.popUint64s(Wire.body(call));
            Map<Uint64, Uint32> status = new HashMap<>();
            for (Uint64 resId : resIds) {
                ServerData.Video v = call.data().video(resId.longValue());
                if (v != null) {
                    status.put(resId, Wire.u32(v.online ? STATUS_PASSED : STATUS_CHECKING));
                }
            }
            Pack out = new Pack().push(Wire.u32(CODE_OK));
            MarshalContainer.marshalMapUint64Uint32(out, status);
            reply(call, 3110, 2, Wire.emptyMap(out).toBytes());
            return null;
        }
    };
}
