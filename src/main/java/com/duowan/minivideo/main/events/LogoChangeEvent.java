/*
 * Immutable event holding the returned user info and the local logo path, in public final fields
 * set once by the constructor.
 */
package com.duowan.minivideo.main.events;

import com.duowan.jswebview.business.event.LogoDispatchEvent;
import com.yy.sv.user.bean.proto.nano.User;

/**
 * 个人 logo 上传并更新资料成功：服务器返回的用户资料与本地 logo 文件路径；作为 LogoDispatchEvent 分发。
 */
public class LogoChangeEvent extends LogoDispatchEvent {
    public final User.UserInfo userInfo;
    public final String localFilePath;

    public LogoChangeEvent(User.UserInfo userInfo, String localFilePath) {
        this.userInfo = userInfo;
        this.localFilePath = localFilePath;
    }
}
