/*
 * A plain holder of one fan's profile: uid, name, signature, portrait URL and portrait index. The
 * constructor leaves the fans count at 0.
 */
package com.duowan.minivideo.data.bean;

/**
 * <p>
 * 粉丝信息
 */
public class FanInfo {

    public int fans;
    public int portraitIndex;
    public long uid;
    public String name;
    public String portraitUrl;
    public String sign;

    public FanInfo(long uid, String name, String sign, String portraitUrl, int portraitIndex) {
        this.uid = uid;
        this.name = name;
        this.sign = sign;
        this.portraitUrl = portraitUrl;
        this.portraitIndex = portraitIndex;
    }
}
