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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
    public transient Map<String, byte[]> files = new ConcurrentHashMap<>();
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
        public long yyid;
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
        public int type;
        public String text = "";
        public long time;
        public boolean read;
    }

    public static class Music {
        public long id;
        public String name = "";
        public String singer = "";
        // file names under /files/
        public String file;
        public String cover;
        public int duration;
    }

    public static class Topic {
        public long id;
        public String name = "";
        public String desc = "";
        // file name under /files/
        public String cover;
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
}
