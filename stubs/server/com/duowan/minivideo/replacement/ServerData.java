package com.duowan.minivideo.replacement;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Everything the replacement server keeps, in memory, as loaded from its JSON file (one array per
 * kind, see sample.json). Handlers change these lists under the instance's lock. Uploaded files
 * are kept by name and served under /files/name.
 */
public class ServerData {

    public List<User> users = new ArrayList<>();
    public List<Video> videos = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Like> likes = new ArrayList<>();
    public List<Follow> follows = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Music> music = new ArrayList<>();
    public List<Topic> topics = new ArrayList<>();
    public List<TopicFollow> topicFollows = new ArrayList<>();
    public List<MusicCollect> musicCollects = new ArrayList<>();
    public List<MusicType> musicTypes = new ArrayList<>();
    public List<StartPage> startPages = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Place> places = new ArrayList<>();
    public List<String> sensitiveWords = new ArrayList<>();
    // share texts as the share list answers them (ShareLanguageDefaultInfo fields)
    public List<Map<String, Object>> shareTexts = new ArrayList<>();
    // bssCode -> config items, answered to the config service (3314)
    public Map<String, Map<String, String>> configs = new LinkedHashMap<>();
    public Update update;
    // version names that must update
    public List<String> forceVersions = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    public List<Report> reports = new ArrayList<>();
    // the log uploads the server asked for (collect-log command, 3110/145)
    public List<LogCollect> logCollects = new ArrayList<>();
    public transient Map<String, byte[]> files = new ConcurrentHashMap<>();
    // the tokens the storage token endpoint gave out
    public transient Set<String> storageTokens = ConcurrentHashMap.newKeySet();
    // what was only counted (statistics, exposures): key -> count
    public transient Map<String, AtomicLong> counts = new ConcurrentHashMap<>();
    private long lastId;

    public static class User {
        public long uid;
        // account name, phone number or e-mail
        public String passport;
        public String password;
        public String phone;
        public String nick;
        // 0 female, 1 male, 2 unknown
        public int gender = 2;
        public int birthday;
        public int area;
        public int province;
        public int city;
        public String sign = "";
        public String intro = "";
        // file name under /files/
        public String avatar;
        // the personal logo's two pictures (URLs of uploaded files), "" for none
        public String logo = "";
        public String logoRight = "";
        public long yyid;
        // certificate and real-name certificate status as the app reads them: 0 certified,
        // 3 being checked, any other (1) not certified
        public int certStatus = 1;
        public int realNameStatus = 1;
        // others may download this user's videos
        public boolean downloadPermission = true;
    }

    public static class Video {
        public long id;
        public long uid;
        public String title = "";
        // file names under /files/
        public String cover;
        public String video;
        public long topicId;
        public long musicId;
        public int width = 540;
        public int height = 960;
        // seconds
        public int duration;
        public long time;
        public int plays;
        public int shares;
        public boolean online = true;
    }

    public static class Comment {
        public long id;
        public long videoId;
        public long uid;
        // comment replied to, 0 for none
        public long replyId;
        public String text = "";
        public long time;
    }

    public static class Like {
        public long uid;
        public long videoId;
        public long time;
    }

    public static class Follow {
        public long uid;
        public long followUid;
        public long time;
    }

    public static class Message {
        public long id;
        public long fromUid;
        public long toUid;
        // 0 a contact of toUid's joined, 1 comment, 2 follow, 3 mention, 4 like, 5 notice
        public int type;
        public String text = "";
        public long time;
        public boolean read;
        // the video it is about, 0 for none
        public long videoId;
    }

    public static class Music {
        public long id;
        public String name = "";
        public String singer = "";
        // file names under /files/
        public String file;
        public String cover;
        public int duration;
        // the music store category (MusicType id)
        public int type = 1;
    }

    public static class Topic {
        public long id;
        public String name = "";
        public String desc = "";
        // file name under /files/
        public String cover;
    }

    public static class TopicFollow {
        public long uid;
        public long topicId;
        public long time;
    }

    public static class MusicCollect {
        public long uid;
        public long musicId;
        public long time;
    }

    public static class MusicType {
        public int id;
        public String name = "";
    }

    public static class StartPage {
        public int id;
        public int weight = 1;
        // milliseconds
        public long duration = 3000;
        // file name under /files/
        public String image;
        public String skipLink = "";
    }

    public static class Banner {
        public long id;
        // where it shows: the location asked by listBannersV2 (5 the recommend feed), 0 the topic
        // index
        public int location;
        // file name under /files/
        public String image;
        public String jumpUrl = "";
    }

    public static class Place {
        public String country = "";
        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
        public double latitude;
        public double longitude;
    }

