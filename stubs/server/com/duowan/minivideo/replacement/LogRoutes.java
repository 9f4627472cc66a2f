/*
 * Stands in for the server side of log collection, keeping all state in the shared ServerData
 * under its lock. Collects live in logCollects and are found by sessionid, and the app's answers
 * on 148 update a collect's logUrl and status. The storage route only accepts calls whose
 * Authorization header is a token that TOKEN has added to storageTokens. An upload must go in
 * order: a POST ?uploads opens a marker entry under bs2-parts, then parts are stored by number.
 * The commit joins parts 0 to partcount-1, removing each, and fails with 400 if one is missing.
 */
package com.duowan.minivideo.replacement;

import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The log upload the server asks for (LogUploadCoreImpl and upload/log): the collect-log command
 * on the channel (3110/145, see collectLog), the app's requests of service 3110 (146 the collects
 * still to do, 148 an upload's result, 150 a command taken), the storage token (uploadTokenUrl)
 * and the storage requests UploadBS2Request makes to the bucket's hosts, which it names in its
 * Host header: GET ?fileinformationv2, POST ?uploads, the chunks (PUT ?partnumber=&uploadid=) and
 * the commit (POST ?uploadid=, {"partcount"}), answered with the file's SHA-1 as ETag. The file is
 * kept under files as bs2/bucket/name, where the BS2 route serves it.
 */
public final class LogRoutes {

    static final int SERVICE = 3110;
    // the MobileSvcType appIds (dev, product, debug)
    static final int[] MOBILE_APP_IDS = {60005, 15013, 60035};
    static final String BUCKET = "logupload";
    static final int CHUNK = 262144;
    static final String PARTS = "bs2-parts/";

    private LogRoutes() {
    }

    static void register(ReplacementServer server) {
        server.svc(SERVICE, 146, COLLECT_STATUS);
        server.svc(SERVICE, 148, COLLECT_UPLOAD);
        server.svc(SERVICE, 150, COLLECT_TAKEN);
        server.http("/common/token/", TOKEN);
        for (String host : new String[]{"bs2dl", "bs2ul", "bs2"}) {
            server.http("//" + BUCKET + "." + host + ".example", STORAGE);
        }
    }

    /**
     * The collect-log command to the user's app: the logs of the hours from start to end
     * ("yyyy-MM-dd HH:mm"). The collect it returns records what the app answers.
     */
    public static ServerData.LogCollect collectLog(ReplacementServer server, long uid, String start, String end)
            throws IOException {
        ServerData.LogCollect collect = new ServerData.LogCollect();
        collect.sessionid = String.valueOf(server.data.nextId());
        collect.uid = uid;
        collect.start = start;
        collect.end = end;
        synchronized (server.data) {
            server.data.logCollects.add(collect);
        }
        byte[] command = Wire.map(new Pack(), asked(collect)).toBytes();
        for (ChannelSession session : server.sessions()) {
            for (int appId : MOBILE_APP_IDS) {
                if (session.uid == uid && session.subscribed.contains(appId)) {
                    session.push(appId, SERVICE, 145, command);
                }
            }
        }
        return collect;
    }

    static Map<String, String> asked(ServerData.LogCollect collect) {
        Map<String, String> asked = new HashMap<>();
        asked.put("sessionid", collect.sessionid);
        asked.put("start", collect.start);
        asked.put("end", collect.end);
        return asked;
    }

