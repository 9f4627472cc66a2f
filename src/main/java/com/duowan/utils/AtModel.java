/*
 * Plain holder for one mention that AtTextParser parsed out of text: the unescaped nickname, the
 * exact marked-up span, the numeric uid and three positions in the source string.
 */
package com.duowan.utils;

public class AtModel {
    /**
     * @的用户昵称用户昵称
     */
    public String nickName;
    /**
     * @段原始文本
     */
    public String rawText;
    /**
     * @的用户的uid
     */
    public long uid;

    /**
     * These are positions in the parsed string: indexStart is where the start marker begins,
     * indexMiddle is the separator and indexEnd is the end marker. rawText runs from indexStart to
     * indexEnd plus the end marker length.
     */
    public int indexStart;
    public int indexMiddle;
    public int indexEnd;

    public AtModel() {
    }

    public AtModel(String nickName, String rawText, long uid, int indexStart, int indexMiddle, int indexEnd) {
        this.nickName = nickName;
        this.rawText = rawText;
        this.uid = uid;
        this.indexStart = indexStart;
        this.indexMiddle = indexMiddle;
        this.indexEnd = indexEnd;
    }

    @Override
    public String toString() {
        // rawText is left out of the printed form.
        final StringBuilder sb = new StringBuilder("AtModel{");
        sb.append("nickName='").append(nickName).append('\'');
        sb.append(", uid=").append(uid);
        sb.append(", indexS=").append(indexStart);
        sb.append(", indexM=").append(indexMiddle);
        sb.append(", indexE=").append(indexEnd);
        sb.append('}');
        return sb.toString();
    }
}