    public static class Update {
        public String version = "";
        public String note = "";
        // file name under /files/
        public String apk;
    }

    public static class LogCollect {
        public String sessionid = "";
        public long uid;
        // the hours asked for, "yyyy-MM-dd HH:mm"
        public String start = "";
        public String end = "";
        // what the app said: the url of the uploaded file and the status ("0" uploaded)
        public String logUrl = "";
        public String status = "";
    }

    public static class Feedback {
        public long uid;
        public String text = "";
        // file name under /files/, null for none
        public String file;
        public long time;
    }

    public static class Report {
        public long id;
        public long uid;
        // what is reported: "user", "video" or "topic"
        public String kind = "";
        public long target;
        public int type;
        public String text = "";
        public long time;
    }

    public static ServerData load(File json) throws IOException {
        Reader in = new InputStreamReader(new FileInputStream(json), Charset.forName("UTF-8"));
        try {
            return parse(in);
        } finally {
            in.close();
        }
    }

    public static ServerData parse(Reader json) {
        ServerData data = new Gson().fromJson(json, ServerData.class);
        if (data == null) {
            data = new ServerData();
        }
        data.files = new ConcurrentHashMap<>();
        data.storageTokens = ConcurrentHashMap.newKeySet();
        data.counts = new ConcurrentHashMap<>();
        return data;
    }

    /**
     * A new id, above every id and uid in the loaded data.
     */
    public synchronized long nextId() {
        if (lastId == 0) {
            lastId = 1000;
            for (User u : users) lastId = Math.max(lastId, u.uid);
            for (Video v : videos) lastId = Math.max(lastId, v.id);
            for (Comment c : comments) lastId = Math.max(lastId, c.id);
            for (Message m : messages) lastId = Math.max(lastId, m.id);
            for (Music m : music) lastId = Math.max(lastId, m.id);
            for (Topic t : topics) lastId = Math.max(lastId, t.id);
            for (Report r : reports) lastId = Math.max(lastId, r.id);
        }
        return ++lastId;
    }

    public synchronized User user(long uid) {
        for (User u : users) {
            if (u.uid == uid) {
                return u;
            }
        }
        return null;
    }

