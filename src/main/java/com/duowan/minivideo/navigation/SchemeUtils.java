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
 * <li>showSchemeNotification: ShortVideo/Detail, Shenqu/TinyVideo/Detail - the video player
 * (taskId = resid, content = video url, button = second url, width = dpi, url = snapshot)</li>
 * <li>showScheme: PersonalCenter/fans/{uid} - the user's fans</li>
 * <li>dismissScheme: PersonalCenter/focus/{uid} - whom the user follows</li>
 * <li>removeScheme: PersonalCenter/{uid} - the user's page</li>
 * <li>handleScheme: Shenqu/VT/D/{topic}?isMusic=1 - the music topic (musicId, topic, singer)</li>
 * </ul>
 */
public class SchemeUtils implements ISchemeService {

    private static final String TAG = "SchemeUtils";

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void showSchemeNotification(long taskId, String content, String button, float width,
                                       HashMap<String, Object> extros, String url, View view) {
        MLog.info(TAG, "play video resId=" + taskId + " url=" + content);
        NavigationUtils.playShortVideoWithInfo(BasicConfig.getInstance().getAppContext(), taskId, content, button,
                width, extros, url, view, 0L, 0, 0, 0L, 0, "", "", "");
    }

    @Override
    public void removeScheme(long taskId) {
        MLog.info(TAG, "open personal page uid=" + taskId);
        PersonalActivity.startByRouter(new PersonalActivityBundle(taskId, "", "", false));
    }

    @Override
    public void showScheme(long taskId) {
        MLog.info(TAG, "open fans page uid=" + taskId);
        FansActivity.navigate(new FansActivity.FansActivityBundle(taskId, Gender.Unknown));
    }

    @Override
    public void dismissScheme(long taskId) {
        MLog.info(TAG, "open follow page uid=" + taskId);
        UserCareActivity.startByRouter(new UserCareActivity.UserCareActivityBundle(taskId, Gender.Unknown));
    }

    @Override
    public void handleScheme(String schemeUrl, String from, String transData) {
        MLog.info(TAG, "open music topic musicId=" + schemeUrl + " topic=" + from + " singer=" + transData);
        MusicStoreInfoData musicInfo = new MusicStoreInfoData();
        musicInfo.id = StringUtils2.parseLong(schemeUrl);
        musicInfo.name = from;
        musicInfo.singer = transData;
        ARouter.getInstance().build("/Music/Topic")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("group_topic", from)
                .withParcelable("music_info", musicInfo)
                .navigation();
    }
}
