/*
 * Maps request paths to handlers on a ReplacementServer; register must run before those paths can
 * be answered. Each handler reads its inputs from query or form parameters, from a JSON text in
 * the "data" parameter (an empty object when missing or malformed), or from a multipart body
 * parsed by hand on its boundary. The handlers read and change the shared ServerData, locking it
 * while they walk its lists. Most answers are insertion-ordered maps built by obj, with page,
 * storePage and pages slicing lists. A few handlers instead return stored bytes or a plain string,
 * or write an HTML or error response themselves and return null.
 */
package com.duowan.minivideo.replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's HTTP endpoints. Every base URL of the app goes to this server (see
 * EnvUriSetting.toCustomHost), so a route is the path the app's Retrofit interface or URL names,
 * answering the JSON its parser reads: splash pages, the recommend feed, banners, the topic index,
 * user search, music (by ids, the music store and its collection), the force-update
 * versions and the update query, cloud storage (bs2), the avatar upload, feedback, reverse
 * geocoding, share texts, topic covers and exposure reports, the sensitive-word check, the
 * statistics report, and the plain pages that the app opens (bind phone, password, feedback, the
 * logo editor, the wallet, the user agreement).
 */
final class HttpRoutes {

    static final Charset UTF_8 = Charset.forName("UTF-8");
    // the recommend feed's default page size (RecommendVideoParams.DEFAULT_COUNT)
    static final int RECOMMEND_COUNT = 20;
    // videos shown on a topic row of the topic index
    static final int TOPIC_WORKS = 6;
    static final int TOPIC_BANNER_LOCATION = 0;

    private HttpRoutes() {
    }

