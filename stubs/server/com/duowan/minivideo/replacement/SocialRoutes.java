package com.duowan.minivideo.replacement;

import com.duowan.config.ConfigProtocol;
import com.duowan.minivideo.smallvideov2.comment.ShenquCommentMarshall;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel routes of likes (10004/51-54, 154; 3110/55), favorites (10001/1-8, the liked videos),
 * comments (10003/91, 93, 114, 156, 403, 2002), follows (3110/207, 219), certificates (3306/5, 7) and
 * the config service (3314/1). The signed-in user of the connection is the one who likes,
 * comments and follows; a like, a comment or a follow leaves a message for the one it is about
 * (message types of the message center: 1 comment, 2 follow, 4 like).
 */
final class SocialRoutes {

    static final int RESULT_OK = 0;
    static final int RESULT_FAIL = 1;
    static final int MSG_COMMENT = 1;
    static final int MSG_FOLLOW = 2;
    static final int MSG_LIKE = 4;
    // BookAnchorReq actions
    static final int ACTION_SUBSCRIBE = 1;
    static final int ACTION_UNSUBSCRIBE = 2;

    private SocialRoutes() {
    }

    static void register(ReplacementServer server) {
        server.svc(10004, 51, ADD_LIKE);
        server.svc(10004, 53, IS_LIKED);
        server.svc(10004, 154, CANCEL_LIKE);
        server.svc(3110, 55, LIKE_COUNT);
        server.svc(10001, 1, ADD_FAVOR);
        server.svc(10001, 3, FAVORS);
        server.svc(10001, 5, DELETE_FAVORS);
        server.svc(10001, 7, FAVOR_COUNT);
        server.svc(10003, 91, ADD_COMMENT);
        server.svc(10003, 93, DELETE_COMMENT);
        server.svc(10003, 114, COMMENTS);
        server.svc(10003, 156, INTERACT_DETAIL);
        server.svc(10003, 403, COMMENT_COUNT);
        server.svc(10003, 2002, COMMENTS_BY_ID);
        server.svc(3110, 207, BOOK_ANCHOR);
        server.svc(3110, 219, BOOK_STATUS);
        server.svc(3306, 5, CERTIFICATES);
        server.svc(3306, 7, REAL_NAME_CERTIFICATES);
        server.svc(3314, 1, CONFIG);
    }

    // ---------------------------------------------------------------- likes

    /**
     * The signed-in user likes the video; false when there is no one signed in or no such video.
     */
    private static boolean like(ReplacementServer.SvcCall call, long resId) {
        ServerData data = call.data();
        ServerData.Video v = data.video(resId);
        if (call.uid() == 0 || v == null) {
            return false;
        }
        if (data.like(call.uid(), resId) && !told(data, call.uid(), v)) {
            ServerData.User user = data.user(call.uid());
            data.addMessage(call.uid(), v.uid, MSG_LIKE, Wire.nick(user) + " 赞了你的作品", v.id);
        }
        return true;
    }

