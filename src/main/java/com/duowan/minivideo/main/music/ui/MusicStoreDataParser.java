/*
 * Parses JSON responses from the music store server and reports the results as events on
 * PluginBus, the types the binders in this package subscribe to. Each method logs the raw
 * response, then hands the parsing to ScheduledTask (navigation, category and search pages) or
 * YYTaskExecutor (favorite operations). The page methods post a data event on code 0 and an error
 * event otherwise, and any exception posts that same error event. Parsed item lists go through
 * IMusicCore.updateMusicInfoState before posting. Favorite add and cancel also toast a message on
 * the main thread.
 */
package com.duowan.minivideo.main.music.ui;

import android.widget.Toast;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.events.IntEventArgs;
import com.duowan.minivideo.main.events.MessageEventArgs;
import com.duowan.minivideo.main.events.MusicAlbumListEventArgs;
import com.duowan.minivideo.main.events.MusicListEvent;
import com.duowan.minivideo.main.events.MusicListEvent2;
import com.duowan.minivideo.main.events.MusicSearchResultEvent;
import com.duowan.minivideo.main.events.NameEventArgs;
import com.duowan.minivideo.main.events.UrlEventArgs;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.IMusicNavCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.List;

public class MusicStoreDataParser {

    private static final String TAG = "MusicStoreDataParser";

    private MusicStoreDataParser() {
    }

    /**
     * Lazily created shared instance; the class has no other fields, so it only groups the parse
     * methods.
     */
    private static MusicStoreDataParser instance;

    public static MusicStoreDataParser getInstance() {
        if (null == instance) {
            instance = new MusicStoreDataParser();
        }
        return instance;
    }

    /**
     * Reports the navigation type list twice, first as a MusicAlbumListEventArgs and then through
     * callback. A non-zero code posts NameEventArgs with the server message, and an empty typeList
     * posts NameEventArgs with an empty string. The callback is not invoked on any failure path.
     */
    public void parseNavInfoData(final String response, final IMusicNavCallback callback) {
        MLog.info(TAG, "haoran-musicstore parseMusicStoreNavInfoData onResponse response = " + response);
        ScheduledTask.getInstance().scheduledDelayed(new Runnable() {
            @Override
            public void run() {
                JsonParser jsonParser = new JsonParser();
                try {
                    // A non-object response or a missing code or message field throws here or
                    // below and lands in the catch block, so both fields are required even on
                    // success.
                    JsonObject jsonObject = jsonParser.parse(response).getAsJsonObject();
                    int result = jsonObject.get("code").getAsInt();
                    String message = jsonObject.get("message").getAsString();
                    if (result == 0) {
                        JsonArray typeList = jsonObject.getAsJsonObject("data").getAsJsonArray("typeList");
                        if (!BlankUtil.isBlank(typeList)) {
                            List<MusicStoreNavInfo> panels = com.yy.mobile.util.json.JsonParser.parseJsonList(typeList, MusicStoreNavInfo.class);

                            // Prepend the "my favorites" entry to the nav list
                            MusicStoreNavInfo musicStoreNavInfo = new MusicStoreNavInfo();
                            // With three server types the posted list has four entries, this one
                            // at index 0 with id -200 ahead of them.
                            musicStoreNavInfo.id = -200;
                            musicStoreNavInfo.name = "我的收藏";
                            panels.add(0, musicStoreNavInfo);

                            PluginBus.INSTANCE.get().post(new MusicAlbumListEventArgs(panels));
                            callback.onMusicNavInfoLoaded(panels);
                        } else {
                            MLog.error(TAG, "haoran-musicstore parseMusicStoreNavInfoData jsonParser typeList is null");
                            PluginBus.INSTANCE.get().post(new NameEventArgs(""));
                        }
                    } else {
                        PluginBus.INSTANCE.get().post(new NameEventArgs(message));
                    }
                } catch (Throwable e) {
                    MLog.error(TAG, "haoran-musicstore parseMusicStoreNavInfoData jsonParser error: " + e);
                    // Throwable.getMessage can return null, so the posted NameEventArgs may carry
                    // null.
                    PluginBus.INSTANCE.get().post(new NameEventArgs(e.getMessage()));
                }
            }
        }, 0);
    }