    /**
     * The user whose passport or phone is the account, or null.
     */
    public synchronized User userByAccount(String account) {
        for (User u : users) {
            if (account.equals(u.passport) || account.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized Video video(long id) {
        for (Video v : videos) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    /**
     * A password matches when it is the stored one or its SHA-1 in lower-case hex, the form the
     * app keeps for signing in again.
     */
    public static boolean passwordMatches(User user, String password) {
        return user.password != null && password != null
                && (password.equals(user.password) || password.equalsIgnoreCase(sha1Hex(user.password)));
    }

    public static String sha1Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- queries and changes

    private static final Comparator<Video> NEWEST_FIRST = new Comparator<Video>() {
        @Override
        public int compare(Video a, Video b) {
            return a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(b.id, a.id);
        }
    };

    /**
     * The videos on line, newest first.
     */
    public synchronized List<Video> feed() {
        List<Video> list = new ArrayList<>();
        for (Video v : videos) {
            if (v.online) {
                list.add(v);
            }
        }
        Collections.sort(list, NEWEST_FIRST);
        return list;
    }

    /**
     * The user's videos, newest first.
     */
    public synchronized List<Video> videosOf(long uid) {
        List<Video> list = new ArrayList<>();
        for (Video v : videos) {
            if (v.uid == uid) {
                list.add(v);
            }
        }
        Collections.sort(list, NEWEST_FIRST);
        return list;
    }

    public synchronized List<Video> topicVideos(long topicId) {
        List<Video> list = new ArrayList<>();
        for (Video v : feed()) {
            if (v.topicId == topicId) {
                list.add(v);
            }
        }
        return list;
    }

    public synchronized List<Video> musicVideos(long musicId) {
        List<Video> list = new ArrayList<>();
        for (Video v : feed()) {
            if (v.musicId == musicId) {
                list.add(v);
            }
        }
        return list;
    }

    /**
     * Adds a published video to the feed: a new id when it has none, the current time when it has
     * none.
     */
    public synchronized Video addVideo(Video video) {
        if (video.id == 0) {
            video.id = nextId();
        }
        if (video.time == 0) {
            video.time = System.currentTimeMillis();
        }
        videos.add(video);
        return video;
    }

    /**
     * Removes the video with its likes and comments; false when there is no such video.
     */
    public synchronized boolean deleteVideo(long id) {
        Video video = video(id);
        if (video == null) {
            return false;
        }
        videos.remove(video);
        for (Iterator<Like> it = likes.iterator(); it.hasNext(); ) {
            if (it.next().videoId == id) {
                it.remove();
            }
        }
        for (Iterator<Comment> it = comments.iterator(); it.hasNext(); ) {
            if (it.next().videoId == id) {
                it.remove();
            }
        }
        return true;
    }

    public synchronized int likeCount(long videoId) {
        int n = 0;
        for (Like l : likes) {
            if (l.videoId == videoId) {
                n++;
            }
        }
        return n;
    }

    public synchronized boolean liked(long uid, long videoId) {
        for (Like l : likes) {
            if (l.uid == uid && l.videoId == videoId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the like; false when the user had liked the video already.
     */
    public synchronized boolean like(long uid, long videoId) {
        if (liked(uid, videoId)) {
            return false;
        }
        Like like = new Like();
        like.uid = uid;
        like.videoId = videoId;
        like.time = System.currentTimeMillis();
        likes.add(like);
        return true;
    }

    public synchronized boolean unlike(long uid, long videoId) {
        for (Iterator<Like> it = likes.iterator(); it.hasNext(); ) {
            Like l = it.next();
            if (l.uid == uid && l.videoId == videoId) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * The likes of a user, newest first.
     */
    public synchronized List<Like> likesOf(long uid) {
        List<Like> list = new ArrayList<>();
        for (Like l : likes) {
            if (l.uid == uid) {
                list.add(l);
            }
        }
        Collections.sort(list, new Comparator<Like>() {
            @Override
            public int compare(Like a, Like b) {
                return Long.compare(b.time, a.time);
            }
        });
        return list;
    }

    /**
     * The likes of a video, newest first.
     */
    public synchronized List<Like> likesFor(long videoId) {
        List<Like> list = new ArrayList<>();
        for (Like l : likes) {
            if (l.videoId == videoId) {
                list.add(l);
            }
        }
        Collections.sort(list, new Comparator<Like>() {
            @Override
            public int compare(Like a, Like b) {
                return Long.compare(b.time, a.time);
            }
        });
        return list;
    }

    /**
     * The likes the user's videos have got.
     */
    public synchronized int likesReceived(long uid) {
        int n = 0;
        for (Video v : videosOf(uid)) {
            n += likeCount(v.id);
        }
        return n;
    }

    public synchronized Comment comment(long id) {
        for (Comment c : comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /**
     * The comments of a video, newest first.
     */
    public synchronized List<Comment> commentsOf(long videoId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.videoId == videoId) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(b.id, a.id);
            }
        });
        return list;
    }

    public synchronized int commentCount(long videoId) {
        return commentsOf(videoId).size();
    }

    public synchronized Comment addComment(long uid, long videoId, long replyId, String text) {
        Comment comment = new Comment();
        comment.id = nextId();
        comment.uid = uid;
        comment.videoId = videoId;
        comment.replyId = replyId;
        comment.text = text;
        comment.time = System.currentTimeMillis();
        comments.add(comment);
        return comment;
    }

    public synchronized boolean follows(long uid, long followUid) {
        for (Follow f : follows) {
            if (f.uid == uid && f.followUid == followUid) {
                return true;
            }
        }
        return false;
    }

    /**
     * false when uid follows followUid already, or follows itself.
     */
    public synchronized boolean follow(long uid, long followUid) {
        if (uid == followUid || follows(uid, followUid)) {
            return false;
        }
        Follow follow = new Follow();
        follow.uid = uid;
        follow.followUid = followUid;
        follow.time = System.currentTimeMillis();
        follows.add(follow);
        return true;
    }

    public synchronized boolean unfollow(long uid, long followUid) {
        for (Iterator<Follow> it = follows.iterator(); it.hasNext(); ) {
            Follow f = it.next();
            if (f.uid == uid && f.followUid == followUid) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Whom the user follows, the latest first.
     */
    public synchronized List<Long> following(long uid) {
        List<Follow> list = new ArrayList<>();
        for (Follow f : follows) {
            if (f.uid == uid) {
                list.add(f);
            }
        }
        List<Long> uids = new ArrayList<>();
        for (Follow f : latestFirst(list)) {
            uids.add(f.followUid);
        }
        return uids;
    }

    /**
     * Who follows the user, the latest first.
     */
    public synchronized List<Long> fans(long uid) {
        List<Follow> list = new ArrayList<>();
        for (Follow f : follows) {
            if (f.followUid == uid) {
                list.add(f);
            }
        }
        List<Long> uids = new ArrayList<>();
        for (Follow f : latestFirst(list)) {
            uids.add(f.uid);
        }
        return uids;
    }

    private static List<Follow> latestFirst(List<Follow> list) {
        Collections.sort(list, new Comparator<Follow>() {
            @Override
            public int compare(Follow a, Follow b) {
                return Long.compare(b.time, a.time);
            }
        });
        return list;
    }

    public synchronized Topic topic(long id) {
        for (Topic t : topics) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /**
     * The topic named so, or whose id is the text; null for none.
     */
    public synchronized Topic topicByKey(String key) {
        for (Topic t : topics) {
            if (t.name.equals(key) || String.valueOf(t.id).equals(key)) {
                return t;
            }
        }
        return null;
    }

    public synchronized boolean followsTopic(long uid, long topicId) {
        for (TopicFollow f : topicFollows) {
            if (f.uid == uid && f.topicId == topicId) {
                return true;
            }
        }
        return false;
    }

    public synchronized void followTopic(long uid, long topicId, boolean follow) {
        for (Iterator<TopicFollow> it = topicFollows.iterator(); it.hasNext(); ) {
            TopicFollow f = it.next();
            if (f.uid == uid && f.topicId == topicId) {
                if (follow) {
                    return;
                }
                it.remove();
            }
        }
        if (follow) {
            TopicFollow f = new TopicFollow();
            f.uid = uid;
            f.topicId = topicId;
            f.time = System.currentTimeMillis();
            topicFollows.add(f);
        }
    }

    public synchronized Music music(long id) {
        for (Music m : music) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /**
     * The music named so, or whose id is the text; null for none.
     */
    public synchronized Music musicByKey(String key) {
        for (Music m : music) {
            if (m.name.equals(key) || String.valueOf(m.id).equals(key)) {
                return m;
            }
        }
        return null;
    }

    public synchronized boolean collected(long uid, long musicId) {
        for (MusicCollect c : musicCollects) {
            if (c.uid == uid && c.musicId == musicId) {
                return true;
            }
        }
        return false;
    }

    public synchronized void collect(long uid, long musicId, boolean collect) {
        for (Iterator<MusicCollect> it = musicCollects.iterator(); it.hasNext(); ) {
            MusicCollect c = it.next();
            if (c.uid == uid && c.musicId == musicId) {
                if (collect) {
                    return;
                }
                it.remove();
            }
        }
        if (collect) {
            MusicCollect c = new MusicCollect();
            c.uid = uid;
            c.musicId = musicId;
            c.time = System.currentTimeMillis();
            musicCollects.add(c);
        }
    }

    /**
     * The music the user collected, the latest first.
     */
    public synchronized List<Music> collectedMusic(long uid) {
        List<MusicCollect> list = new ArrayList<>();
        for (MusicCollect c : musicCollects) {
            if (c.uid == uid) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<MusicCollect>() {
            @Override
            public int compare(MusicCollect a, MusicCollect b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<Music> result = new ArrayList<>();
        for (MusicCollect c : list) {
            Music m = music(c.musicId);
            if (m != null) {
                result.add(m);
            }
        }
        return result;
    }

    /**
     * A message to toUid (nothing when it would go to its sender or to no one).
     */
    public synchronized Message addMessage(long fromUid, long toUid, int type, String text, long videoId) {
        if (toUid == 0 || toUid == fromUid) {
            return null;
        }
        Message m = new Message();
        m.id = nextId();
        m.fromUid = fromUid;
        m.toUid = toUid;
        m.type = type;
        m.text = text;
        m.videoId = videoId;
        m.time = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    /**
     * The messages to the user of the type (0: a contact of the user's joined), newest first.
     */
    public synchronized List<Message> messagesTo(long uid, int type) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.toUid == uid && m.type == type) {
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(b.id, a.id);
            }
        });
        return list;
    }

    public synchronized Report addReport(long uid, String kind, long target, int type, String text) {
        Report r = new Report();
        r.id = nextId();
        r.uid = uid;
        r.kind = kind;
        r.target = target;
        r.type = type;
        r.text = text;
        r.time = System.currentTimeMillis();
        reports.add(r);
        return r;
    }

    /**
     * True when the text holds one of the sensitive words.
     */
    public synchronized boolean sensitive(String text) {
        if (text == null) {
            return false;
        }
        for (String word : sensitiveWords) {
            if (!word.isEmpty() && text.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds one to the count of the key and gives the new count.
     */
    public long count(String key) {
        AtomicLong n = counts.get(key);
        if (n == null) {
            counts.putIfAbsent(key, new AtomicLong());
            n = counts.get(key);
        }
        return n.incrementAndGet();
    }

    public long counted(String key) {
        AtomicLong n = counts.get(key);
        return n == null ? 0 : n.get();
    }
}
