/*
 * Wraps one protobuf User.UserInfo, possibly null, in a package-visible field set by the
 * constructor.
 */
package com.duowan.minivideo.main.personal;

import com.yy.sv.user.bean.proto.nano.User;

/**
 * 用户信息持有者
 */

public class UserInfoHolder {
    User.UserInfo userInfo = null;

    public UserInfoHolder(User.UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