    /**
     * Parses one category page. mtypeId, total, page and totalPage from data are posted with the
     * item list as MusicListEvent2, which MusicStoreEventBinder routes to onMusicListEvent. A
     * non-zero code or an exception posts MessageEventArgs, routed to onMusicEmptyEvent.
     */
    public void parseInfoData(final String response) {
        MLog.info(TAG, "haoran-musicstore parseMusicStoreInfoData response = " + response);
        ScheduledTask.getInstance().scheduledDelayed(new Runnable() {
            @Override
            public void run() {
                JsonParser jsonParser = new JsonParser();
                try {
                    JsonObject jsonObject = jsonParser.parse(response).getAsJsonObject();
                    int result = jsonObject.get("code").getAsInt();
                    String message = jsonObject.get("message").getAsString();
                    if (result == 0) {
                        JsonObject musicInfo = jsonObject.getAsJsonObject("data");
                        int typeId = musicInfo.get("mtypeId").getAsInt();

                        int totalCount = musicInfo.get("total").getAsInt();
                        int pageNo = musicInfo.get("page").getAsInt();
                        // totalPage, page and total are all required; a missing one throws and
                        // turns the whole page into a MessageEventArgs failure.
                        int pageCount = musicInfo.get("totalPage").getAsInt();

                        JsonArray dataList = musicInfo.getAsJsonArray("dataList");
                        List<MusicStoreInfoData> musicInfoData = com.yy.mobile.util.json.JsonParser.parseJsonList(dataList, MusicStoreInfoData.class);
                        // The items take their state from the cache before the event is posted.
                        ServiceLocator.getCore(IMusicCore.class).updateMusicInfoState(musicInfoData);
                        PluginBus.INSTANCE.get().post(new MusicListEvent2(musicInfoData, typeId, pageCount, totalCount, pageNo));
                    } else {
                        PluginBus.INSTANCE.get().post(new MessageEventArgs(message));
                    }
                } catch (Throwable e) {
                    MLog.error(TAG, "haoran-musicstore parseMusicStoreInfoData error: " + e);
                    PluginBus.INSTANCE.get().post(new MessageEventArgs(e.getMessage()));
                }
            }
        }, 0);
    }

    /**
     * Same data layout as parseInfoData without mtypeId. Results are posted as
     * MusicSearchResultEvent, and failures as UrlEventArgs with the server or exception message.
     */
    public void parseSearchInfoData(final String response) {
        MLog.info(TAG, "haoran-musicstore parseMusicStoreSearchInfoData response = " + response);
        ScheduledTask.getInstance().scheduledDelayed(new Runnable() {
            @Override
            public void run() {
                JsonParser jsonParser = new JsonParser();
                try {
                    JsonObject jsonObject = jsonParser.parse(response).getAsJsonObject();
                    int result = jsonObject.get("code").getAsInt();
                    String message = jsonObject.get("message").getAsString();
                    if (result == 0) {
                        JsonObject musicInfo = jsonObject.getAsJsonObject("data");

                        int totalCount = musicInfo.get("total").getAsInt();
                        int pageNo = musicInfo.get("page").getAsInt();
                        int pageCount = musicInfo.get("totalPage").getAsInt();

                        JsonArray dataList = musicInfo.getAsJsonArray("dataList");
                        List<MusicStoreInfoData> musicInfoData = com.yy.mobile.util.json.JsonParser.parseJsonList(dataList, MusicStoreInfoData.class);
                        // Search items are refreshed from IMusicCore before posting, just like
                        // category pages.
                        ServiceLocator.getCore(IMusicCore.class).updateMusicInfoState(musicInfoData);

                        PluginBus.INSTANCE.get().post(new MusicSearchResultEvent(musicInfoData, pageCount, totalCount, pageNo));
                    } else {
                        PluginBus.INSTANCE.get().post(new UrlEventArgs(message));
                    }
                } catch (Throwable e) {
                    MLog.error(TAG, "haoran-musicstore parseMusicStoreSearchInfoData error: " + e);
                    PluginBus.INSTANCE.get().post(new UrlEventArgs(e.getMessage()));
                }
            }
        }, 0);
    }

