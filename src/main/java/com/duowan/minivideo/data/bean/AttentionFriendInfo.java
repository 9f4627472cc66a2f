/*
 * Holds one followed friend's portrait, name, uid and reserve text; equality and hashing depend
 * only on uid.
 */
package com.duowan.minivideo.data.bean;

/**
 * 关注好友信息
 */

public class AttentionFriendInfo {
    public String portraitUrl;
    public int portraitIndex;
    public String name;
    public long uid;
    public String reserve;

    @Override public String toString() {
        return "AttentionFriendInfo{" +
                "portraitUrl='" + portraitUrl +
                "\', portraitIndex=" + portraitIndex +
                "\', name='" + name + '\'' +
                ", uid=" + uid +
                ", reserve=" + reserve +
                '}';
    }

    /**
     * Hashes only uid so that it agrees with equals: two entries with the same uid and different
     * names land in the same hash bucket and count as duplicates in a HashSet.
     */
    @Override public int hashCode() {
        return Long.valueOf(uid).hashCode();
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass() must match exactly, an instance of a subclass never equals a plain
        // AttentionFriendInfo, even with the same uid.
        if (o == null || getClass() != o.getClass()) return false;

        AttentionFriendInfo that = (AttentionFriendInfo) o;

        return uid == that.uid;

    }
}
