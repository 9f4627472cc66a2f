package com.duowan.minivideo.replacement;

import com.duowan.minivideo.data.core.AttentionProtocol;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.yy.soda.report.bean.proto.nano.SodaReport;
import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;
import com.yy.sv.recommend.biz.bean.proto.nano.RecommendBiz;
import com.yy.sv.user.bean.proto.nano.User;
import com.yy.sv.videoinfo.bean.proto.nano.Videoinfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Channel routes of the feeds, videos, users, topics and messages: the square feed (3110/138),
 * video info (nano 1893/1-8), a user's total likes (1893/101), recommended users (nano 1894/1),
 * user info, settings, fans and follow lists (nano 1895/1-12), the message center (nano 1896/1),
 * reports (nano 1897/1), watch records (10004/79), the following feed (10002/5, 7), deleting a
 * video (3110/120), a topic's videos (4119/626) and the topic group calls (3119/630-658).
 */
final class FeedRoutes {

    static final int RESULT_OK = 0;
    static final int RESULT_FAIL = 1;

    private FeedRoutes() {
    }

    static void register(ReplacementServer server) {
        server.svc(3110, 138, SQUARE);
        server.svc(1893, 1, VIDEOS_BY_IDS);
        server.svc(1893, 3, VIDEOS_BY_UID);
        server.svc(1893, 5, VIDEO_COUNT);
        server.svc(1893, 7, CREATE_SCRIPT);
        server.svc(1893, 101, TOTAL_LIKES);
        server.svc(10004, 79, WATCH);
        server.svc(1894, 1, RECOMMEND_USERS);
        server.svc(1895, 1, USER_INFO);
        server.svc(1895, 3, UPDATE_USER);
        server.svc(1895, 5, USER_SETTING);
        server.svc(1895, 7, SET_USER_SETTING);
        server.svc(1895, 9, FANS);
        server.svc(1895, 11, FOLLOWING);
        server.svc(1896, 1, MESSAGES);
        server.svc(1897, 1, REPORT);
        server.svc(10002, 5, ATTENTION);
        server.svc(10002, 7, ATTENTION_V2);
        server.svc(3110, 120, DELETE_VIDEO);
        server.svc(4119, 626, TOPIC_VIDEOS);
        server.svc(3119, 630, MY_TOPICS);
        server.svc(3119, 632, HOT_TOPICS);
        server.svc(3119, 634, FOLLOW_TOPIC);
        server.svc(3119, 636, TOPIC_MEMBERS);
        server.svc(3119, 638, TOPIC_IS_FOLLOWED);
        server.svc(3119, 642, TOPIC_IMAGE);
        server.svc(3119, 644, TOPIC_REPORT);
        server.svc(3119, 652, TOPIC_ADMIN);
        server.svc(3119, 656, LIKE_HISTORY);
        server.svc(3119, 658, BARRAGE_CONFIG);
    }

    // ---------------------------------------------------------------- square feed

