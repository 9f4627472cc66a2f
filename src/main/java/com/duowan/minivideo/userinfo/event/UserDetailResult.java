/*
 * Groups the single-user answer with three nested event types. Each one holds public or
 * getter-exposed fields that are set once in its constructor and never changed. The nested classes
 * stand alone and share no state with the outer class or with each other.
 */
package com.duowan.minivideo.userinfo.event;

import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.userinfo.UserInfoValues;

import java.util.List;
import java.util.Map;

/**
 * Answer to a single-user query (name = the query context), and the related notices below.
 */
public class UserDetailResult {
    private final String name;
    /**
     * Carried apart from userInfo, so a failed lookup with a null userInfo still names the user.
     */
    private final long uid;
    private final UserInfo userInfo;
    private final Throwable error;

    public UserDetailResult(String name, long uid, UserInfo userInfo, Throwable error) {
        this.name = name;
        this.uid = uid;
        this.userInfo = userInfo;
        this.error = error;
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public Throwable getError() {
        return error;
    }

    /**
     * A user's new avatar URLs by size, after an upload.
     */
    public static class KeyedParams {
        public final long uid;
        /**
         * Stored by reference, not copied.
         */
        public final Map<String, String> params;

        public KeyedParams(long uid, Map<String, String> params) {
            this.uid = uid;
            this.params = params;
        }
    }

    /**
     * Result of a profile change sent over the signalling session: resCode, the time until which
     * changes are refused, and the properties echoed back.
     */
    public static class RawPacket {
        public final int resCode;
        /**
         * Kept as a string exactly as received; nothing here parses it.
         */
        public final String limitEndTime;
        /**
         * Keyed by an int property id, with the values left as raw bytes; nothing here decodes
         * them.
         */
        public final Map<Integer, byte[]> props;

        public RawPacket(int resCode, String limitEndTime, Map<Integer, byte[]> props) {
            this.resCode = resCode;
            this.limitEndTime = limitEndTime;
            this.props = props;
        }
    }

    /**
     * Users' properties from a signalling-session query (context ctx).
     */
    public static class PagedList {
        public final String ctx;
        public final int resCode;
        /**
         * Stored by reference; ctx ties the list to the query that asked for it.
         */
        public final List<UserInfoValues> users;

        public PagedList(String ctx, int resCode, List<UserInfoValues> users) {
            this.ctx = ctx;
            this.resCode = resCode;
            this.users = users;
        }
    }
}