    static void register(ReplacementServer server) {
        server.http("/soda/startPage/list", START_PAGES);
        server.http("/1.0/getVideoRecommendList", RECOMMEND);
        server.http("/listBannersV2", BANNERS);
        server.http("/square/listBannersV2", BANNERS);
        server.http("/1.0/topic/index", TOPIC_INDEX);
        server.http("/zaodian-search", SEARCH);
        server.http("/zaodian-search-at", SEARCH_AT);
        server.http("/musicLib/listByMusicIds", MUSIC_BY_IDS);
        server.http("/musicLib/listMusic", MUSIC_LIST);
        server.http("/musicLib/searchMusic", MUSIC_SEARCH);
        server.http("/1.0/music/isCollected", MUSIC_IS_COLLECTED);
        server.http("/1.0/music/collectMusic", MUSIC_COLLECT);
        server.http("/1.0/music/batchCollectMusic", MUSIC_BATCH_COLLECT);
        server.http("/1.0/music/cancelCollectMusic", MUSIC_CANCEL_COLLECT);
        server.http("/1.0/music/getCollectMusicList", MUSIC_COLLECTED);
        server.http("/api/1/forceversion/getAll", FORCE_VERSIONS);
        server.http("/update/query", UPDATE_QUERY);
        server.http("/bs2/", BS2);
        server.http("/hdlogo", AVATAR);
        server.http("/userFeedback", FEEDBACK);
        server.http("/getaddr", ADDRESS);
        server.http("/1.0/share/getShareList", SHARE_LIST);
        server.http("/topic/getTopicCover", TOPIC_COVER);
        server.http("/1.0/topicWork/mobile/exposure", TOPIC_EXPOSURE);
        server.http("/content/sensitive", SENSITIVE);
        server.http("/v2/videorecommender", STATISTICS);
        server.http("/p/mb/mob/mnew/indexv2.do", page("绑定手机", true));
        server.http("/p/pwd/chg/m/indexv2.do", page("修改密码", true));
        server.http("/p/pwd/fgt/mnew/indexv2.do", page("找回密码", false));
        server.http("/app/im.html", page("意见反馈", true));
        server.http("/v2/font/", page("Logo 编辑", false));
        server.http("/v2/wallet/", page("我的钱包", false));
        server.http("/notice/declare.html", page("用户协议", false));
        server.http("/app/declare", page("用户协议", false));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * A JSON object of name, value pairs, in order.
     */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k + 1 < pairs.length; k += 2) {
            map.put((String) pairs[k], pairs[k + 1]);
        }
        return map;
    }

    static Map<String, Object> result(int code, String message, Object data) {
        return obj("code", code, "message", message, "data", data);
    }

    /**
     * The JSON object of a parameter ("data" of most requests); empty when absent or not JSON.
     */
    static JsonObject json(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (Exception e) {
            // not JSON
        }
        return new JsonObject();
    }

    static long num(JsonObject json, String name, long fallback) {
        try {
            return json.get(name).getAsLong();
        } catch (Exception e) {
            return fallback;
        }
    }

    static int intParam(ReplacementServer.HttpCall call, String name, int fallback) {
        return (int) call.longParam(name, fallback);
    }

    /**
     * A part of a multipart/form-data body.
     */
    static class Part {
        String name;
        String fileName;
        byte[] data;

        String text() {
            return new String(data, UTF_8);
        }
    }

    /**
     * The parts of a multipart/form-data request by name; empty for any other body.
     */
    static Map<String, Part> multipart(ReplacementServer.HttpCall call) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            return parts;
        }
        String boundary = null;
        for (String field : type.split(";")) {
            field = field.trim();
            if (field.startsWith("boundary=")) {
                boundary = field.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return parts;
        }
        byte[] body = call.body;
        byte[] delimiter = ("--" + boundary).getBytes(UTF_8);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLine(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF_8), start);
            if (headEnd >= 0 && headEnd < next) {
                Part part = new Part();
                for (String line : new String(body, start, headEnd - start, UTF_8).split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition")) {
                        part.name = attribute(line, "name");
                        part.fileName = attribute(line, "filename");
                    }
                }
                int end = next - 2;
                part.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                if (part.name != null) {
                    parts.put(part.name, part);
                }
            }
            at = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        for (String field : header.split(";")) {
            field = field.trim();
            if (field.startsWith(name + "=")) {
                return field.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int skipLine(byte[] body, int from) {
        while (from < body.length && body[from] != '\n') {
            from++;
        }
        return from + 1;
    }

    private static int indexOf(byte[] body, byte[] what, int from) {
        outer:
        for (int k = Math.max(0, from); k <= body.length - what.length; k++) {
            for (int j = 0; j < what.length; j++) {
                if (body[k + j] != what[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }

    /**
     * A form field from the query, a urlencoded body or a multipart body.
     */
    static String field(ReplacementServer.HttpCall call, Map<String, Part> parts, String name) {
        if (call.param(name) != null) {
            return call.param(name);
        }
        Part part = parts.get(name);
        return part == null || part.fileName != null ? null : part.text();
    }

    /**
     * An HTML page of its own for each call.
     */
    static void html(ReplacementServer.HttpCall call, int status, String title, String body) throws Exception {
        byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>").getBytes(UTF_8);
        call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        call.exchange.sendResponseHeaders(status, page.length);
        call.exchange.getResponseBody().write(page);
    }

    static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * A plain page with the title. One that takes a ticket (ticket=, the web ticket of the
     * sign-in SDK's stand-in) names the account that the ticket signed in, or answers 403 for a
     * ticket that no sign-in gave.
     */
    static ReplacementServer.HttpRoute page(final String title, final boolean takesTicket) {
        return new ReplacementServer.HttpRoute() {
            @Override
            public Object handle(ReplacementServer.HttpCall call) throws Exception {
                if (!takesTicket) {
                    html(call, 200, title, "<h1>" + title + "</h1>");
                    return null;
                }
                Long uid = call.server.tickets.get(String.valueOf(call.param("ticket")));
                ServerData.User user = uid == null ? null : call.data().user(uid);
                if (user == null) {
                    html(call, 403, title, "<h1>" + title + "</h1><p>票据无效，请重新登录</p>");
                } else {
                    html(call, 200, title, "<h1>" + title + "</h1><p>帐号 " + escape(user.passport)
                            + " (" + user.uid + ")</p>");
                }
                return null;
            }
        };
    }

    static String md5(byte[] data) {
        return hex("MD5", data);
    }

    static String sha256(byte[] data) {
        return hex("SHA-256", data);
    }

    static String hex(String digest, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(digest).digest(data)) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A video as the app's data.bean.Video (topic rows).
     */
    static Map<String, Object> videoBean(ReplacementServer server, ServerData.Video v) {
        ServerData data = server.data;
        return obj("resourceType", 0, "owneruid", v.uid, "resid", v.id, "resdesc", Wire.text(v.title),
                "resname", Wire.text(v.title), "snapshoturl", Wire.media(server, v.cover),
                "duration", String.valueOf(v.duration), "dpi", Wire.dpi(v), "playUrl", Wire.media(server, v.video),
                "watchCount", v.plays, "likeCount", data.likeCount(v.id));
    }

    /**
     * A video as the app's RecommendVideo.
     */
    static Map<String, Object> recommendVideo(ReplacementServer server, ServerData.Video v) {
        ServerData data = server.data;
        ServerData.User owner = data.user(v.uid);
        Map<String, Object> video = obj("addTime", v.time, "commentCount", data.commentCount(v.id),
                "user", obj("avatarUrl", Wire.avatar(server, owner), "nickName", Wire.nick(owner), "uid", v.uid),
                "likeCount", data.likeCount(v.id), "online", v.online, "recommendType", 0,
                "redirectUrl", Wire.redirectUrl(server, v), "resDesc", Wire.text(v.title),
                "resUrl", Wire.media(server, v.video), "resUrlH265", "", "resourceType", 0,
                "shareCount", v.shares, "snapshotUrl", Wire.media(server, v.cover), "uid", v.uid, "resid", v.id,
                "watchCount", v.plays, "duration", v.duration, "dpi", Wire.dpi(v));
        ServerData.Topic topic = data.topic(v.topicId);
        List<Object> topics = new ArrayList<>();
        if (topic != null) {
            topics.add(obj("id", topic.id, "name", topic.name));
        }
        video.put("topics", topics);
        ServerData.Music music = data.music(v.musicId);
        if (music != null) {
            video.put("musicInfo", obj("id", music.id, "songName", music.name, "singerName", music.singer,
                    "logoUrl", Wire.media(server, music.cover)));
        }
        return video;
    }

    /**
     * A music as the music store's MusicStoreInfoData (and the record page's MusicInfo).
     */
    static Map<String, Object> musicInfo(ReplacementServer server, ServerData.Music m, long uid) {
        byte[] file = m.file == null ? null : server.data.files.get(m.file);
        return obj("id", m.id, "name", m.name, "singer", m.singer, "musicUrl", Wire.media(server, m.file),
                "musicSize", file == null ? 0 : file.length, "musicMd5", file == null ? "" : md5(file),
                "imgUrl", Wire.media(server, m.cover), "musicDuration", m.duration,
                "beatConfigUrl", server.fileUrl(RecordRoutes.beatName(m)),
                "beatConfigMd5", md5(RecordRoutes.beatConfig(server, m)), "isUserMusic", 0, "authorUid", 0,
                "isCollected", server.data.collected(uid, m.id) ? 1 : 0);
    }

    static List<Object> musicInfos(ReplacementServer server, List<ServerData.Music> list, long uid) {
        List<Object> infos = new ArrayList<>();
        for (ServerData.Music m : list) {
            infos.add(musicInfo(server, m, uid));
        }
        return infos;
    }

    /**
     * Music store pages count from 1; 0 is taken as the first.
     */
    static <T> List<T> storePage(List<T> list, int page, int pageSize) {
        return Wire.page(list, Math.max(0, page - 1) * pageSize, pageSize);
    }

    static int pages(int total, int pageSize) {
        return pageSize <= 0 ? 0 : (total + pageSize - 1) / pageSize;
    }

    // ---------------------------------------------------------------- start, feed, banners, topics

    static final ReplacementServer.HttpRoute START_PAGES = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            List<Object> pages = new ArrayList<>();
            synchronized (call.data()) {
                for (ServerData.StartPage p : call.data().startPages) {
                    pages.add(obj("id", p.id, "weight", p.weight, "duration", p.duration,
                            "startImage", Wire.media(call.server, p.image), "skipLink", Wire.text(p.skipLink)));
                }
            }
            return result(0, "", pages);
        }
    };

    /**
     * data = RecommendVideoParams {page from 0, count}: the videos on line, newest first.
     */
    static final ReplacementServer.HttpRoute RECOMMEND = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            JsonObject params = json(call.param("data"));
            int page = (int) num(params, "page", 0);
            int count = (int) num(params, "count", RECOMMEND_COUNT);
            List<Object> videos = new ArrayList<>();
            for (ServerData.Video v : Wire.page(call.data().feed(), page * count, count)) {
                videos.add(recommendVideo(call.server, v));
            }
            return result(0, "", obj("code", 0, "message", "", "videoInfoList", videos));
        }
    };

    static final ReplacementServer.HttpRoute BANNERS = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            return result(0, "", banners(call.server, intParam(call, "location", 0)));
        }
    };

    static List<Object> banners(ReplacementServer server, int location) {
        List<Object> list = new ArrayList<>();
        synchronized (server.data) {
            for (ServerData.Banner b : server.data.banners) {
                if (b.location == location) {
                    list.add(obj("id", b.id, "imgUrl", Wire.media(server, b.image), "jumpUrl", Wire.text(b.jumpUrl)));
                }
            }
        }
        return list;
    }

    /**
     * data = RequestTopic {uid, startIndex, pageSize, ...}: one topicModule row per topic (its
     * newest videos), after a bannerModule row on the first page when there are topic banners.
     */
    static final ReplacementServer.HttpRoute TOPIC_INDEX = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            JsonObject params = json(call.param("data"));
            int start = (int) num(params, "startIndex", 0);
            int pageSize = (int) num(params, "pageSize", 10);
            ServerData data = call.data();
            List<ServerData.Topic> topics;
            synchronized (data) {
                topics = new ArrayList<>(data.topics);
            }
            List<Object> rows = new ArrayList<>();
            List<Object> banners = banners(call.server, TOPIC_BANNER_LOCATION);
            if (start == 0 && !banners.isEmpty()) {
                rows.add(obj("type", "bannerModule", "data", obj("banner", banners)));
            }
            for (ServerData.Topic t : Wire.page(topics, start, pageSize)) {
                List<ServerData.Video> videos = data.topicVideos(t.id);
                List<Object> works = new ArrayList<>();
                for (ServerData.Video v : Wire.page(videos, 0, TOPIC_WORKS)) {
                    works.add(videoBean(call.server, v));
                }
                rows.add(obj("type", "topicModule", "data", obj(
                        "topicView", obj("id", t.id, "name", t.name, "workCount", videos.size()),
                        "works", works)));
            }
            return result(0, "", obj("result", obj("list", rows)));
        }
    };

    // ---------------------------------------------------------------- search

    static Map<String, Object> searchUser(ReplacementServer server, ServerData.User u) {
        ServerData data = server.data;
        return obj("nick", Wire.nick(u), "videoCount", String.valueOf(data.videosOf(u.uid).size()),
                "uid", String.valueOf(u.uid), "yyid", String.valueOf(u.yyid), "headUrl", Wire.avatar(server, u),
                "sign", Wire.text(u.sign), "fansCount", String.valueOf(data.fans(u.uid).size()),
                "vStatus", String.valueOf(u.certStatus), "vIconUrl", "");
    }

    static List<ServerData.User> matching(ServerData data, String key) {
        List<ServerData.User> found = new ArrayList<>();
        String k = key == null ? "" : key.trim().toLowerCase();
        synchronized (data) {
            for (ServerData.User u : data.users) {
                if (!k.isEmpty() && (Wire.text(u.nick).toLowerCase().contains(k)
                        || String.valueOf(u.uid).equals(k) || String.valueOf(u.yyid).equals(k))) {
                    found.add(u);
                }
            }
        }
        return found;
    }

    /**
     * Users whose nick holds the key, or whose uid or yy number is the key.
     */
    static final ReplacementServer.HttpRoute SEARCH = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            List<Object> docs = new ArrayList<>();
            List<ServerData.User> found = matching(call.data(), call.param("key"));
            for (ServerData.User u : Wire.page(found, intParam(call, "start", 0), intParam(call, "rows", 20))) {
                docs.add(searchUser(call.server, u));
            }
            return obj("code", "0", "data", obj("response", obj("user", obj("docs", docs))));
        }
    };

    /**
     * Users to mention: those matching the key, whom uid follows first; with no key, whom uid
     * follows.
     */
    static final ReplacementServer.HttpRoute SEARCH_AT = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            ServerData data = call.data();
            long uid = call.longParam("uid", 0);
            String key = call.param("key");
            List<Long> following = data.following(uid);
            Set<ServerData.User> found = new LinkedHashSet<>();
            List<ServerData.User> matches = matching(data, key);
            for (long f : following) {
                ServerData.User u = data.user(f);
                if (u != null && (key == null || key.trim().isEmpty() || matches.contains(u))) {
                    found.add(u);
                }
            }
            for (ServerData.User u : matches) {
                if (u.uid != uid) {
                    found.add(u);
                }
            }
            List<Object> docs = new ArrayList<>();
            for (ServerData.User u : Wire.page(new ArrayList<>(found), intParam(call, "start", 0), intParam(call, "rows", 20))) {
                docs.add(searchUser(call.server, u));
            }
            return obj("code", "0", "data", obj("response", obj("at", obj("docs", docs))));
        }
    };

    // ---------------------------------------------------------------- music

    /**
     * musicIds: ids separated by anything not a digit.
     */
    static final ReplacementServer.HttpRoute MUSIC_BY_IDS = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            List<ServerData.Music> found = new ArrayList<>();
            String ids = Wire.text(call.param("musicIds"));
            for (String id : ids.split("[^0-9]+")) {
                if (!id.isEmpty()) {
                    ServerData.Music m = call.data().music(Long.parseLong(id));
                    if (m != null) {
                        found.add(m);
                    }
                }
            }
            return result(0, "", musicInfos(call.server, found, call.longParam("uid", 0)));
        }
    };

    /**
     * mtypeId, page (from 1), pageSize: the categories (typeList, read by the store's navigation)
     * and the page of that category's music.
     */
    static final ReplacementServer.HttpRoute MUSIC_LIST = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            ServerData data = call.data();
            int type = intParam(call, "mtypeId", 0);
            int page = intParam(call, "page", 1);
            int pageSize = intParam(call, "pageSize", 20);
            List<Object> types = new ArrayList<>();
            List<ServerData.Music> list = new ArrayList<>();
            synchronized (data) {
                for (ServerData.MusicType t : data.musicTypes) {
                    types.add(obj("id", t.id, "name", t.name));
                }
                for (ServerData.Music m : data.music) {
                    if (m.type == type) {
                        list.add(m);
                    }
                }
            }
            List<Object> infos = musicInfos(call.server, storePage(list, page, pageSize), call.longParam("uid", 0));
            return result(0, "", obj("typeList", types, "mtypeId", type, "total", list.size(), "page", page,
                    "totalPage", pages(list.size(), pageSize), "dataList", infos));
        }
    };

    /**
     * nameKey, page (from 1), pageSize: music whose name or singer holds the key.
     */
    static final ReplacementServer.HttpRoute MUSIC_SEARCH = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            ServerData data = call.data();
            String key = Wire.text(call.param("nameKey")).trim().toLowerCase();
            int page = intParam(call, "page", 1);
            int pageSize = intParam(call, "pageSize", 20);
            List<ServerData.Music> list = new ArrayList<>();
            synchronized (data) {
                for (ServerData.Music m : data.music) {
                    if (!key.isEmpty() && (m.name.toLowerCase().contains(key) || m.singer.toLowerCase().contains(key))) {
                        list.add(m);
                    }
                }
            }
            List<Object> infos = musicInfos(call.server, storePage(list, page, pageSize), call.longParam("uid", 0));
            return result(0, "", obj("total", list.size(), "page", page, "totalPage", pages(list.size(), pageSize),
                    "dataList", infos));
        }
    };

    /**
     * The collection answers: {data: {code, message, result}}; uid (a common parameter when signed
     * in) is the collector.
     */
    static Map<String, Object> collection(int code, String message, Object result) {
        return obj("data", obj("code", code, "message", message, "result", result));
    }

    static final ReplacementServer.HttpRoute MUSIC_IS_COLLECTED = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            long musicId = num(json(call.param("data")), "musicId", 0);
            boolean collected = call.data().collected(call.longParam("uid", 0), musicId);
            return collection(0, "", obj("isCollected", collected ? 1 : 0));
        }
    };

    static final ReplacementServer.HttpRoute MUSIC_COLLECT = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            long uid = call.longParam("uid", 0);
            long musicId = num(json(call.param("data")), "musicId", 0);
            if (uid == 0) {
                return collection(1, "请先登录", obj());
            }
            if (call.data().music(musicId) == null) {
                return collection(1, "音乐不存在", obj());
            }
            call.data().collect(uid, musicId, true);
            return collection(0, "收藏成功", obj());
        }
    };

    static final ReplacementServer.HttpRoute MUSIC_BATCH_COLLECT = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            long uid = call.longParam("uid", 0);
            if (uid == 0) {
                return collection(1, "请先登录", obj());
            }
            JsonObject data = json(call.param("data"));
            if (data.has("musicIds") && data.get("musicIds").isJsonArray()) {
                JsonArray ids = data.getAsJsonArray("musicIds");
                for (JsonElement id : ids) {
                    if (call.data().music(id.getAsLong()) != null) {
                        call.data().collect(uid, id.getAsLong(), true);
                    }
                }
            }
            return collection(0, "收藏成功", obj());
        }
    };

    static final ReplacementServer.HttpRoute MUSIC_CANCEL_COLLECT = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            long uid = call.longParam("uid", 0);
            if (uid == 0) {
                return collection(1, "请先登录", obj());
            }
            call.data().collect(uid, num(json(call.param("data")), "musicId", 0), false);
            return collection(0, "已取消收藏", obj());
        }
    };

    /**
     * data = {page (from 1), pageSize}: {data: {code, result: {page: {totalCount, totalPage,
     * data}}}}.
     */
    static final ReplacementServer.HttpRoute MUSIC_COLLECTED = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            long uid = call.longParam("uid", 0);
            JsonObject params = json(call.param("data"));
            int page = (int) num(params, "page", 1);
            int pageSize = (int) num(params, "pageSize", 20);
            List<ServerData.Music> list = call.data().collectedMusic(uid);
            List<Object> infos = musicInfos(call.server, storePage(list, page, pageSize), uid);
            return collection(0, "", obj("page", obj("totalCount", list.size(),
                    "totalPage", pages(list.size(), pageSize), "data", infos)));
        }
    };

    // ---------------------------------------------------------------- versions

    static final ReplacementServer.HttpRoute FORCE_VERSIONS = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            synchronized (call.data()) {
                return obj("status", 1000, "data", new ArrayList<>(call.data().forceVersions));
            }
        }
    };

    /**
     * Dotted version names compared number by number ("1.10.0" after "1.9.2").
     */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long p = k < x.length && !x[k].isEmpty() ? Long.parseLong(x[k]) : 0;
            long q = k < y.length && !y[k].isEmpty() ? Long.parseLong(y[k]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    /**
     * The update stand-in's query: an update when the kept version is newer than version.
     */
    static final ReplacementServer.HttpRoute UPDATE_QUERY = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            ServerData.Update update = call.data().update;
            String version = Wire.text(call.param("version"));
            if (update == null || compareVersions(update.version, version) <= 0) {
                return obj("hasUpdate", false, "version", version, "note", "", "apkUrl", "");
            }
            return obj("hasUpdate", true, "version", update.version, "note", Wire.text(update.note),
                    "apkUrl", update.apk == null ? "" : "/files/" + update.apk);
        }
    };

    // ---------------------------------------------------------------- files

    /**
     * The cloud storage stand-in: PUT (or POST) /bs2/bucket/name stores the body, GET serves it.
     */
    static final ReplacementServer.HttpRoute BS2 = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            String key = call.path.substring("/bs2/".length());
            if ("GET".equals(call.exchange.getRequestMethod())) {
                return call.data().files.get("bs2/" + key);
            }
            call.data().files.put("bs2/" + key, call.body);
            ReplacementServer.log("stored " + call.body.length + " bytes at bs2/" + key);
            return obj("code", 0, "url", call.server.url("/bs2/" + key));
        }
    };

    /**
     * Multipart uid, cookie, screenshot (the image): kept as the user's avatar. Answered with one
     * "size:url" line per avatar size.
     */
    static final ReplacementServer.HttpRoute AVATAR = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) throws Exception {
            Map<String, Part> parts = multipart(call);
            Part image = parts.get("screenshot");
            long uid = 0;
            try {
                uid = Long.parseLong(field(call, parts, "uid"));
            } catch (Exception e) {
                // no uid
            }
            ServerData data = call.data();
            ServerData.User user = data.user(uid);
            if (user == null || image == null || image.data.length == 0) {
                call.exchange.getResponseHeaders().set("Content-Type", "text/plain");
                call.exchange.sendResponseHeaders(400, -1);
                return null;
            }
            String name = "avatar-" + uid + "-" + System.currentTimeMillis() + ".jpg";
            data.files.put(name, image.data);
            synchronized (data) {
                user.avatar = name;
            }
            String url = call.server.fileUrl(name);
            return "60*60:" + url + "\n100*100:" + url + "\n144*144:" + url + "\n640*640:" + url;
        }
    };

    /**
     * Multipart nyy (the feedback text) and an optional file (logs): kept as a feedback.
     */
    static final ReplacementServer.HttpRoute FEEDBACK = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            Map<String, Part> parts = multipart(call);
            ServerData data = call.data();
            ServerData.Feedback feedback = new ServerData.Feedback();
            feedback.text = Wire.text(field(call, parts, "nyy"));
            feedback.uid = num(json(feedback.text), "uid", 0);
            feedback.time = System.currentTimeMillis();
            Part file = parts.get("file");
            if (file != null && file.data.length > 0) {
                feedback.file = "feedback-" + data.nextId() + "-" + (file.fileName == null ? "file" : file.fileName);
                data.files.put(feedback.file, file.data);
            }
            synchronized (data) {
                data.feedbacks.add(feedback);
            }
            return obj("code", 0, "message", "ok");
        }
    };

    // ---------------------------------------------------------------- location, share, topics

    // the LocationCache type the app takes as a located place
    static final int LOCATED = 666;

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * location = "longitude,latitude": the nearest kept place as a LocationCache. (The app reads
     * the answer with Retrofit's Gson converter, so it is plain JSON, not wrapped in the callback
     * it names.)
     */
    static final ReplacementServer.HttpRoute ADDRESS = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            double lng = 0;
            double lat = 0;
            try {
                String[] parts = Wire.text(call.param("location")).split(",");
                lng = Double.parseDouble(parts[0].trim());
                lat = Double.parseDouble(parts[1].trim());
            } catch (Exception e) {
                return obj("errorCode", 669, "latitude", 0, "longitude", 0);
            }
            ServerData.Place nearest = null;
            double best = Double.MAX_VALUE;
            synchronized (call.data()) {
                for (ServerData.Place p : call.data().places) {
                    double d = (p.latitude - lat) * (p.latitude - lat) + (p.longitude - lng) * (p.longitude - lng);
                    if (d < best) {
                        best = d;
                        nearest = p;
                    }
                }
            }
            if (nearest == null) {
                return obj("errorCode", 0, "latitude", lat, "longitude", lng, "type", LOCATED, "timeStr", now());
            }
            String addr = nearest.province + nearest.city + nearest.district + nearest.street;
            return obj("addr", addr, "country", nearest.country, "province", nearest.province, "city", nearest.city,
                    "district", nearest.district, "street", nearest.street, "latitude", lat, "longitude", lng,
                    "errorCode", 0, "type", LOCATED, "timeStr", now());
        }
    };

    static final ReplacementServer.HttpRoute SHARE_LIST = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            synchronized (call.data()) {
                return obj("data", obj("code", 0, "result", obj("list", new ArrayList<>(call.data().shareTexts))));
            }
        }
    };

    /**
     * topicId: the music of the topic's videos (no stickers are kept).
     */
    static final ReplacementServer.HttpRoute TOPIC_COVER = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            long topicId = call.longParam("topicId", 0);
            ServerData data = call.data();
            if (data.topic(topicId) == null) {
                return obj("data", obj("code", 1, "message", "话题不存在"));
            }
            List<ServerData.Music> music = new ArrayList<>();
            for (ServerData.Video v : data.topicVideos(topicId)) {
                ServerData.Music m = data.music(v.musicId);
                if (m != null && !music.contains(m)) {
                    music.add(m);
                }
            }
            return obj("data", obj("code", 0, "topicId", topicId, "expressions", new ArrayList<Object>(),
                    "musics", musicInfos(call.server, music, call.longParam("uid", 0))));
        }
    };

    /**
     * Multipart data = {topicId, exposeResidList, clickResidList}: counted per topic. Success is
     * code 1 here (TopicPostRequest).
     */
    static final ReplacementServer.HttpRoute TOPIC_EXPOSURE = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            JsonObject data = json(field(call, multipart(call), "data"));
            long topicId = num(data, "topicId", 0);
            for (String list : new String[]{"exposeResidList", "clickResidList"}) {
                if (data.has(list) && data.get(list).isJsonArray()) {
                    for (JsonElement ignored : data.getAsJsonArray(list)) {
                        call.data().count("topic." + topicId + "." + list);
                    }
                }
            }
            return obj("data", obj("code", 1, "message", "", "result", obj()));
        }
    };

    /**
     * content: passes when it holds none of the sensitive words.
     */
    static final ReplacementServer.HttpRoute SENSITIVE = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            return obj("code", 0, "data", obj("pass", !call.data().sensitive(call.param("content"))));
        }
    };

    /**
     * The play statistics (a JSON body {message: the report as JSON text}): counted.
     */
    static final ReplacementServer.HttpRoute STATISTICS = new ReplacementServer.HttpRoute() {
        @Override
        public Object handle(ReplacementServer.HttpCall call) {
            JsonObject body = json(new String(call.body, UTF_8));
            long n = call.data().count("statistics");
            if (body.has("message")) {
                call.data().count("statistics.reports");
            }
            return obj("code", 0, "message", "", "count", n);
        }
    };
}