    /**
     * Unlike the page parsers, code and message are read from inside the data object.
     * MusicClipInfo is posted with whatever code the server returned, so subscribers must look at
     * that code themselves. The server message is toasted whether it reports success or not.
     */
    public void parseFavoriteAddData(final long musicId, final String response) {
        MLog.info(TAG, "parseAddToFavoriteListData response = " + response);
        YYTaskExecutor.execute(() -> {
            try {
                JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject().getAsJsonObject("data");
                int result = jsonObject.get("code").getAsInt();
                String message = jsonObject.get("message").getAsString();
                // type 0: add to favorites
                PluginBus.INSTANCE.get().post(new MusicClipInfo(0, musicId, result, message));
                // The toast is posted to the main thread rather than shown from the executor task.
                YYTaskExecutor.postToMainThread(() -> ToastUtil.showTextForDuration(message, Toast.LENGTH_SHORT));
            } catch (Throwable e) {
                MLog.error(TAG, "parseMusicStoreInfoData error: " + e);
                // On any exception the event reports code 1 with a fixed failure text, and the
                // same text is toasted.
                PluginBus.INSTANCE.get().post(new MusicClipInfo(0, musicId, 1, "收藏失败"));
                YYTaskExecutor.postToMainThread(() -> ToastUtil.showTextForDuration("收藏失败", Toast.LENGTH_SHORT));
            }
        }, 0);
    }

    /**
     * Only logs whether data.code is 0; it posts no event and shows no toast, so nothing in the UI
     * learns the outcome of a batch add.
     */
    public void parseBatchAddData(final String response) {
        MLog.info(TAG, " parseBatchAddToFavoriteData response = " + response);
        YYTaskExecutor.execute(() -> {
            try {
                JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                int result = jsonObject.getAsJsonObject("data").get("code").getAsInt();
                if (result == 0) {
                    MLog.info(TAG, "parseBatchAddToFavoriteData success response=" + response);
                } else {
                    MLog.error(TAG, "parseBatchAddToFavoriteData failed response=" + response);
                }
            } catch (Throwable e) {
                MLog.error(TAG, "parseBatchAddToFavoriteData error: " + e);
            }
        }, 0);
    }

    /**
     * Same steps as parseFavoriteAddData but with type 1. On an exception it posts code 1 and
     * toasts its own fixed failure text.
     */
    public void parseFavoriteCancelData(final long musicId, final String response) {
        MLog.info(TAG, " parseCancelFavoriteListData response = " + response);
        YYTaskExecutor.execute(() -> {
            try {
                JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject().getAsJsonObject("data");
                int result = jsonObject.get("code").getAsInt();
                String msg = jsonObject.get("message").getAsString();
                // type 1: cancel favorite
                PluginBus.INSTANCE.get().post(new MusicClipInfo(1, musicId, result, msg));
                YYTaskExecutor.postToMainThread(() -> ToastUtil.showTextForDuration(msg, Toast.LENGTH_SHORT));
            } catch (Throwable e) {
                MLog.error(TAG, " parseMusicStoreInfoData error: " + e);
                PluginBus.INSTANCE.get().post(new MusicClipInfo(1, musicId, 1, "取消收藏失败"));
                YYTaskExecutor.postToMainThread(() -> ToastUtil.showTextForDuration("取消收藏失败", Toast.LENGTH_SHORT));
            }
        }, 0);
    }

    /**
     * Reads data.code, then the page at data.result.page with totalCount, totalPage and its data
     * array. Success posts MusicListEvent, which FavoriteFragmentEventBinder routes to
     * onMusicListEvent. A non-zero code is posted as IntEventArgs and routed to onMusicEmptyEvent.
     */
    public void parseFavoriteListData(final String response) {
        MLog.info(TAG, " parseMusicStoreInfoData response = " + response);
        YYTaskExecutor.execute(() -> {
            try {
                JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                int code = jsonObject.getAsJsonObject("data").get("code").getAsInt();

                if (code == 0) {
                    JsonObject data = jsonObject.getAsJsonObject("data").getAsJsonObject("result").getAsJsonObject("page");
                    int totalCount = data.get("totalCount").getAsInt();
                    int pageCount = data.get("totalPage").getAsInt();
                    JsonArray dataList = data.getAsJsonArray("data");
                    List<MusicStoreInfoData> musicInfoData = com.yy.mobile.util.json.JsonParser.parseJsonList(dataList, MusicStoreInfoData.class);
                    ServiceLocator.getCore(IMusicCore.class).updateMusicInfoState(musicInfoData);
                    PluginBus.INSTANCE.get().post(new MusicListEvent(musicInfoData, pageCount, totalCount, pageCount));
                } else {
                    // For example, a response whose data.code is 3 posts IntEventArgs(3). The
                    // catch block below posts -1 for malformed JSON.
                    PluginBus.INSTANCE.get().post(new IntEventArgs(code));
                }
            } catch (Throwable e) {
                MLog.error(TAG, "parseMusicStoreFavoriteListData error: " + e);
                PluginBus.INSTANCE.get().post(new IntEventArgs(-1));
            }
        }, 0);
    }
}
