/*
 * Each method logs its arguments and hands them to the target page's own launcher; none returns a
 * result or reports failure. Values a link does not carry are filled with fixed defaults: empty
 * strings and false for the user page, and Gender.Unknown for the fans and follow pages.
 */
package com.duowan.minivideo.navigation;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.baseapi.service.push.ISchemeService;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.personal.FansActivity;
import com.duowan.minivideo.main.personal.PersonalActivity;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.main.personal.UserCareActivity;
import com.duowan.minivideo.userinfo.Gender;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

/**
 * ISchemeService for the links that SodaUriServiceImpl matches. Each method opens the page of one
 * link kind; the links may come from outside the app, so pages start from the application context.
 * <ul>
 * <li>playVideo: ShortVideo/Detail, Shenqu/TinyVideo/Detail - the video player
 * (resId = resid, content = video url, button = second url, width = dpi, url = snapshot)</li>
 * <li>openFansPage: PersonalCenter/fans/{uid} - the user's fans</li>
 * <li>openFollowPage: PersonalCenter/focus/{uid} - whom the user follows</li>
 * <li>openUserPage: PersonalCenter/{uid} - the user's page</li>
 * <li>openMusicTopic: Shenqu/VT/D/{topic}?isMusic=1 - the music topic (musicId, topic, singer)</li>
 * </ul>
 */
public class SchemeUtils implements ISchemeService {

    private static final String TAG = "SchemeUtils";

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void playVideo(long resId, String content, String button, float width,
                                       HashMap<String, Object> extros, String url, View view) {
        MLog.info(TAG, "play video resId=" + resId + " url=" + content);
        // extros and view pass through untouched; the player call also takes an owner and other
        // values that this link does not carry, so they go as 0 or "".
        NavigationUtils.playShortVideoWithInfo(BasicConfig.getInstance().getAppContext(), resId, content, button,
                width, extros, url, view, 0L, 0, 0, 0L, 0, "", "", "");
    }

    @Override
    public void openUserPage(long uid) {
        MLog.info(TAG, "open personal page uid=" + uid);
        // The link carries only the uid, so the bundle's other arguments are passed as empty
        // strings and false.
        PersonalActivity.startByRouter(new PersonalActivityBundle(uid, "", "", false));
    }

    @Override
    public void openFansPage(long uid) {
        MLog.info(TAG, "open fans page uid=" + uid);
        FansActivity.navigate(new FansActivity.FansActivityBundle(uid, Gender.Unknown));
    }

    @Override
    public void openFollowPage(long uid) {
        MLog.info(TAG, "open follow page uid=" + uid);
        UserCareActivity.startByRouter(new UserCareActivity.UserCareActivityBundle(uid, Gender.Unknown));
    }

    @Override
    public void openMusicTopic(String musicId, String topic, String singer) {
        MLog.info(TAG, "open music topic musicId=" + musicId + " topic=" + topic + " singer=" + singer);
        MusicStoreInfoData musicInfo = new MusicStoreInfoData();
        // The music id arrives as text from the link and is converted with StringUtils2.parseLong;
        // name and singer are copied unchanged.
        musicInfo.id = StringUtils2.parseLong(musicId);
        musicInfo.name = topic;
        musicInfo.singer = singer;
        ARouter.getInstance().build("/Music/Topic")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("group_topic", topic)
                .withParcelable("music_info", musicInfo)
                .navigation();
    }
}
