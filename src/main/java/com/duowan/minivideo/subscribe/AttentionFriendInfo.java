/*
 * Holds one user's avatar URL, system avatar index, nickname and uid. Identity for equals and
 * hashCode is the uid alone, so two instances with different names but the same uid count as one
 * entry in a HashSet or HashMap.
 */
package com.duowan.minivideo.subscribe;

public class AttentionFriendInfo {
    public String portraitUrl;      //头像下载地址
    public int portraitIndex;       //系统头像index
    public String name ;     //用户的昵称
    public long uid;               //用户uid
    public String reserve;   //保留字段

    @Override
    public String toString() {
        return "AttentionFriendInfo{" +
                "portraitUrl='" + portraitUrl + '\'' +
                ", portraitIndex=" + portraitIndex +"\'"+
                ", name='" + name + '\'' +
                ", uid=" + uid +
                ", reserve=" + reserve +
                '}';
    }

    @Override
    public int hashCode() {
        return Long.valueOf(uid).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means a subclass instance never equals an AttentionFriendInfo, even
        // with the same uid.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AttentionFriendInfo other = (AttentionFriendInfo) obj;
        return this.uid == other.uid;
    }

}
