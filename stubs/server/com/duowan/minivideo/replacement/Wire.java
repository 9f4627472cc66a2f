package com.duowan.minivideo.replacement;

import com.google.protobuf.nano.MessageNano;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.yy.sv.user.bean.proto.nano.User;
import com.yy.sv.videoinfo.bean.proto.nano.Videoinfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the job routes share: reading request bodies and writing reply bodies in the layouts of
 * the app's protocol classes (their request classes only write and their reply classes only read,
 * so the server reads and writes the same fields in the same order itself), and the server's data
 * as the app's messages show it.
 */
final class Wire {

    static final String SCHEME_VIDEO = "sodamobile://Shenqu/TinyVideo/Detail/";

    private Wire() {
    }

    static Unpack body(ReplacementServer.SvcCall call) {
        return new Unpack(call.request.body);
    }

    /**
     * A nano request: the body is its protobuf.
     */
    static <T extends MessageNano> T nano(ReplacementServer.SvcCall call, T message) throws Exception {
        return MessageNano.mergeFrom(message, call.request.body);
    }

    static Map<String, String> popMap(Unpack in) {
        Map<String, String> map = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(in, map);
        return map;
    }

    static List<Uint64> popUint64s(Unpack in) {
        List<Uint64> list = new ArrayList<>();
        UnmarshalContainer.unmarshalColUint64(in, list);
        return list;
    }

    static List<Uint32> popUint32s(Unpack in) {
        List<Uint32> list = new ArrayList<>();
        UnmarshalContainer.unmarshalColUint32(in, list);
        return list;
    }

    static Pack map(Pack out, Map<String, String> map) {
        MarshalContainer.marshalMapStringString(out, map);
        return out;
    }

    static Pack emptyMap(Pack out) {
        return map(out, new HashMap<String, String>());
    }

    static Uint32 u32(long value) {
        return new Uint32(value);
    }

    static Uint64 u64(long value) {
        return new Uint64(value);
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    // ---------------------------------------------------------------- the data as the app shows it

    /**
     * A stored file's URL, or the name itself when it is a URL already (an uploaded file).
     */
    static String media(ReplacementServer server, String name) {
        if (name != null && (name.startsWith("http://") || name.startsWith("https://"))) {
            return name;
        }
        return server.fileUrl(name);
    }

    static String avatar(ReplacementServer server, ServerData.User user) {
        return user == null ? "" : media(server, user.avatar);
    }

    static String nick(ServerData.User user) {
        return user == null ? "" : text(user.nick);
    }

    /**
     * "width*height", the form of the app's dpi fields.
     */
    static String dpi(ServerData.Video v) {
        return v.width + "*" + v.height;
    }

    /**
     * The link that opens the video in the player (SodaUriServiceImpl's TinyVideo/Detail form:
     * resid, encoded play URL, dpi).
     */
    static String redirectUrl(ReplacementServer server, ServerData.Video v) {
        return SCHEME_VIDEO + v.id + "/" + encode(media(server, v.video)) + "/" + encode(dpi(v));
    }

    static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's gender (1 male, 2 female, 0 unknown) of the stored one (0 female, 1 male, 2
     * unknown).
     */
    static int gender(ServerData.User user) {
        return user.gender == 1 ? 1 : user.gender == 0 ? 2 : 0;
    }

    static int storedGender(int appGender) {
        return appGender == 1 ? 1 : appGender == 2 ? 0 : 2;
    }

    static User.UserInfo userInfo(ReplacementServer server, ServerData.User user) {
        ServerData data = server.data;
        User.UserInfo info = new User.UserInfo();
        info.uid = user.uid;
        info.yyId = user.yyid;
        info.nickName = text(user.nick);
        info.avatarUrl = avatar(server, user);
        info.hdAvatarUrl = avatar(server, user);
        info.waterMarkThumbUrl = text(user.logo);
        info.waterMarkThumbUrlRight = text(user.logoRight);
        info.sign = text(user.sign);
        info.gender = gender(user);
        info.birthday = user.birthday;
        info.area = user.area;
        info.province = user.province;
        info.city = user.city;
        info.followCount = data.following(user.uid).size();
        info.fansCount = data.fans(user.uid).size();
        return info;
    }

    static User.UserInfo[] userInfos(ReplacementServer server, List<Long> uids) {
        List<User.UserInfo> list = new ArrayList<>();
        for (long uid : uids) {
            ServerData.User user = server.data.user(uid);
            if (user != null) {
                list.add(userInfo(server, user));
            }
        }
        return list.toArray(new User.UserInfo[0]);
    }

    static Videoinfo.VideoInfo videoInfo(ReplacementServer server, ServerData.Video v) {
        ServerData data = server.data;
        ServerData.User owner = data.user(v.uid);
        Videoinfo.VideoInfo info = new Videoinfo.VideoInfo();
        info.resid = v.id;
        info.uid = v.uid;
        info.resUrl = media(server, v.video);
        info.snapshotUrl = media(server, v.cover);
        info.snapshotUrlShare = info.snapshotUrl;
        info.dpi = dpi(v);
        info.duration = v.duration;
        info.addTime = v.time;
        info.resDesc = text(v.title);
        info.likeCount = data.likeCount(v.id);
        info.commentCount = data.commentCount(v.id);
        info.watchCount = v.plays;
        info.shareCount = v.shares;
        info.online = v.online;
        info.redirectUrl = redirectUrl(server, v);
        Videoinfo.User user = new Videoinfo.User();
        user.uid = v.uid;
        user.nickName = nick(owner);
        user.avatarUrl = avatar(server, owner);
        info.user = user;
        ServerData.Topic topic = data.topic(v.topicId);
        if (topic != null) {
            Videoinfo.Topic t = new Videoinfo.Topic();
            t.id = topic.id;
            t.name = text(topic.name);
            info.topics = new Videoinfo.Topic[]{t};
        }
        ServerData.Music music = data.music(v.musicId);
        if (music != null) {
            Videoinfo.MusicInfo m = new Videoinfo.MusicInfo();
            m.id = (int) music.id;
            m.songName = text(music.name);
            m.singerName = text(music.singer);
            m.playUrl = media(server, music.file);
            m.logoUrl = media(server, music.cover);
            info.musicInfo = m;
        }
        return info;
    }

    static <T> List<T> page(List<T> list, int offset, int count) {
        if (offset < 0) {
            offset = 0;
        }
        if (offset >= list.size() || count <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + count)));
    }
}
