/*
 * Callbacks the user-info presenter uses to show a video author's details and follow state.
 */
package com.duowan.minivideo.smallvideoplayv2.userinfo;

import com.duowan.basesdk.mvp.view.View2;
import com.duowan.minivideo.userinfo.UserInfo;

public interface UserInfoView2 extends View2 {
    void showUserInfo(UserInfo userInfo);

    void showFollowError(String error);

    void onFollowSuccess();

    void onUnfollowResult(boolean success);

    void setFollowing(boolean hasFollowed);
}
