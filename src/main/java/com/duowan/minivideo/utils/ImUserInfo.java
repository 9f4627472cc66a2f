/*
 * Plain holder of profile fields, with public mutable fields and no checks; toString prints every
 * field and shows null ones as "null".
 */
package com.duowan.minivideo.utils;

import com.duowan.minivideo.userinfo.Gender;

/**
 * Profile fields sent to the signalling session's user-info service; null texts are not sent.
 */
public class ImUserInfo {
    public String nickname;
    public String sign;
    public String intro;
    public int birthday;
    public int province;
    public int city;
    public int area;
    public Gender gender;

    @Override
    public String toString() {
        return "ImUserInfo{nickname=" + nickname + ", sign=" + sign + ", intro=" + intro + ", birthday=" + birthday
                + ", province=" + province + ", city=" + city + ", area=" + area + ", gender=" + gender + "}";
    }
}