    /**
     * Whether the owner has had a like message of this user for the video already (liking again
     * after taking a like back tells no one again).
     */
    private static boolean told(ServerData data, long uid, ServerData.Video v) {
        for (ServerData.Message m : data.messagesTo(v.uid, MSG_LIKE)) {
            if (m.fromUid == uid && m.videoId == v.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * AddLikeReq: resId (Int64), resType, extendInfo. Answered in AddLikeRsp's layout: result,
     * resId, resType, extendInfo.
     */
    static final ReplacementServer.SvcRoute ADD_LIKE = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            Int64 resId = in.popInt64();
            Uint32 resType = in.popUint32();
            boolean ok = like(call, resId.longValue());
            Pack out = new Pack().push(Wire.u32(ok ? RESULT_OK : RESULT_FAIL)).push(resId).push(resType);
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * CancelLikeReq: resId (Int64), extendInfo. Answered in CancelLikeRsp's layout: result, resId,
     * extendInfo.
     */
    static final ReplacementServer.SvcRoute CANCEL_LIKE = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            Int64 resId = in.popInt64();
            boolean ok = call.uid() != 0;
            if (ok) {
                call.data().unlike(call.uid(), resId.longValue());
            }
            Pack out = new Pack().push(Wire.u32(ok ? RESULT_OK : RESULT_FAIL)).push(resId);
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * IsLikedReq: uid, resId (Int64), resType, extendInfo. Answered in IsLikedRsp's layout:
     * result, uid, resId, resType, isLiked (1 liked), extendInfo.
     */
    static final ReplacementServer.SvcRoute IS_LIKED = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            Uint32 uid = in.popUint32();
            Int64 resId = in.popInt64();
            Uint32 resType = in.popUint32();
            boolean liked = call.data().liked(uid.longValue(), resId.longValue());
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(uid).push(resId).push(resType)
                    .push(Wire.u32(liked ? 1 : 0));
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * QueryLikedCountReq: resId (Int64), resType, extendInfo. Answered in QueryLikedCountRsp's
     * layout: result, resId, resType, count, extendInfo.
     */
    static final ReplacementServer.SvcRoute LIKE_COUNT = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            Int64 resId = in.popInt64();
            Uint32 resType = in.popUint32();
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(resId).push(resType)
                    .push(Wire.u32(call.data().likeCount(resId.longValue())));
            return Wire.emptyMap(out).toBytes();
        }
    };

    // ---------------------------------------------------------------- favorites: the liked videos

    /**
     * PAddMyFavorTinyVideoReq: resid, extendInfo. Answered: result, extendInfo.
     */
    static final ReplacementServer.SvcRoute ADD_FAVOR = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            boolean ok = like(call, in.popUint64().longValue());
            return Wire.emptyMap(new Pack().push(Wire.u32(ok ? RESULT_OK : RESULT_FAIL))).toBytes();
        }
    };

    /**
     * PDelMyFavorTinyVideoReq: resids, extendInfo. Answered: result, extendInfo.
     */
    static final ReplacementServer.SvcRoute DELETE_FAVORS = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            List<Uint64> resids = Wire.popUint64s(in);
            boolean ok = call.uid() != 0;
            if (ok) {
                for (Uint64 resid : resids) {
                    call.data().unlike(call.uid(), resid.longValue());
                }
            }
            return Wire.emptyMap(new Pack().push(Wire.u32(ok ? RESULT_OK : RESULT_FAIL))).toBytes();
        }
    };

    /**
     * PQueryMyFavorTinyVideoReq: pageIndex (from 0), pageSize, extendInfo (anchoruid: whose likes,
     * the signed-in user's when absent). Answered in PQueryMyFavorTinyVideoRsp's layout: result,
     * isEnd, one map per video (the keys FavorTinyVideoConverter reads), extendInfo.
     */
    static final ReplacementServer.SvcRoute FAVORS = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            int pageIndex = in.popUint32().intValue();
            int pageSize = in.popUint32().intValue();
            Map<String, String> extend = Wire.popMap(in);
            long uid = call.uid();
            try {
                uid = Long.parseLong(extend.get("anchoruid"));
            } catch (NumberFormatException e) {
                // the signed-in user's
            }
            ServerData data = call.data();
            List<ServerData.Like> all = new ArrayList<>();
            for (ServerData.Like like : data.likesOf(uid)) {
                if (data.video(like.videoId) != null) {
                    all.add(like);
                }
            }
            List<ServerData.Like> items = Wire.page(all, pageIndex * pageSize, pageSize);
            boolean end = (pageIndex + 1) * pageSize >= all.size();
            List<Map<String, String>> videos = new ArrayList<>();
            for (ServerData.Like like : items) {
                ServerData.Video v = data.video(like.videoId);
                ServerData.User owner = data.user(v.uid);
                Map<String, String> m = new LinkedHashMap<>();
                m.put("resid", String.valueOf(v.id));
                m.put("addtime", String.valueOf(like.time));
                m.put("resdesc", Wire.text(v.title));
                m.put("resurl", Wire.media(call.server, v.video));
                m.put("snapshoturl", Wire.media(call.server, v.cover));
                m.put("owneruid", String.valueOf(v.uid));
                m.put("ownername", Wire.nick(owner));
                m.put("logo_index", "0");
                m.put("logo_url", Wire.avatar(call.server, owner));
                m.put("duration", String.valueOf(v.duration));
                m.put("dpi", Wire.dpi(v));
                m.put("watchCount", String.valueOf(v.plays));
                m.put("resource_type", "0");
                videos.add(m);
            }
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(end);
            MarshalContainer.marshalColMapStringString(out, videos);
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * PQueryMyFavorTinyVideoCountReq: anchorUid, extendInfo. Answered: result, anchorUid, count,
     * extendInfo.
     */
    static final ReplacementServer.SvcRoute FAVOR_COUNT = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            Uint32 anchorUid = in.popUint32();
            long uid = anchorUid.longValue() != 0 ? anchorUid.longValue() : call.uid();
            int count = 0;
            for (ServerData.Like like : call.data().likesOf(uid)) {
                if (call.data().video(like.videoId) != null) {
                    count++;
                }
            }
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(anchorUid).push(Wire.u32(count));
            return Wire.emptyMap(out).toBytes();
        }
    };

    // ---------------------------------------------------------------- comments (10003)

    /**
     * A stored comment as the app's ShenquCommentMarshall: extendInfo 1002 the time in seconds,
     * 1005/1006 the name and text of the comment replied to.
     */
    static ShenquCommentMarshall commentMarshall(ReplacementServer server, ServerData.Comment c) {
        ServerData data = server.data;
        ServerData.User user = data.user(c.uid);
        ShenquCommentMarshall m = new ShenquCommentMarshall();
        m.uid = Wire.u32(c.uid);
        m.commentId = Wire.u64(c.id);
        m.likeCount = Wire.u64(0);
        m.userName = Wire.nick(user);
        m.comContent = Wire.text(c.text);
        m.cdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(c.time));
        m.logoIndex = "0";
        m.logoUrl = Wire.avatar(server, user);
        m.extendInfo.put("1002", String.valueOf(c.time / 1000));
        ServerData.Comment replied = c.replyId != 0 ? data.comment(c.replyId) : null;
        if (replied != null) {
            m.extendInfo.put("1005", Wire.nick(data.user(replied.uid)));
            m.extendInfo.put("1006", Wire.text(replied.text));
        }
        return m;
    }

    /**
     * AddShenquCommentReq: resId, offset, comment, extendInfo (1000 the comment replied to). Kept
     * when someone is signed in, the video exists and the text holds no sensitive word. Answered
     * in AddShenquCommentRsp's layout: result (1 refused, with reason), extendInfo (commentId).
     */
    static final ReplacementServer.SvcRoute ADD_COMMENT = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            long resId = in.popUint64().longValue();
            in.popUint32();
            String text = in.popString();
            Map<String, String> extendIn = Wire.popMap(in);
            ServerData data = call.data();
            ServerData.Video v = data.video(resId);
            Map<String, String> extend = new HashMap<>();
            String reason = null;
            if (call.uid() == 0) {
                reason = "请先登录";
            } else if (v == null) {
                reason = "视频不存在";
            } else if (text.trim().isEmpty()) {
                reason = "评论不能为空";
            } else if (data.sensitive(text)) {
                reason = "评论含有敏感词";
            }
            if (reason != null) {
                extend.put("reason", reason);
                extend.put("retcode", "1");
                return Wire.map(new Pack().push(Wire.u32(RESULT_FAIL)), extend).toBytes();
            }
            long replyId = 0;
            try {
                replyId = Long.parseLong(extendIn.get("1000"));
            } catch (Exception e) {
                // not a reply
            }
            ServerData.Comment replied = replyId != 0 ? data.comment(replyId) : null;
            ServerData.Comment comment = data.addComment(call.uid(), resId, replied != null ? replyId : 0, text);
            String nick = Wire.nick(data.user(call.uid()));
            data.addMessage(call.uid(), v.uid, MSG_COMMENT, nick + " 评论了你的作品：" + text, v.id);
            if (replied != null && replied.uid != v.uid) {
                data.addMessage(call.uid(), replied.uid, MSG_COMMENT, nick + " 回复了你的评论：" + text, v.id);
            }
            extend.put("commentId", String.valueOf(comment.id));
            return Wire.map(new Pack().push(Wire.u32(RESULT_OK)), extend).toBytes();
        }
    };

    /**
     * DelShenquCommentReq: commentId, resId, extendInfo. Its writer or the video's owner deletes
     * it. Answered: result, extendInfo.
     */
    static final ReplacementServer.SvcRoute DELETE_COMMENT = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            long commentId = in.popUint64().longValue();
            long resId = in.popUint64().longValue();
            ServerData data = call.data();
            boolean ok = false;
            synchronized (data) {
                ServerData.Comment c = data.comment(commentId);
                ServerData.Video v = data.video(resId);
                if (c != null && call.uid() != 0
                        && (c.uid == call.uid() || (v != null && v.uid == call.uid()))) {
                    ok = data.comments.remove(c);
                }
            }
            return Wire.emptyMap(new Pack().push(Wire.u32(ok ? RESULT_OK : RESULT_FAIL))).toBytes();
        }
    };

    /**
     * QueryShenquCommentListRankReq: resId, curIndex, pageSize, extendInfo (order). Newest first.
     * Answered in QueryShenquCommentListRankRsp's layout: result, resId, endFlag (1 the last
     * page), the comments, extendInfo (timestamp in seconds).
     */
    static final ReplacementServer.SvcRoute COMMENTS = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            Uint64 resId = in.popUint64();
            int curIndex = in.popUint32().intValue();
            int pageSize = in.popUint32().intValue();
            List<ServerData.Comment> all = call.data().commentsOf(resId.longValue());
            List<ShenquCommentMarshall> page = new ArrayList<>();
            for (ServerData.Comment c : Wire.page(all, curIndex, pageSize)) {
                page.add(commentMarshall(call.server, c));
            }
            boolean end = curIndex + pageSize >= all.size();
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(resId).push(Wire.u32(end ? 1 : 0));
            MarshalContainer.marshalColMarshallable(out, page);
            Map<String, String> extend = new HashMap<>();
            extend.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            return Wire.map(out, extend).toBytes();
        }
    };

    /**
     * ShenquCommentCountReq: resId, extendInfo. Answered: result, resId, comCount, extendInfo.
     */
    static final ReplacementServer.SvcRoute COMMENT_COUNT = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            Uint64 resId = in.popUint64();
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(resId)
                    .push(Wire.u32(call.data().commentCount(resId.longValue())));
            return Wire.emptyMap(out).toBytes();
        }
    };

    // interactions the play page's detail line gets, and their types as it reads them
    static final int INTERACT_DETAILS = 10;
    static final int INTERACT_COMMENT = 0;
    static final int INTERACT_REPLY = 1;
    static final int INTERACT_LIKE = 2;

    /**
     * A VideoInteractDetail written in the order the app reads it.
     */
    static class Interaction implements Marshallable {
        long uid;
        String userName;
        int type = INTERACT_LIKE;
        long time;
        String text = "";
        long replyUid;
        String replyName = "";

        @Override
        public void marshall(Pack p) {
            p.push(Wire.u64(uid)).push(userName).push(Wire.u32(type)).push(text).push(Wire.u64(time / 1000))
                    .push(Wire.u64(replyUid)).push(replyName);
            Wire.emptyMap(p);
        }

        @Override
        public void unmarshall(Unpack p) {
        }
    }

    /**
     * QueryShenquInteractDetailReq: resId, extendInfo. Answered in QueryShenquInteractDetailRsp's
     * layout: result, resId, the latest comments and likes, newest first, each in the order
     * VideoInteractDetail.unmarshall reads (uid, userName, interactType, comContent, cdate in
     * seconds, replyuid, replyName, extendInfo), extendInfo.
     */
    static final ReplacementServer.SvcRoute INTERACT_DETAIL = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            Uint64 resId = in.popUint64();
            ServerData data = call.data();
            List<ServerData.Comment> comments = data.commentsOf(resId.longValue());
            List<ServerData.Like> likes = data.likesFor(resId.longValue());
            List<Interaction> items = new ArrayList<>();
            int c = 0;
            int l = 0;
            while (items.size() < INTERACT_DETAILS && (c < comments.size() || l < likes.size())) {
                Interaction item = new Interaction();
                if (l >= likes.size() || c < comments.size() && comments.get(c).time >= likes.get(l).time) {
                    ServerData.Comment m = comments.get(c++);
                    ServerData.Comment replied = m.replyId != 0 ? data.comment(m.replyId) : null;
                    item.uid = m.uid;
                    item.time = m.time;
                    item.type = replied != null ? INTERACT_REPLY : INTERACT_COMMENT;
                    item.text = Wire.text(m.text);
                    if (replied != null) {
                        item.replyUid = replied.uid;
                        item.replyName = Wire.nick(data.user(replied.uid));
                    }
                } else {
                    ServerData.Like like = likes.get(l++);
                    item.uid = like.uid;
                    item.time = like.time;
                }
                item.userName = Wire.nick(data.user(item.uid));
                items.add(item);
            }
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(resId);
            MarshalContainer.marshalColMarshallable(out, items);
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * QueryShenquCommentByIdReq: resId, ids, extendInfo. Answered in QueryShenquCommentByIdRsp's
     * layout: result, a map id -> comment of those found, extendInfo.
     */
    static final ReplacementServer.SvcRoute COMMENTS_BY_ID = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            in.popUint64();
            List<Uint64> ids = Wire.popUint64s(in);
            Map<Uint64, ShenquCommentMarshall> found = new LinkedHashMap<>();
            for (Uint64 id : ids) {
                ServerData.Comment c = call.data().comment(id.longValue());
                if (c != null) {
                    found.put(id, commentMarshall(call.server, c));
                }
            }
            Pack out = new Pack().push(Wire.u32(RESULT_OK));
            MarshalContainer.marshalMapUint64Marshallable(out, found);
            Map<String, String> extend = new HashMap<>();
            extend.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            return Wire.map(out, extend).toBytes();
        }
    };

    // ---------------------------------------------------------------- follows (3110/207, 219)

    /**
     * BookAnchorReq: action (1 follow, 2 stop following), anchorId, extendInfo. Answered in
     * BookAnchorRsp's layout: result, action, anchorId, extendInfo.
     */
    static final ReplacementServer.SvcRoute BOOK_ANCHOR = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            Uint32 action = in.popUint32();
            Uint32 anchorId = in.popUint32();
            ServerData data = call.data();
            long uid = call.uid();
            long anchor = anchorId.longValue();
            boolean ok = uid != 0 && uid != anchor && data.user(anchor) != null;
            if (ok && action.intValue() == ACTION_UNSUBSCRIBE) {
                data.unfollow(uid, anchor);
            } else if (ok) {
                if (data.follow(uid, anchor)) {
                    data.addMessage(uid, anchor, MSG_FOLLOW, Wire.nick(data.user(uid)) + " 关注了你", 0);
                }
            }
            Pack out = new Pack().push(Wire.u32(ok ? RESULT_OK : RESULT_FAIL)).push(action).push(anchorId);
            return Wire.emptyMap(out).toBytes();
        }
    };

    /**
     * QueryBookAnchorBatchReq: uid, anchor uids, extendInfo. Answered in AttentionFriendBatchRsp's
     * layout: result, uid, anchor -> 1 followed / 0 not, extendInfo.
     */
    static final ReplacementServer.SvcRoute BOOK_STATUS = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            Unpack in = Wire.body(call);
            Uint32 uid = in.popUint32();
            List<Uint32> anchors = Wire.popUint32s(in);
            long who = uid.longValue() != 0 ? uid.longValue() : call.uid();
            Map<Uint32, Uint32> status = new LinkedHashMap<>();
            for (Uint32 anchor : anchors) {
                status.put(anchor, Wire.u32(call.data().follows(who, anchor.longValue()) ? 1 : 0));
            }
            Pack out = new Pack().push(Wire.u32(RESULT_OK)).push(uid);
            MarshalContainer.marshalMapUint32Uint32(out, status);
            return Wire.emptyMap(out).toBytes();
        }
    };

    // ---------------------------------------------------------------- certificates (3306)

    /**
     * PFind(RealName)CertificateStatusReq: uids, extendInfo. Answered: errCode, errMsg, one
     * CertificateStatus (uid, status) per known user, extendInfo.
     */
    private static byte[] certificates(ReplacementServer.SvcCall call, boolean realName) {
        Unpack in = Wire.body(call);
        List<Uint64> uids = Wire.popUint64s(in);
        List<ServerData.User> users = new ArrayList<>();
        for (Uint64 uid : uids) {
            ServerData.User user = call.data().user(uid.longValue());
            if (user != null) {
                users.add(user);
            }
        }
        Pack out = new Pack().push(Wire.u32(RESULT_OK)).push("").push(Wire.u32(users.size()));
        for (ServerData.User user : users) {
            out.push(Wire.u64(user.uid)).push(Wire.u32(realName ? user.realNameStatus : user.certStatus));
        }
        return Wire.emptyMap(out).toBytes();
    }

    static final ReplacementServer.SvcRoute CERTIFICATES = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            return certificates(call, false);
        }
    };

    static final ReplacementServer.SvcRoute REAL_NAME_CERTIFICATES = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            return certificates(call, true);
        }
    };

    // ---------------------------------------------------------------- config service (3314)

    /**
     * ConfigRequestMsg → ConfigResponseMsg with every item kept for its bssCode (mode "all").
     */
    static final ReplacementServer.SvcRoute CONFIG = new ReplacementServer.SvcRoute() {
        @Override
        public Object handle(ReplacementServer.SvcCall call) {
            ConfigProtocol.ConfigRequestMsg request = new ConfigProtocol.ConfigRequestMsg();
            request.unString(new ByteString(call.request.body));
            ConfigProtocol.ConfigResponseMsg response = new ConfigProtocol.ConfigResponseMsg();
            response.result = Wire.u32(RESULT_OK);
            response.bssCode = Wire.text(request.bssCode);
            response.bssVersion = new Int64(1);
            response.bssMode = "all";
            ServerData data = call.data();
            synchronized (data) {
                Map<String, String> configs = data.configs.get(response.bssCode);
                if (configs != null) {
                    response.configs.putAll(configs);
                }
            }
            return response;
        }
    };
}