    /**
     * ShenquVideoSquareReq: querykey, start, offset (how many), extendInfo. Answered in
     * ShenquVideoSquareRsp's layout: result, queryKey, start, offset, the items
     * (ShenquSquareMarshall), extendInfo.
     */
    static final ReplacementServer.SvcRoute SQUARE = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            String queryKey = in.popString();
            int start = in.popUint32().intValue();
            int count = in.popUint32().intValue();
            ReplacementServer server = call.server;
            List<ServerData.Video> page = Wire.page(call.data().feed(), start, count);
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(queryKey).push(Wire.u32(start)).push(Wire.u32(count));
            out.push(Wire.u32(page.size()));
            for (ServerData.Video v : page) {
                ServerData.User owner = call.data().user(v.uid);
                out.push(Wire.redirectUrl(server, v)).push(Wire.media(server, v.cover)).push(Wire.dpi(v))
                        .push(Wire.avatar(server, owner)).push(Wire.u32(0)).push(Wire.u32(0));
                Map<Uint32, String> extend = new LinkedHashMap<>();
                extend.put(Wire.u32(1000), String.valueOf(v.plays));
                extend.put(Wire.u32(1001), String.valueOf(call.data().likeCount(v.id)));
                extend.put(Wire.u32(1003), Wire.text(v.title));
                extend.put(Wire.u32(1010), Wire.nick(owner));
                extend.put(Wire.u32(1015), Wire.text(v.title));
                extend.put(Wire.u32(1016), String.valueOf(call.data().commentCount(v.id)));
                extend.put(Wire.u32(1018), "0");
                MarshalContainer.marshalMapUint32String(out, extend);
            }
            Map<String, String> extendInfo = new HashMap<>();
            extendInfo.put("send_flag", "0");
            return Wire.map(out, extendInfo).toBytes();
        }
    };

    // ---------------------------------------------------------------- video info (nano 1893)

    static final ReplacementServer.SvcRoute VIDEOS_BY_IDS = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            Videoinfo.GetVideoinfoByResidsReq req = Wire.nano(call, new Videoinfo.GetVideoinfoByResidsReq());
            List<Videoinfo.VideoInfo> infos = new ArrayList<>();
            for (long resid : req.resids) {
                ServerData.Video v = call.data().video(resid);
                if (v != null && (v.online || !req.isOnline)) {
                    infos.add(Wire.videoInfo(call.server, v));
                }
            }
            Videoinfo.GetVideoinfoByResidsResp resp = new Videoinfo.GetVideoinfoByResidsResp();
            resp.code = RESULT_OK;
            resp.videoInfos = infos.toArray(new Videoinfo.VideoInfo[0]);
            return resp;
        }
    };

    static final ReplacementServer.SvcRoute VIDEOS_BY_UID = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            Videoinfo.GetVideoinfoByUidReq req = Wire.nano(call, new Videoinfo.GetVideoinfoByUidReq());
            List<ServerData.Video> all = new ArrayList<>();
            for (ServerData.Video v : call.data().videosOf(req.uid)) {
                if (v.online || !req.isOnline) {
                    all.add(v);
                }
            }
            List<Videoinfo.VideoInfo> infos = new ArrayList<>();
            for (ServerData.Video v : Wire.page(all, req.offset, req.count)) {
                infos.add(Wire.videoInfo(call.server, v));
            }
            Videoinfo.GetVideoinfoByUidResp resp = new Videoinfo.GetVideoinfoByUidResp();
            resp.code = RESULT_OK;
            resp.videoInfos = infos.toArray(new Videoinfo.VideoInfo[0]);
            return resp;
        }
    };

    static final ReplacementServer.SvcRoute VIDEO_COUNT = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            Videoinfo.GetVideoCountByUidReq req = Wire.nano(call, new Videoinfo.GetVideoCountByUidReq());
            Videoinfo.GetVideoCountByUidResp resp = new Videoinfo.GetVideoCountByUidResp();
            resp.code = RESULT_OK;
            resp.videoCount = call.data().videosOf(req.uid).size();
            return resp;
        }
    };

    /**
     * No video keeps the creation script it was made with: an empty one.
     */
    static final ReplacementServer.SvcRoute CREATE_SCRIPT = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            Videoinfo.PGetVideoCreateScriptReq req = Wire.nano(call, new Videoinfo.PGetVideoCreateScriptReq());
            Videoinfo.PGetVideoCreateScriptResp resp = new Videoinfo.PGetVideoCreateScriptResp();
            resp.code = call.data().video(req.resid) != null ? RESULT_OK : RESULT_FAIL;
            return resp;
        }
    };

    /**
     * PQueryUserTotalLikeReq: uid, extendInfo. Answered in PQueryUserTotalLikeRsp's layout:
     * result, uid, totalLike (the likes the user's videos got), extendInfo.
     */
    static final ReplacementServer.SvcRoute TOTAL_LIKES = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            long uid = in.popUint32().longValue();
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(Wire.u32(uid))
                    .push(Wire.u32(call.data().likesReceived(uid)));
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * AddshenquWatchRecordReq: resId (Int64), devId, extendInfo: one more play of the video.
     * Answered in AddshenquWatchRecordRsp's layout: result, extendInfo.
     */
    static final ReplacementServer.SvcRoute WATCH = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            ServerData data = call.data();
            ServerData.Video v = data.video(in.popInt64().longValue());
            if (v != null) {
                synchronized (data) {
                    v.plays++;
                }
            }
            return Wire.emptyMap(new Pack().push(Wire.u32(v != null ? RESULT_OK : RESULT_FAIL))).toBytes();
        }
    };

    // ---------------------------------------------------------------- users (nano 1894, 1895)

    /**
     * Everyone but the asking user and whom it follows, most fans first.
     */
    static final ReplacementServer.SvcRoute RECOMMEND_USERS = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            final ServerData data = call.data();
            List<ServerData.User> users;
            synchronized (data) {
                users = new ArrayList<>(data.users);
            }
            List<Long> following = data.following(call.uid());
            List<ServerData.User> picked = new ArrayList<>();
            for (ServerData.User u : users) {
                if (u.uid != call.uid() && !following.contains(u.uid)) {
                    picked.add(u);
                }
            }
            Collections.sort(picked, new Comparator<ServerData.User>() {
                @Override
                public int compare(ServerData.User a, ServerData.User b) {
                    return Integer.compare(data.fans(b.uid).size(), data.fans(a.uid).size());
                }
            });
            List<RecommendBiz.RecommendUserInfo> infos = new ArrayList<>();
            for (ServerData.User u : picked) {
                RecommendBiz.RecommendUserInfo info = new RecommendBiz.RecommendUserInfo();
                info.uid = u.uid;
                info.nickName = Wire.nick(u);
                info.avatarUrl = Wire.avatar(call.server, u);
                info.desc = Wire.text(u.sign);
                info.fansCount = data.fans(u.uid).size();
                info.videoCount = data.videosOf(u.uid).size();
                infos.add(info);
            }
            RecommendBiz.RecommendUserInfoListResp resp = new RecommendBiz.RecommendUserInfoListResp();
            resp.code = RESULT_OK;
            resp.userTotalAmt = infos.size();
            resp.recommendUserInfos = infos.toArray(new RecommendBiz.RecommendUserInfo[0]);
            return resp;
        }
    };

    static final ReplacementServer.SvcRoute USER_INFO = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            User.GetUserInfoReq req = Wire.nano(call, new User.GetUserInfoReq());
            List<Long> uids = new ArrayList<>();
            for (long uid : req.uids) {
                uids.add(uid);
            }
            User.GetUserInfoResp resp = new User.GetUserInfoResp();
            resp.code = RESULT_OK;
            resp.userInfoList = Wire.userInfos(call.server, uids);
            return resp;
        }
    };

    /**
     * Changes the signed-in user's profile and logo. The avatar changes only to a URL that is not this
     * server's URL of the present one.
     */
    static final ReplacementServer.SvcRoute UPDATE_USER = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            User.UpdateUserInfoReq req = Wire.nano(call, new User.UpdateUserInfoReq());
            ServerData data = call.data();
            ServerData.User user = data.user(call.uid());
            User.UpdateUserInfoResp resp = new User.UpdateUserInfoResp();
            if (user == null || req.userInfo == null) {
                resp.code = RESULT_FAIL;
                resp.message = "未登录";
                return resp;
            }
            User.UserInfo info = req.userInfo;
            synchronized (data) {
                if (!info.nickName.isEmpty()) {
                    user.nick = info.nickName;
                }
                user.sign = info.sign;
                user.gender = Wire.storedGender(info.gender);
                user.birthday = info.birthday;
                user.area = info.area;
                user.province = info.province;
                user.city = info.city;
                user.logo = info.waterMarkThumbUrl;
                user.logoRight = info.waterMarkThumbUrlRight;
                if (!info.avatarUrl.isEmpty() && !info.avatarUrl.equals(Wire.avatar(call.server, user))) {
                    String prefix = call.server.url("/files/");
                    user.avatar = info.avatarUrl.startsWith(prefix)
                            ? info.avatarUrl.substring(prefix.length()) : info.avatarUrl;
                }
            }
            resp.code = RESULT_OK;
            resp.userInfo = Wire.userInfo(call.server, user);
            return resp;
        }
    };

    static final ReplacementServer.SvcRoute USER_SETTING = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            User.GetUserSettingReq req = Wire.nano(call, new User.GetUserSettingReq());
            ServerData.User user = call.data().user(req.uid != 0 ? req.uid : call.uid());
            User.GetUserSettingResp resp = new User.GetUserSettingResp();
            if (user == null) {
                resp.code = RESULT_FAIL;
                return resp;
            }
            resp.code = RESULT_OK;
            resp.userSetting = new User.UserSetting();
            resp.userSetting.downloadPermission = user.downloadPermission;
            return resp;
        }
    };

    static final ReplacementServer.SvcRoute SET_USER_SETTING = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            User.SetUserSettingReq req = Wire.nano(call, new User.SetUserSettingReq());
            ServerData.User user = call.data().user(call.uid());
            User.SetUserSettingResp resp = new User.SetUserSettingResp();
            if (user == null || req.userSetting == null) {
                resp.code = RESULT_FAIL;
                return resp;
            }
            user.downloadPermission = req.userSetting.downloadPermission;
            resp.code = RESULT_OK;
            resp.userSetting = new User.UserSetting();
            resp.userSetting.downloadPermission = user.downloadPermission;
            return resp;
        }
    };

    static final ReplacementServer.SvcRoute FANS = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            User.GetFansListReq req = Wire.nano(call, new User.GetFansListReq());
            User.GetFansListResp resp = new User.GetFansListResp();
            resp.code = RESULT_OK;
            resp.userInfos = Wire.userInfos(call.server, Wire.page(call.data().fans(req.uid), req.offset, req.count));
            return resp;
        }
    };

    static final ReplacementServer.SvcRoute FOLLOWING = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            User.GetFollowListReq req = Wire.nano(call, new User.GetFollowListReq());
            User.GetFollowListResp resp = new User.GetFollowListResp();
            resp.code = RESULT_OK;
            resp.userInfos = Wire.userInfos(call.server, Wire.page(call.data().following(req.uid), req.offset, req.count));
            return resp;
        }
    };

    // ---------------------------------------------------------------- messages and reports

    /**
     * The signed-in user's messages of msgType (0 contacts joined, as the contacts page asks),
     * newest first: older than lastTime when it is set, else from offset; markRead marks those
     * answered read.
     */
    static final ReplacementServer.SvcRoute MESSAGES = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            MsgCenter.GetMsgListReq req = Wire.nano(call, new MsgCenter.GetMsgListReq());
            ServerData data = call.data();
            List<ServerData.Message> all = data.messagesTo(call.uid(), req.msgType);
            List<ServerData.Message> page;
            if (req.lastTime > 0) {
                List<ServerData.Message> older = new ArrayList<>();
                for (ServerData.Message m : all) {
                    if (m.time < req.lastTime) {
                        older.add(m);
                    }
                }
                page = Wire.page(older, 0, req.count);
            } else {
                page = Wire.page(all, req.offset, req.count);
            }
            List<MsgCenter.MsgBean> beans = new ArrayList<>();
            for (ServerData.Message m : page) {
                ServerData.User from = data.user(m.fromUid);
                MsgCenter.MsgBean bean = new MsgCenter.MsgBean();
                bean.msgId = String.valueOf(m.id);
                MsgCenter.User user = new MsgCenter.User();
                user.uid = m.fromUid;
                user.nickName = Wire.nick(from);
                user.avatarUrl = Wire.avatar(call.server, from);
                bean.fromUser = user;
                bean.title = Wire.nick(from);
                bean.content = Wire.text(m.text);
                bean.time = m.time;
                bean.readStatus = m.read;
                ServerData.Video v = data.video(m.videoId);
                if (v != null) {
                    bean.coverUrl = Wire.media(call.server, v.cover);
                    MsgCenter.RedirectInfo redirect = new MsgCenter.RedirectInfo();
                    redirect.url = Wire.redirectUrl(call.server, v);
                    bean.redirectInfo = redirect;
                }
                beans.add(bean);
                if (req.markRead) {
                    m.read = true;
                }
            }
            MsgCenter.GetMsgListResp resp = new MsgCenter.GetMsgListResp();
            resp.code = RESULT_OK;
            resp.msgBeans = beans.toArray(new MsgCenter.MsgBean[0]);
            return resp;
        }
    };

    static final ReplacementServer.SvcRoute REPORT = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) throws Exception {
            SodaReport.ReportCaseReq req = Wire.nano(call, new SodaReport.ReportCaseReq());
            long uid = req.reportUid != 0 ? req.reportUid : call.uid();
            ServerData.Report report = call.data().addReport(uid, "user", req.defendantUid, req.type, req.content);
            SodaReport.ReportCaseResp resp = new SodaReport.ReportCaseResp();
            resp.code = RESULT_OK;
            resp.reportId = String.valueOf(report.id);
            return resp;
        }
    };

    // ---------------------------------------------------------------- following feed (10002)

    /**
     * PQueryAttentionShenquReq: uid, resId (the last video of the previous page, "" for the
     * first), count, extend. Answered in PQueryAttentionShenquRsp's layout.
     */
    static final ReplacementServer.SvcRoute ATTENTION = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            long uid = in.popUint32().longValue();
            String after = in.popString();
            int count = in.popUint32().intValue();
            return attention(call, uid, after, count, null);
        }
    };

    /**
     * PQueryAttentionShenquReqV2: the videos waiting for publish, uid, resId, count, extend. The
     * waiting ones that are stored but not on line come back in waitForPublishcontent.
     */
    static final ReplacementServer.SvcRoute ATTENTION_V2 = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            List<Uint64> waiting = Wire.popUint64s(in);
            long uid = in.popUint32().longValue();
            String after = in.popString();
            int count = in.popUint32().intValue();
            return attention(call, uid, after, count, waiting);
        }
    };

    private static byte[] attention(ReplacementServer.SvcCall call, long uid, String after, int count, List<Uint64> waiting) {
        ServerData data = call.data();
        if (uid == 0) {
            uid = call.uid();
        }
        Set<Long> following = new LinkedHashSet<>(data.following(uid));
        List<ServerData.Video> feed = new ArrayList<>();
        for (ServerData.Video v : data.feed()) {
            if (following.contains(v.uid)) {
                feed.add(v);
            }
        }
        int from = 0;
        if (after != null && !after.isEmpty()) {
            for (int k = 0; k < feed.size(); k++) {
                if (String.valueOf(feed.get(k).id).equals(after)) {
                    from = k + 1;
                }
            }
        }
        List<ServerData.Video> page = Wire.page(feed, from, count);
        String last = page.isEmpty() ? Wire.text(after) : String.valueOf(page.get(page.size() - 1).id);
        // count echoes the count asked for: the app takes a reply to a count of 1 as its check for
        // a newer first video, not as a page
        Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(Wire.u32(uid)).push(last).push(Wire.u32(count));
        attentionItems(call, out, page);
        if (waiting != null) {
            List<ServerData.Video> pending = new ArrayList<>();
            for (Uint64 id : waiting) {
                ServerData.Video v = data.video(id.longValue());
                if (v != null && !v.online) {
                    pending.add(v);
                }
            }
            attentionItems(call, out, pending);
        }
        return Wire.emptyMap(out).toBytes();
    }

    /**
     * AttentionShenquMarshall: portrait, cover, type, author, title, commentCount, likeCount, id,
     * extend (dpi, resurl, uid, resdesc, ...).
     */
    private static void attentionItems(ReplacementServer.SvcCall call, Pack out, List<ServerData.Video> videos) {
        ServerData data = call.data();
        out.push(Wire.u32(videos.size()));
        for (ServerData.Video v : videos) {
            ServerData.User owner = data.user(v.uid);
            out.push(Wire.avatar(call.server, owner)).push(Wire.media(call.server, v.cover)).push(Wire.u32(1))
                    .push(Wire.nick(owner)).push(Wire.text(v.title))
                    .push(Wire.u32(data.commentCount(v.id))).push(Wire.u32(data.likeCount(v.id)))
                    .push(new Int64(v.id));
            Map<String, String> extend = new LinkedHashMap<>();
            extend.put("dpi", Wire.dpi(v));
            extend.put("desc", Wire.text(v.title));
            extend.put("resurl", Wire.media(call.server, v.video));
            extend.put("uid", String.valueOf(v.uid));
            extend.put("resdesc", Wire.text(v.title));
            extend.put(AttentionProtocol.AttentionShenquMarshall.WATCHCOUNT, String.valueOf(v.plays));
            extend.put(AttentionProtocol.AttentionShenquMarshall.RESOURCETYPE, "0");
            Wire.map(out, extend);
        }
    }

    // ---------------------------------------------------------------- deleting a video (3110/120)

    /**
     * PTinyVideoDeleteReq: resid, extendInfo. Only the owner deletes. Answered in
     * PTinyVideoDeleteRsp's layout: result, resid, extendInfo.
     */
    static final ReplacementServer.SvcRoute DELETE_VIDEO = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            long resid = in.popUint64().longValue();
            ServerData data = call.data();
            ServerData.Video v = data.video(resid);
            boolean deleted = v != null && v.uid == call.uid() && call.uid() != 0 && data.deleteVideo(resid);
            Pack out = new Pack().push(Wire.u32(deleted ? RESULT_OK : RESULT_FAIL)).push(Wire.u64(resid));
            return Wire.emptyMap(out).toBytes();
        }
    };

    // ---------------------------------------------------------------- a topic's videos (4119/626)

    /**
     * QueryTinyVideoTopicReq: topicName (a topic's name or id, or a music's name or id), count,
     * offset (the page, from 0), topicType (1 hot: most liked first; else latest first),
     * extendInfo (topicId). Answered in QueryTinyVideoTopicRsp's layout; result 1 with no topic
     * when nothing has that name.
     */
    static final ReplacementServer.SvcRoute TOPIC_VIDEOS = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            String key = in.popString();
            int count = in.popUint32().intValue();
            int page = in.popUint32().intValue();
            int topicType = in.popUint32().intValue();
            Map<String, String> extendIn = Wire.popMap(in);
            if (extendIn.containsKey("topicId")) {
                key = extendIn.get("topicId");
            }
            final ServerData data = call.data();
            ReplacementServer server = call.server;
            ServerData.Topic topic = data.topicByKey(key);
            ServerData.Music music = topic == null ? data.musicByKey(key) : null;
            List<ServerData.Video> videos;
            long id;
            String name;
            String banner;
            String intro;
            Map<String, String> extendInfo = new LinkedHashMap<>();
            if (topic != null) {
                videos = data.topicVideos(topic.id);
                id = topic.id;
                name = topic.name;
                banner = Wire.media(server, topic.cover);
                intro = topic.desc;
                extendInfo.put("type", "1");
                extendInfo.put("topicIcon", banner);
            } else if (music != null) {
                videos = data.musicVideos(music.id);
                id = music.id;
                name = music.name;
                banner = Wire.media(server, music.cover);
                intro = music.singer;
                extendInfo.put("type", "10");
                extendInfo.put("musicId", String.valueOf(music.id));
                extendInfo.put("musicUrl", Wire.media(server, music.file));
                extendInfo.put("singer", Wire.text(music.singer));
                extendInfo.put("musicDuration", String.valueOf(music.duration));
                byte[] musicFile = music.file == null ? null : data.files.get(music.file);
                extendInfo.put("musicMd5", musicFile == null ? "" : HttpRoutes.md5(musicFile));
                extendInfo.put("beatConfigUrl", server.fileUrl(RecordRoutes.beatName(music)));
                extendInfo.put("beatConfigMd5", HttpRoutes.md5(RecordRoutes.beatConfig(server, music)));
            } else {
                Pack out = new Pack().push(Wire.u32(RESULT_FAIL)).push(Wire.u64(0)).push("").push("").push("")
                        .push(Wire.u32(0)).push(Wire.u32(0)).push(Wire.u32(0)).push(Wire.u32(page))
                        .push(Wire.u32(0)).push(Wire.u32(topicType)).push(Wire.u32(1)).push("话题不存在");
                return Wire.emptyMap(out).toBytes();
            }
            if (topicType == 1) {
                Collections.sort(videos, new Comparator<ServerData.Video>() {
                    @Override
                    public int compare(ServerData.Video a, ServerData.Video b) {
                        return Integer.compare(data.likeCount(b.id), data.likeCount(a.id));
                    }
                });
            }
            Set<Long> authors = new LinkedHashSet<>();
            for (ServerData.Video v : videos) {
                authors.add(v.uid);
            }
            int pageCount = count <= 0 ? 0 : (videos.size() + count - 1) / count;
            List<ServerData.Video> items = Wire.page(videos, page * count, count);
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(Wire.u64(id)).push(banner).push(Wire.text(name))
                    .push(Wire.text(intro)).push(Wire.u32(authors.size())).push(Wire.u32(videos.size()))
                    .push(Wire.u32(pageCount)).push(Wire.u32(page));
            out.push(Wire.u32(items.size()));
            for (ServerData.Video v : items) {
                ServerData.User owner = data.user(v.uid);
                out.push(Wire.u64(v.id)).push(Wire.u64(v.uid)).push(Wire.media(server, v.cover))
                        .push(Wire.media(server, v.cover)).push(Wire.text(v.title)).push("")
                        .push(Wire.media(server, v.video)).push(Wire.u32(data.likeCount(v.id)))
                        .push(Wire.dpi(v)).push(Wire.text(v.title));
                Map<String, String> extend = new LinkedHashMap<>();
                extend.put("ctime", String.valueOf(v.time));
                extend.put("playCntNew", String.valueOf(v.plays));
                extend.put("nickNameNew", Wire.nick(owner));
                extend.put("logoUrl", Wire.avatar(server, owner));
                extend.put("resourceType", "0");
                Wire.map(out, extend);
            }
            boolean last = (page + 1) * count >= videos.size();
            out.push(Wire.u32(topicType)).push(Wire.u32(last ? 1 : 0)).push("");
            return Wire.map(out, extendInfo).toBytes();
        }
    };

    // ---------------------------------------------------------------- topic groups (3119)

    /**
     * ShenquTopicGroupMarshall: name, id, tinyGroupUrl, cnt (videos), description, playCnt,
     * extendInfo.
     */
    private static void topicGroups(ReplacementServer.SvcCall call, Pack out, List<ServerData.Topic> topics) {
        ServerData data = call.data();
        out.push(Wire.u32(topics.size()));
        for (ServerData.Topic t : topics) {
            List<ServerData.Video> videos = data.topicVideos(t.id);
            long plays = 0;
            for (ServerData.Video v : videos) {
                plays += v.plays;
            }
            out.push(Wire.text(t.name)).push(Wire.u64(t.id)).push(Wire.media(call.server, t.cover))
                    .push(Wire.u32(videos.size())).push(Wire.text(t.desc)).push(Wire.u64(plays));
            Wire.emptyMap(out);
        }
    }

    /**
     * ShenquMyTopicGroupListReq: flag, pageSize, page (from 0), extendInfo: the topics the
     * signed-in user follows.
     */
    static final ReplacementServer.SvcRoute MY_TOPICS = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            int flag = in.popUint32().intValue();
            int pageSize = in.popUint32().intValue();
            int page = in.popUint32().intValue();
            ServerData data = call.data();
            List<ServerData.Topic> mine = new ArrayList<>();
            synchronized (data) {
                for (ServerData.Topic t : data.topics) {
                    if (data.followsTopic(call.uid(), t.id)) {
                        mine.add(t);
                    }
                }
            }
            List<ServerData.Topic> items = Wire.page(mine, page * pageSize, pageSize);
            boolean last = (page + 1) * pageSize >= mine.size();
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(Wire.u32(mine.size())).push("")
                    .push(Wire.u32(pageSize)).push(Wire.u32(page)).push(Wire.u32(last ? 1 : 0));
            topicGroups(call, out, items);
            out.push(Wire.u64(call.uid())).push(Wire.u32(flag));
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * ShenquHotTopicGroupListReq: pageSize, page (from 0), extendInfo: topics with the most videos
     * first.
     */
    static final ReplacementServer.SvcRoute HOT_TOPICS = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            int pageSize = in.popUint32().intValue();
            int page = in.popUint32().intValue();
            final ServerData data = call.data();
            List<ServerData.Topic> all;
            synchronized (data) {
                all = new ArrayList<>(data.topics);
            }
            Collections.sort(all, new Comparator<ServerData.Topic>() {
                @Override
                public int compare(ServerData.Topic a, ServerData.Topic b) {
                    return Integer.compare(data.topicVideos(b.id).size(), data.topicVideos(a.id).size());
                }
            });
            List<ServerData.Topic> items = Wire.page(all, page * pageSize, pageSize);
            boolean last = (page + 1) * pageSize >= all.size();
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push("").push(Wire.u32(pageSize)).push(Wire.u32(page))
                    .push(Wire.u32(last ? 1 : 0));
            topicGroups(call, out, items);
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * QueryVideoTopicGroupFollowReq: topicName, type (0 follow, 1 stop following), extendInfo.
     * Answered: topicName, isSuccess, result, extendInfo.
     */
    static final ReplacementServer.SvcRoute FOLLOW_TOPIC = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            String name = in.popString();
            int type = in.popUint32().intValue();
            ServerData.Topic topic = call.data().topicByKey(name);
            boolean ok = topic != null && call.uid() != 0;
            if (ok) {
                call.data().followTopic(call.uid(), topic.id, type != 1);
            }
            Pack out = new Pack().push(name).push(ok).push(Wire.u32(ok ? RESULT_OK : RESULT_FAIL));
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * QueryVideoTopicGroupMemberReq: topicName, extendInfo: the users with videos in the topic
     * (VideoTopicGroupMemberMarshall: type, uid, logo, extendInfo).
     */
    static final ReplacementServer.SvcRoute TOPIC_MEMBERS = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            String name = in.popString();
            ServerData data = call.data();
            ServerData.Topic topic = data.topicByKey(name);
            Set<Long> members = new LinkedHashSet<>();
            if (topic != null) {
                for (ServerData.Video v : data.topicVideos(topic.id)) {
                    members.add(v.uid);
                }
            }
            Pack out = new Pack().push(Wire.u32(topic != null ? RESULT_OK : RESULT_FAIL)).push(name);
            out.push(Wire.u32(members.size()));
            for (long uid : members) {
                ServerData.User user = data.user(uid);
                out.push(Wire.u32(0)).push(Wire.u64(uid)).push(Wire.avatar(call.server, user));
                Map<String, String> extend = new HashMap<>();
                extend.put("nick", Wire.nick(user));
                Wire.map(out, extend);
            }
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * QueryVideoTopicGroupIsFollowReq: topicName, extendInfo. Answered: topicName, isSuccess
     * (whether the signed-in user follows it), result, extendInfo.
     */
    static final ReplacementServer.SvcRoute TOPIC_IS_FOLLOWED = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            String name = in.popString();
            ServerData.Topic topic = call.data().topicByKey(name);
            boolean follows = topic != null && call.data().followsTopic(call.uid(), topic.id);
            Pack out = new Pack().push(name).push(follows).push(Wire.u32(topic != null ? RESULT_OK : RESULT_FAIL));
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * TopicImageReq: topicName, topicId, topicDesc, bannerUrl, topicIcon, extendInfo: sets the
     * topic's description and banner (those given). Answered: result, errorInfo, topicId,
     * extendInfo.
     */
    static final ReplacementServer.SvcRoute TOPIC_IMAGE = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            String name = in.popString();
            long topicId = in.popUint64().longValue();
            String desc = in.popString();
            String banner = in.popString();
            ServerData data = call.data();
            ServerData.Topic topic = topicId != 0 ? data.topic(topicId) : data.topicByKey(name);
            if (topic != null && call.uid() != 0) {
                synchronized (data) {
                    if (!desc.isEmpty()) {
                        topic.desc = desc;
                    }
                    if (!banner.isEmpty()) {
                        topic.cover = banner;
                    }
                }
            }
            boolean ok = topic != null && call.uid() != 0;
            Pack out = new Pack().push(Wire.u32(ok ? RESULT_OK : RESULT_FAIL)).push(ok ? "" : "话题不存在")
                    .push(Wire.u64(topic != null ? topic.id : topicId));
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * TopicReportReq: topicId, reason, adminId, extendInfo: kept as a report. Answered: result,
     * errorInfo, initStatus, topicId, extendInfo.
     */
    static final ReplacementServer.SvcRoute TOPIC_REPORT = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            long topicId = in.popUint64().longValue();
            String reason = in.popString();
            call.data().addReport(call.uid(), "topic", topicId, 0, reason);
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push("").push(Wire.u32(0)).push(Wire.u64(topicId));
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * TopicAdminReq: topicId, extendInfo. No topic has admins here: isAdmin 0. Answered: result,
     * errorInfo, isAdmin, topicId, applyUid, extendInfo.
     */
    static final ReplacementServer.SvcRoute TOPIC_ADMIN = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            long topicId = in.popUint64().longValue();
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push("").push(Wire.u32(0)).push(Wire.u64(topicId))
                    .push(Wire.u64(0));
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * PMobileZanHisReq: resids (one video), page (from 0), pageSize, extendInfo: who liked the
     * video, latest first (TinyVideoDianZanColumn). Answered: result, isLast, count, the likes,
     * extendInfo.
     */
    static final ReplacementServer.SvcRoute LIKE_HISTORY = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            long resid = in.popUint64().longValue();
            int page = in.popUint32().intValue();
            int pageSize = in.popUint32().intValue();
            ServerData data = call.data();
            List<ServerData.Like> all = data.likesFor(resid);
            List<ServerData.Like> items = Wire.page(all, page * pageSize, pageSize);
            boolean last = (page + 1) * pageSize >= all.size();
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(last).push(Wire.u32(all.size()));
            out.push(Wire.u32(items.size()));
            for (ServerData.Like like : items) {
                ServerData.User user = data.user(like.uid);
                ShenquProtocol.TinyVideoDianZanColumn column = new ShenquProtocol.TinyVideoDianZanColumn();
                column.uid = Wire.u64(like.uid);
                column.resid = Wire.u64(resid);
                column.addtime = String.valueOf(like.time / 1000);
                column.nick = Wire.nick(user);
                column.sign = user == null ? "" : Wire.text(user.sign);
                column.yyNum = user == null ? "" : String.valueOf(user.yyid);
                column.imLogo = Wire.avatar(call.server, user);
                column.sex = user == null ? "" : String.valueOf(user.gender);
                column.isFocus = data.follows(call.uid(), like.uid);
                column.marshall(out);
            }
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * PQueryBarrageConfigReq: no barrage settings are kept, an empty list.
     */
    static final ReplacementServer.SvcRoute BARRAGE_CONFIG = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(Wire.u32(0));
            return Wire.emptyMap(out).toBytes();
        }
    };
}
