/*
 * Operations a play view calls back into its host for: player control, login and login state,
 * network checks, comment visibility, deleted-video checks, toasts, updates of user info and
 * follow state, and opening music topic and personal pages. The interface holds no state; each
 * implementing host decides how every call is carried out.
 */
package com.duowan.minivideo.smallvideov2;

import android.content.Context;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;

public interface SmallVideoPlayCallback {

    void onResume3();

    void stopPlayer();

    void loginForResult(int requestCode, int thirdType);

    int getClickPosition();

    boolean isCurrentUrl(String url);

    void onInfoUpdated(long uid, String avatarUrl, String nickname);

    /**
     * Receives the follow state UserInfoView shows for the owner of the video resId.
     */
    void onFollowStateUpdated(long resId, boolean following);

    boolean isLoggedIn();

    boolean checkNetworkAvailable();

    void setCommentShown(boolean shown);

    boolean checkVideoDeleted(SmallVideoPlayInfo playInfo);

    void showToastText(String text);

    void showToastRes(int resId);

    void openMusicTopic(Context context, String topicName, MusicStoreInfoData musicInfo, int type, int fromType);

    /** 跳转到某个人个人页 */
    void openPersonal(PersonalActivityBundle bundle);
}
