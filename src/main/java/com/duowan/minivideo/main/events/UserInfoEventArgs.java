/*
 * Mutable public pair of a protobuf UserInfo and a string; the constructor always replaces the
 * empty-string default with its argument, which may be null.
 */
package com.duowan.minivideo.main.events;

import com.yy.sv.user.bean.proto.nano.User;

/**
 * Event arguments for UserInfo.
 */
public class UserInfoEventArgs {
    public User.UserInfo userInfo;
    public String text = "";

    public UserInfoEventArgs(User.UserInfo userInfo, String text) {
        this.userInfo = userInfo;
        this.text = text;
    }
}