    static ServerData.LogCollect collect(ServerData data, String sessionid) {
        synchronized (data) {
            for (ServerData.LogCollect c : data.logCollects) {
                if (c.sessionid.equals(sessionid)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * CollectNotifyReq: extendInfo. Answered: result, the signed-in user's collects not yet
     * uploaded (sessionid, start, end), extendInfo.
     */
    static final ReplacementServer.SvcRoute COLLECT_STATUS = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            List<Map<String, String>> open = new ArrayList<>();
            synchronized (call.data()) {
                for (ServerData.LogCollect c : call.data().logCollects) {
                    if (c.uid == call.uid() && call.uid() != 0 && !"0".equals(c.status)) {
                        open.add(asked(c));
                    }
                }
            }
            Pack out = new Pack().push(Wire.u32(0));
            MarshalContainer.marshalColMapStringString(out, open);
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * CollectUploadReq: resId, logUrl, extendInfo {sessionid, status}: kept with the collect.
     * Answered: result (1 for an unknown session), extendInfo.
     */
    static final ReplacementServer.SvcRoute COLLECT_UPLOAD = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            in.popUint64();
            String logUrl = in.popString();
            Map<String, String> info = Wire.popMap(in);
            ServerData.LogCollect collect = collect(call.data(), Wire.text(info.get("sessionid")));
            if (collect != null) {
                synchronized (call.data()) {
                    if (!logUrl.isEmpty()) {
                        collect.logUrl = logUrl;
                    }
                    collect.status = Wire.text(info.get("status"));
                }
            }
            return Wire.emptyMap(new Pack().push(Wire.u32(collect == null ? 1 : 0))).toBytes();
        }
    };

    /**
     * CollectLogReq: logId (the sessionid), extendInfo. Answered: result (1 for an unknown
     * session), extendInfo.
     */
    static final ReplacementServer.SvcRoute COLLECT_TAKEN = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            String sessionid = Wire.body(call).popString();
            ServerData.LogCollect collect = collect(call.data(), sessionid);
            return Wire.emptyMap(new Pack().push(Wire.u32(collect == null ? 1 : 0))).toBytes();
        }
    };

    /**
     * Multipart token, appid, uid, bucket, fileName...: a storage token for a known user.
     */
    static final ReplacementServer.HttpRoute TOKEN = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            String uid = HttpRoutes.field(call, HttpRoutes.multipart(call), "uid");
            ServerData.User user = null;
            try {
                user = call.data().user(Long.parseLong(uid));
            } catch (Exception e) {
                // no uid
            }
            if (user == null) {
                return HttpRoutes.obj("result", 1, "message", "unknown user");
            }
            String token = UUID.randomUUID().toString();
            call.data().storageTokens.add(token);
            return HttpRoutes.obj("result", 0, "token", token);
        }
    };

    /**
     * /name on a bucket's host, with a token given out (else 403).
     */
    static final ReplacementServer.HttpRoute STORAGE = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) throws Exception {
            String token = call.exchange.getRequestHeaders().getFirst("Authorization");
            if (token == null || !call.data().storageTokens.contains(token)) {
                call.exchange.sendResponseHeaders(403, -1);
                return null;
            }
            String host = call.exchange.getRequestHeaders().getFirst("Host");
            String name = call.path.substring(1);
            String key = "bs2/" + host.substring(0, host.indexOf('.')) + "/" + name;
            Map<String, byte[]> files = call.data().files;
            String uploadid = call.param("uploadid");
            if (call.params.containsKey("fileinformationv2")) {
                return HttpRoutes.obj("filestatus", files.containsKey(key) ? 0 : -1);
            }
            if (call.params.containsKey("uploads")) {
                uploadid = UUID.randomUUID().toString();
                files.put(PARTS + uploadid + "/", new byte[0]);
                return HttpRoutes.obj("zone", BUCKET + ".bs2.example", "uploadid", uploadid, "chunk", CHUNK);
            }
            if (uploadid == null || !files.containsKey(PARTS + uploadid + "/")) {
                call.exchange.sendResponseHeaders(400, -1);
                return null;
            }
            if (call.param("partnumber") != null) {
                files.put(PARTS + uploadid + "/" + call.param("partnumber"), call.body);
                return HttpRoutes.obj("code", 0);
            }
            int count = (int) HttpRoutes.num(HttpRoutes.json(new String(call.body, HttpRoutes.UTF_8)), "partcount", 0);
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (int part = 0; part < count; part++) {
                byte[] bytes = files.remove(PARTS + uploadid + "/" + part);
                if (bytes == null) {
                    call.exchange.sendResponseHeaders(400, -1);
                    return null;
                }
                file.write(bytes);
            }
            files.remove(PARTS + uploadid + "/");
            files.put(key, file.toByteArray());
            ReplacementServer.log("stored " + file.size() + " bytes at " + key);
            StringBuilder sha1 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(file.toByteArray())) {
                sha1.append(String.format("%02x", b & 0xff));
            }
            call.exchange.getResponseHeaders().set("ETag", sha1.toString());
            return HttpRoutes.obj("filename", name);
        }
    };
}
