/*
 * Runs the music picker's data and preview playback. It sends catalog, search and favorites
 * requests and hands each response to MusicStoreDataParser or to events posted on PluginBus,
 * downloads tracks and their beat configs into storage directories, and scans the device's
 * MediaStore for local mp3 files. Downloaded entries live in the insertion-ordered cachedMusics
 * set, which is written to and read from a JSON file; callers need loadCachedMusic to finish
 * before restoreFromCache or isMusicDownloaded can see earlier downloads. One shared MediaPlayer
 * plays a single preview at a time, and playState together with currentPath decide whether a track
 * loops, pauses after preparing, or stays stopped.
 */
package com.duowan.minivideo.main.music.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.auth.IAuthService;
import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.http.HttpUtils;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.LocalFileUtils;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.events.AudioDataAvailable;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.duowan.minivideo.main.events.MusicItemListEventArgs;
import com.duowan.minivideo.main.events.IntEventArgs;
import com.duowan.minivideo.main.events.NameEventArgs;
import com.duowan.minivideo.main.events.MusicItemSelectedEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.duowan.minivideo.main.music.MusicPathConfig;
import com.duowan.minivideo.main.music.core.IMusicStoreClient.DownLoadState;
import com.duowan.minivideo.main.music.core.IMusicStoreClient.PlayState;
import com.duowan.minivideo.main.music.ui.MusicStoreNavInfo;
import com.duowan.minivideo.main.music.ui.MusicStoreDataParser;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.uri.UriProvider;
import com.duowan.minivideo.utils.CommonParamUtil;
import com.duowan.minivideo.utils.PinyinUtils;
import com.duowan.minivideo.utils.StoragePaths;
import com.duowan.utils.FilePaths;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.DefaultFileDataParam;
import com.yy.mobile.file.data.FileDataParam;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.http.DefaultCacheController;
import com.yy.mobile.http.DownloadRequest;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The class is the OnPrepared, OnCompletion and OnError listener of its own player, so the
 * playState checks in those callbacks and the calls to setMusicPlaying and setPlayerActive act on
 * one shared state machine.
 */
@DartsRegister(dependent = IMusicCore.class)
public class MusicStoreCoreImpl extends ProtocolComponent implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, IMusicCore {
    // 播放器状态
    private static final int NORMAL_STATE = 0;
    /**
     * Set as soon as preparing is requested; onCompletion restarts the track only in this state,
     * which gives the looping preview.
     */
    private static final int PLAY_STATE = 1;
    /**
     * Set after an explicit stop so that a late onCompletion does not loop; setPlayerActive leaves
     * it unchanged.
     */
    private static final int STOP_STATE = 2;
    /**
     * Entered only from PLAY_STATE through setPlayerActive(false); onPrepared reads it to pause a
     * track that finished preparing while the screen was inactive.
     */
    private static final int PAUSE_STATE = 3;

    /**
     * Replaced only by a non-blank list parsed from a nav response, so a failed or empty response
     * keeps the previous list.
     */
    private List<MusicStoreNavInfo> navDatas = new ArrayList<>();
    /**
     * Insertion order matters: updateCachedMusic removes any entry with the same id and appends
     * the new one, so the most recently updated item is last, which autoPlayIfNeeded and
     * getCachedMusicList rely on.
     */
    private LinkedHashSet<MusicStoreInfoData> cachedMusics = new LinkedHashSet<>();
    /**
     * Filled once by the first getLocalMusicList scan and reordered by moveLocalMusicsToFront; the
     * same list object is returned and posted to listeners.
     */
    private List<MusicStoreInfoData> localMusics = new ArrayList<>();
    /**
     * Starts false, so a finished download never auto-plays until setAutoPlayAfterDownload(true)
     * is called.
     */
    private boolean autoPlayAfterDownload = false;
    /**
     * Created lazily by setMusicPlaying and set back to null by releasePlayer, so every player
     * method here checks it for null first.
     */
    private MediaPlayer player;
    private String searchKeyword = "";
    /**
     * Holds one of the four state constants above, starting at NORMAL_STATE.
     */
    private int playState = NORMAL_STATE;
    /**
     * The last path given to the player. setCurrentMusicPlaying and onCompletion replay it, and
     * releasePlayer clears it.
     */
    private String currentPath = "";

    /**
     * The file holding the finished cache entries as JSON. It is written by saveCachedMusic and
     * release, and read by loadCachedMusic.
     */
    private FileDataParam cacheFileParam = new DefaultFileDataParam(
            MusicPathConfig.LOCAL_MUSIC_PATHS,
            "LocalMusicPaths");

    /**
     * Returns navDatas right away, which is the list from an earlier successful response (empty
     * before any); the response to this request arrives later and replaces the field only if it is
     * not blank.
     */
    @Override
    public List<MusicStoreNavInfo> getMusicNavInfos(int type, int page, int num) {
        MLog.info("MusicStoreCoreImpl", "requestNavData typeId=" + type + ",page=" + page
                + ",pageSize=" + num);
        // The callback only swaps the field; nothing is posted, so a caller sees the new data only
        // by calling again.
        IMusicNavCallback musicNavCallback = new IMusicNavCallback() {
            @Override
            public void onMusicNavInfoLoaded(List<MusicStoreNavInfo> musicNavInfos) {
                if (!BlankUtil.isBlank(musicNavInfos)) {
                    navDatas = musicNavInfos;
                }
            }
        };
        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                onNavResponse(response);
            }

            public void onNavResponse(String response) {
                MusicStoreDataParser.getInstance().parseNavInfoData(response, musicNavCallback);
            }
        };
        ResponseErrorListener errorListener = new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLog.info("MusicStoreCoreImpl",
                        "janedoe-musicstore requestNavData onErrorResponse error = " + error);
                // An empty NameEventArgs is the failure signal used by the catalog, page and
                // search requests alike.
                PluginBus.INSTANCE.get().post(new NameEventArgs(""));
            }
        };
        // Placeholders in the URL template are substituted in order: type fills "id", page fills
        // "num" and num fills "size". With type=5, page=2, num=20 the text "id", "num" and "size"
        // become "5", "2" and "20"; the values are digits, so a later replace cannot touch an
        // earlier one.
        String url = UriProvider.musicListUrl;
        url = url.replace("id", String.valueOf(type));
        url = url.replace("num", String.valueOf(page));
        url = url.replace("size", String.valueOf(num));

        RequestParam params = CommonParamUtil.buildParams();
        params.setCacheController(new DefaultCacheController());
        // The request runs asynchronously, so the return below never reflects this call's
        // response.
        RequestManager.instance().submitStringQueryRequest(url, params, listener, errorListener);
        return navDatas;
    }

    @Override
    public void requestMusicPage(int id, int page, int pageSize) {
        MLog.info("MusicStoreCoreImpl",
                "janedoe-musicstore requestMusicInfoData typeId=%d,page=%d,pageSize=%d", id, page,
                pageSize);
        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                onInfoResponse(response);
            }

            public void onInfoResponse(String response) {
                MusicStoreDataParser.getInstance().parseInfoData(response);
            }
        };
        ResponseErrorListener errorListener = new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLog.info("MusicStoreCoreImpl",
                        "janedoe-musicstore requestNavData onErrorResponse error = " + error);
                // Same empty NameEventArgs failure signal as the nav request.
                PluginBus.INSTANCE.get().post(new NameEventArgs(""));
            }
        };
        String url = UriProvider.musicListUrl;
        url = url.replace("id", String.valueOf(id));
        url = url.replace("num", String.valueOf(page));
        url = url.replace("size", String.valueOf(pageSize));

        RequestParam params = CommonParamUtil.buildParams();
        params.setCacheController(new DefaultCacheController());
        RequestManager.instance().submitStringQueryRequest(url, params, listener, errorListener);
    }

    @Override
    public void searchMusic(String query, int page, int pageSize) {
        MLog.info("MusicStoreCoreImpl",
                "janedoe-musicstore requestSearchMusicInfoData musicName=%s,page=%d,pageSize=%d",
                query, page, pageSize);
        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                onSearchResponse(response);
            }

            public void onSearchResponse(String response) {
                MusicStoreDataParser.getInstance().parseSearchInfoData(response);
            }
        };
        ResponseErrorListener errorListener = new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLog.info("MusicStoreCoreImpl",
                        "janedoe-musicstore requestSearchMusicInfoData onErrorResponse error = "
                                + error);
                PluginBus.INSTANCE.get().post(new NameEventArgs(""));
            }
        };
        // Encoding makes the keyword valid inside a URL, e.g. "love song" becomes "love+song" and
        // non-ASCII characters become %XX sequences; UTF-8 is a charset every Java runtime
        // supports, so the catch leaves the raw query only in theory.
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            MLog.error("MusicStoreCoreImpl", e);
        }
        String url = UriProvider.musicSearchUrl;
        // The encoded keyword is put in before the page and size values are substituted.
        url = url.replace("musicname", query);
        url = url.replace("num", String.valueOf(page));
        url = url.replace("size", String.valueOf(pageSize));

        RequestParam params = CommonParamUtil.buildParams();
        params.setCacheController(new DefaultCacheController());
        RequestManager.instance().submitStringQueryRequest(url, params, listener, errorListener);
    }

    @Override
    public void setMusicPlaying(String path, boolean isPlay) {
        boolean isSyncPrepare = false;
        if (!isPlay) {
            isSyncPrepare = false;
        } else if (StringUtils2.isEmpty(path))
            return;
        else {
            // 本地已存在的文件同步准备，其余异步准备
            isSyncPrepare = Uri.parse(path).getScheme() == null && LocalFileUtils.isFileExist(path);

            // Returning here leaves the current player, path and state untouched when a local file
            // has gone missing.
            if (Uri.parse(path).getScheme() == null && !LocalFileUtils.isFileExist(path)) {
                return;
            }
        }
        try {
            MLog.debug("MusicStoreCoreImpl", String.format(" isPlay = %s, path = %s, mPlayer = %s", isPlay, path, player));
            if (isPlay) {    // 播放

                // Listeners are set once when the player is created, so the callbacks stay bound
                // to this object across reset().
                if (player == null) {
                    // 初始化setListener
                    player = new MediaPlayer();
                    player.setOnPreparedListener(this);
                    player.setOnCompletionListener(this);
                    player.setOnErrorListener(this);
                }

                // currentPath is set before the calls that can throw, so it names the new track
                // even if setDataSource or prepare fails below.
                currentPath = path;
                // reset() puts the player back into the idle state that setDataSource requires,
                // whatever state the last track left it in.
                player.reset();
                player.setDataSource(path);
                if (isSyncPrepare) {
                    player.prepare();
                } else {
                    player.prepareAsync();
                }
                // The state is set to PLAY as soon as preparing is requested. A
                // setPlayerActive(false) that arrives before onPrepared can then turn it into PAUSE,
                // and onPrepared pauses the track instead of letting it play.
                playState = PLAY_STATE;
            } else {    // 停止播放并释放资源
                // releasePlayer drops the MediaPlayer, so the next play request builds a fresh
                // one.
                releasePlayer();
                // releasePlayer has just set NORMAL_STATE. STOP_STATE overrides it, so
                // onCompletion will not loop the track.
                playState = STOP_STATE;
            }
        } catch (Throwable e) {
            MLog.error("MusicStoreCoreImpl", "janedoe-musicstore playMusic exception = " + e);
        }
    }

    /**
     * After releasePlayer, currentPath is "", so a play request here is ignored. A stop request
     * still works.
     */
    @Override
    public void setCurrentMusicPlaying(boolean isPlay) {
        setMusicPlaying(currentPath, isPlay);
    }

    @Override
    public int getMusicDuration(String filePath) {
        int duration = 0;
        try {
            if (!StringUtils2.isBlank(filePath)) {
                MediaPlayer mplayer = new MediaPlayer();
                mplayer.setDataSource(filePath);
                mplayer.prepare();
                duration = mplayer.getDuration();
                mplayer.release();
            } else if (player != null) {
                duration = player.getDuration();
            }
        } catch (Throwable e) {
            MLog.error("MusicStoreCoreImpl", "janedoe-musicstore getDuration exception = " + e);
        }
        return duration;
    }

    @Override
    public void playFrom(int time) {
        try {
            if (player == null)
                return;

            if (time >= 0) {
                player.seekTo(time);
                player.start();
            }
        } catch (Throwable e) {
            MLog.error("MusicStoreCoreImpl", "janedoe-musicstore getDuration exception = " + e);
        }
    }

    @Override
    public void setPlayerActive(boolean active) {
        if (player == null) {
            return;
        }

        MLog.info("MusicStoreCoreImpl", "restorePlayMusic : " + active);
        try {
            if (active) {
                if (playState == PAUSE_STATE) {
                    playState = PLAY_STATE;
                }
                player.start();
            } else {
                MLog.info("MusicStoreCoreImpl", "restorePlayMusic : " + playState);
                if (playState == PLAY_STATE) {
                    playState = PAUSE_STATE;
                }
                player.pause();
            }
        } catch (IllegalStateException e) {
            // While still preparing, onPrepared applies the state set above.
            MLog.error("MusicStoreCoreImpl", "janedoe-musicstore restorePlayMusic exception = " + e);
        }
    }

    /**
     * 释放MusicStore音频播放资源
     */
    @Override
    public void releasePlayer() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                MLog.error("MusicStoreCoreImpl", "janedoe-musicstore stop exception = " + e);
            }
            player.release();
            player = null;
        }
        currentPath = "";
        playState = NORMAL_STATE;
    }

    /**
     * Matches by id rather than equals, so a fresh object for the same track replaces the old one.
     * Example: with [A(id 1), B(id 2)], updating with A'(id 1) gives [B, A'], moving the newest
     * entry to the end.
     */
    private void updateCachedMusic(MusicStoreInfoData musicStoreInfoData) {

        // The search is skipped on an empty set; only the first entry with the id is removed.
        if (!BlankUtil.isBlank(cachedMusics)) {
            MusicStoreInfoData lastInfoData = null;
            Iterator<MusicStoreInfoData> it = cachedMusics.iterator();
            while (it.hasNext()) {
                MusicStoreInfoData infoData = it.next();
                if (infoData.id == musicStoreInfoData.id) {
                    lastInfoData = infoData;
                    break;
                }
            }
            if (lastInfoData != null) {
                cachedMusics.remove(lastInfoData);
            }
        }
        if (cachedMusics != null) {
            cachedMusics.add(musicStoreInfoData);
        }
    }

    @Override
    public void startDownloadMusic(MusicStoreInfoData musicInfo, final boolean clicked) {
        if (BlankUtil.isBlank(musicInfo.musicUrl)) {
            MLog.error("MusicStoreCoreImpl",
                    "startDownloadMusic musicInfo.musicUrl is null musicInfo: " + musicInfo);
            return;
        }
        // 获得下载链接
        String fileName = (musicInfo.musicUrl.length() > 0 && musicInfo.musicUrl
                .lastIndexOf("/") != -1) ? musicInfo.musicUrl.substring(musicInfo.musicUrl
                .lastIndexOf("/") + 1, musicInfo.musicUrl.length()) : musicInfo.name + ".mp3";

        // If the directory or file cannot be created, the method returns before any state change,
        // so the item is not marked DOWNLOADING.
        try {
            musicInfo.musicPath = StoragePaths.createFileInDir("musicstore", fileName);
        } catch (Exception e) {
            MLog.error("MusicStoreCoreImpl",
                    "janedoe-musicstore startDownloadMusic Can't create data dir", e);
            return;
        }

        musicInfo.musicProgress = 0;
        musicInfo.state = DownLoadState.DOWNLOADING;
        // The entry joins cachedMusics before the request starts, so release can find and cancel
        // it by URL and getMusicInfoByUrl can see it mid-download.
        updateCachedMusic(musicInfo);

        DownloadRequest request = new DownloadRequest<>
                (musicInfo.musicUrl, musicInfo.musicPath, null, null, null, false);

        request.setSuccessListener(new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                onDownloadResponse(response);
            }

            public void onDownloadResponse(String response) {
                MLog.info("MusicStoreCoreImpl",
                        "janedoe-musicstore startDownloadMusic music download success!");
                try {
                    // A missing md5 skips the check; a mismatch or an IOException while hashing
                    // marks the item ERROR. saveCachedMusic then rewrites the file with the FINISH
                    // entries only, so the failed item is not persisted.
                    if (BlankUtil.isBlank(musicInfo.musicMd5)) {
                        // 没有md5时不校验
                        onDownloadSuccess(musicInfo, clicked);
                    } else if (MD5Utils.getFileMd5String(musicInfo.musicPath).equals(musicInfo.musicMd5)) {
                        MLog.info("MusicStoreCoreImpl",
                                "janedoe-musicstore startDownloadMusic music download success!");
                        onDownloadSuccess(musicInfo, clicked);
                    } else {
                        musicInfo.state = DownLoadState.ERROR;
                        saveCachedMusic();
                        PluginBus.INSTANCE.get().post(new MusicItemChangedEventArgs(musicInfo));
                    }
                } catch (IOException e) {
                    MLog.error("MusicStoreCoreImpl", "janedoe-musicstore startDownloadMusic " +
                            "onResponse getFileMD5String exceptoin:" + e.getMessage());
                    musicInfo.state = DownLoadState.ERROR;
                    saveCachedMusic();
                    PluginBus.INSTANCE.get().post(new MusicItemChangedEventArgs(musicInfo));
                }
            }
        });
        request.setErrorListener(new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLog.error("MusicStoreCoreImpl",
                        "janedoe-musicstore startDownloadMusic onErrorResponse = " + error);
                // A network failure marks the item ERROR and posts the change; the cache file is
                // not rewritten here.
                musicInfo.state = DownLoadState.ERROR;
                PluginBus.INSTANCE.get().post(new MusicItemChangedEventArgs(musicInfo));
            }

        });
        request.setProgressListener(new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                // Percent is progress*100/total computed in long arithmetic, so large files do not
                // overflow: 512000 of 2048000 bytes gives 25. A zero progress report posts
                // nothing.
                musicInfo.state = DownLoadState.DOWNLOADING;
                long progress = progressInfo.getProgress();
                long total = progressInfo.getTotal();
                if (progress > 0) {
                    musicInfo.musicProgress = (int) (progress * 100 / total);
                    PluginBus.INSTANCE.get().post(new MusicItemChangedEventArgs(musicInfo));
                }

            }

        });
        // release cancels in-flight downloads by this tag, so the tag and the musicUrl used there
        // must stay the same value.
        request.setTag(musicInfo.musicUrl);

        // 先下载节拍配置，无论成败再下载音乐
        if (!StringUtils2.isEmpty(musicInfo.beatConfigUrl)) {
            // downloadBeatConfig returns a Single that starts its download only when subscribed
            // here; both the success and the error handler submit the music request, so a failed
            // beat config never blocks the track.
            downloadBeatConfig(musicInfo)
                    .subscribe(s -> {
                        MLog.info("MusicStoreCoreImpl", "startDownloadBeatConfig %s", s);
                        RequestManager.instance().submitRequest(request);
                    }, throwable -> {
                        MLog.error("MusicStoreCoreImpl", "startDownloadBeatConfig ", throwable);
                        RequestManager.instance().submitRequest(request);
                    });
        } else {
            RequestManager.instance().submitRequest(request);
        }
    }

    @Override
    public void prepareBeatConfig(MusicStoreInfoData musicInfo) {
        if (musicInfo != null) {
            if (!FileUtil.isFileExist(musicInfo.beatConfigPath) && !FP.empty(musicInfo.beatConfigUrl)) {
                downloadBeatConfig(musicInfo)
                        .subscribe(
                                s -> MLog.info("MusicStoreCoreImpl", "startDownloadBeatConfig &s", s),
                                throwable -> MLog.error("MusicStoreCoreImpl", "startDownloadBeatConfig ", throwable)
                        );
            } else {
                if (!BlankUtil.isBlank(musicInfo.beatConfigPath)) {
                    MusicDataRepository.getInstance().prefetchBeatConfig(musicInfo.id, musicInfo.beatConfigPath);
                }
            }
        }
    }

    /**
     * The file path and the updateCachedMusic call happen at call time; the HTTP download and
     * parse happen only on subscribe. Success emits true even when the parsed config is null, in
     * which case beatConfigPath is cleared; a failure clears the path too, and both cases persist
     * with saveCachedMusic.
     */
    public Single<Boolean> downloadBeatConfig(MusicStoreInfoData musicInfo) {
        MLog.info("MusicStoreCoreImpl", "startDownloadBeatConfig " + musicInfo);
        // An empty URL fails the Single at once without creating any file.
        if (FP.empty(musicInfo.beatConfigUrl)) {
            return Single.error(new Throwable("musicInfo.beatConfigUrl is %s" + musicInfo.beatConfigUrl));
        }

        // As for the music file: ".../cfg/beat.rs" gives "beat.rs", and a URL with no "/" gives
        // name + ".rs".
        String fileName = (musicInfo.beatConfigUrl.length() > 0 && musicInfo.beatConfigUrl.lastIndexOf("/") != -1) ?
                musicInfo.beatConfigUrl.substring(musicInfo.beatConfigUrl.lastIndexOf("/") + 1, musicInfo.beatConfigUrl.length()) :
                musicInfo.name + ".rs";
        try {
            musicInfo.beatConfigPath = StoragePaths.createFileInDir("beatConfig", fileName);
        } catch (Exception e) {
            MLog.error("MusicStoreCoreImpl", "startDownloadBeatConfig Can't create data dir", e);
            return Single.error(new Throwable("Can't create data dir"));
        }

        // When called from startDownloadMusic this is the second update for the same object; the
        // removal by id keeps a single entry, now at the end.
        updateCachedMusic(musicInfo);

        Single<Boolean> single = Single.create(emitter ->
                HttpUtils.getInstance().downloadVerified(musicInfo.beatConfigUrl, musicInfo.beatConfigPath, musicInfo.beatConfigMd5)
                        .flatMap(str -> MusicDataRepository.getInstance().getBeatConfig(musicInfo.id, musicInfo.beatConfigPath))
                        .subscribe(beatConfig -> {
                            // A parse that yields nothing leaves the downloaded file in place but
                            // drops its path from the entry.
                            if (beatConfig == null) {
                                musicInfo.beatConfigPath = "";
                            }
                            saveCachedMusic();
                            emitter.onSuccess(true);
                        }, throwable -> {
                            MLog.error("MusicStoreCoreImpl", throwable);
                            musicInfo.beatConfigPath = "";
                            saveCachedMusic();
                            emitter.onError(throwable);
                        })
        );

        return single;
    }

    /**
     * The state must be FINISH before saveCachedMusic runs, since only FINISH entries are written.
     * Auto-play needs all three conditions: the global flag, a user click, and the item's own
     * canAutoPlay.
     */
    private void onDownloadSuccess(MusicStoreInfoData musicInfo, boolean clicked) {
        musicInfo.state = (DownLoadState.FINISH);
        PluginBus.INSTANCE.get().post(new MusicItemChangedEventArgs(musicInfo));
        if (autoPlayAfterDownload && clicked && musicInfo.canAutoPlay()) {
            MLog.info("MusicStoreCoreImpl",
                    "onResponseSuccess music auto play : " + musicInfo.toString());
            autoPlayIfNeeded(musicInfo);
        }
        saveCachedMusic();
    }

    /**
     * 判断是否需要自动播放音乐
     */
    public void autoPlayIfNeeded(MusicStoreInfoData musicInfo) {
        // A copy gives indexed access to the set's insertion order; indexOf matches by equals.
        ArrayList<MusicStoreInfoData> cachedMusicsTemp = new ArrayList<MusicStoreInfoData>(cachedMusics);
        int index = cachedMusicsTemp.indexOf(musicInfo);
        if (index != (cachedMusicsTemp.size() - 1)) {
            for (int i = cachedMusicsTemp.size() - 1; i >= 0; i--) {
                MusicStoreInfoData tempInfo = cachedMusicsTemp.get(i);
                if (DownLoadState.DOWNLOADING != tempInfo.state && index == i) {
                    playMusicInfo(musicInfo);
                    return;
                }
            }
        } else {
            playMusicInfo(musicInfo);
        }
    }

    /**
     * Stopping first releases the old player, so the new track gets a fresh MediaPlayer; playState
     * goes STOP then PLAY. updateCachedPlayState then leaves this item as the only PLAY entry, and
     * the two events tell listeners which item was selected.
     */
    private void playMusicInfo(MusicStoreInfoData musicStoreInfoData) {
        musicStoreInfoData.playState = PlayState.PLAY;
        setMusicPlaying("", false);
        setMusicPlaying(musicStoreInfoData.musicPath,
                true);
        updateCachedPlayState(musicStoreInfoData);
        PluginBus.INSTANCE.get().post(new MusicItemSelectedEventArgs(musicStoreInfoData));
        PluginBus.INSTANCE.get().post(new ToggleEventArgs(false));
    }

    /**
     * 从已缓存的音乐信息中恢复下载状态
     */
    public void restoreFromCache(MusicStoreInfoData musicInfo) {
        if (musicInfo != null) {
            Iterator<MusicStoreInfoData> it = cachedMusics.iterator();
            MusicStoreInfoData cachedMusic = null;
            while (it.hasNext()) {
                MusicStoreInfoData infoData = it.next();
                if (musicInfo.id == infoData.id) {
                    cachedMusic = infoData;
                    break;
                }
            }
            if (cachedMusic != null) {
                // A null MD5 on the incoming item skips the copy, as does any mismatch.
                if (musicInfo.musicMd5 != null && musicInfo.musicMd5.equals(cachedMusic.musicMd5)) {
                    musicInfo.musicProgress = cachedMusic.musicProgress;
                    musicInfo.musicPath = cachedMusic.musicPath;
                    musicInfo.state = (cachedMusic.state);
                    musicInfo.playState = (cachedMusic.playState);
                }
                if (musicInfo.beatConfigMd5 != null && musicInfo.beatConfigMd5.equals(cachedMusic.beatConfigMd5)) {
                    musicInfo.beatConfigPath = cachedMusic.beatConfigPath;
                }
                musicInfo.isSelected = cachedMusic.isSelected;
            }
        }
    }

    /**
     * 获取网络缓存歌曲数据信息
     */
    @Override
    public void updateMusicInfoState(List<MusicStoreInfoData> infoDatas) {
        if (infoDatas != null && !infoDatas.isEmpty()) {
            for (MusicStoreInfoData musicInfo : infoDatas) {
                restoreFromCache(musicInfo);
            }
        } else {
            MLog.info("MusicStoreCoreImpl", "updateMusicInfoState infoDatas=null");
        }
    }

    @Override
    public void syncCachedMusicState(MusicStoreInfoData musicInfoData) {
        if (!BlankUtil.isBlank(cachedMusics)) {
            Iterator<MusicStoreInfoData> it = cachedMusics.iterator();
            while (it.hasNext()) {
                MusicStoreInfoData cachedMusic = it.next();
                if (musicInfoData.id == cachedMusic.id) {
                    cachedMusic.musicProgress = musicInfoData.musicProgress;
                    cachedMusic.state = musicInfoData.state;
                    cachedMusic.playState = musicInfoData.playState;
                    cachedMusic.isSelected = musicInfoData.isSelected;
                    cachedMusic.isDeleted = musicInfoData.isDeleted;
                    break;
                }
            }
        }
    }

    @Override
    public MusicStoreInfoData getMusicInfoByUrl(String musicUrl) {
        if (!StringUtils2.isEmpty(musicUrl)) {
            Iterator<MusicStoreInfoData> it = cachedMusics.iterator();
            MusicStoreInfoData cachedMusic = null;
            while (it.hasNext()) {
                cachedMusic = it.next();
                if (musicUrl.equals(cachedMusic.musicUrl)) {
                    return cachedMusic;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isMusicDownloaded(MusicStoreInfoData musicInfo) {
        boolean cache = false;
        if (musicInfo != null && !StringUtils2.isBlank(musicInfo.musicUrl)) {
            MusicStoreInfoData cachedMusic = getMusicInfoByUrl(musicInfo.musicUrl);
            if (cachedMusic != null
                    && cachedMusic.state == DownLoadState.FINISH
                    && LocalFileUtils.isFileExist(cachedMusic.musicPath)) {
                musicInfo.musicPath = cachedMusic.musicPath;
                musicInfo.state = (IMusicStoreClient.DownLoadState.FINISH);
                musicInfo.musicProgress = (100);
                cache = true;
            }
        } else {
            MLog.warn("MusicStoreCoreImpl", "musicIsCacheCompleted error : " + musicInfo);
        }
        return cache;
    }

    @Override
    public void updateCachedPlayState(MusicStoreInfoData musicInfoData) {
        if (!BlankUtil.isBlank(cachedMusics)) {
            Iterator<MusicStoreInfoData> it = cachedMusics.iterator();
            while (it.hasNext()) {
                MusicStoreInfoData infoData = it.next();
                if (musicInfoData.id == infoData.id) {
                    infoData.playState = musicInfoData.playState;
                } else {
                    infoData.playState = PlayState.NORMAL;
                }
            }
        }
    }

    @Override
    public void updateLocalPlayState(MusicStoreInfoData musicInfoData) {
        Iterator<MusicStoreInfoData> it = localMusics.iterator();
        while (it.hasNext()) {
            MusicStoreInfoData infoData = it.next();
            if (musicInfoData.id == infoData.id) {
                infoData.playState = musicInfoData.playState;
            } else {
                infoData.playState = PlayState.NORMAL;
            }
        }
    }

    /**
     * Writes FINISH entries in insertion order as one JSON array, through an asynchronous file
     * request whose failure is only logged. When no entry is FINISH nothing is written, so the
     * previous file stays as it was.
     */
    public void saveCachedMusic() {
        ArrayList<MusicStoreInfoData> musics = null;
        if (!BlankUtil.isBlank(cachedMusics)) {
            musics = new ArrayList<>();
            Iterator<MusicStoreInfoData> it = cachedMusics.iterator();
            MusicStoreInfoData cachedMusic = null;
            while (it.hasNext()) {
                cachedMusic = it.next();
                if (DownLoadState.FINISH == cachedMusic.state) {
                    musics.add(cachedMusic);
                }
            }
        }
        if (!BlankUtil.isBlank(musics)) {
            try {
                // getBytes() uses the platform default charset, matching new String(response) on
                // the read side in loadCachedMusic.
                FileRequest<FilePutResult> fileRequest = new FilePutRequest(getContext(),
                        cacheFileParam, JsonParser.toJson(musics).getBytes());
                fileRequest.setSuccessListener(new FileResponseListener<FilePutResult>() {
                    @Override
                    public void onResponse(FilePutResult response) {
                        onSaveResult(response);
                    }

                    public void onSaveResult(FilePutResult result) {
                        MLog.info("MusicStoreCoreImpl",
                                "janedoe-musicstore saveCachedMusic File data put %s", result);
                    }
                });
                fileRequest.setErrorListener(new FileResponseErrorListener() {

                    @Override
                    public void onErrorResponse(FileRequestException error) {
                        MLog.error("MusicStoreCoreImpl",
                                "janedoe-musicstore saveCachedMusic File data put error." + error);
                    }
                });
                FileRequestManager.instance().submitFileRequest(fileRequest);
            } catch (Throwable e) {
                MLog.error("MusicStoreCoreImpl",
                        "janedoe-musicstore saveCachedMusic exception=" + e);
            }
        }
    }

    @Override
    public void cacheMusic(MusicStoreInfoData musicInfoData) {
        updateCachedMusic(musicInfoData);
        saveCachedMusic();
    }

    @Override
    public void loadCachedMusic() {
        try {
            FileRequest<byte[]> fileRequest = new FileGetRequest(getContext(), cacheFileParam);
            fileRequest.setSuccessListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    onCachedMusicBytes(response);
                }

                public void onCachedMusicBytes(byte[] response) {
                    // The response is decoded for the verbose log only when that level is enabled.
                    if (!MLog.isLogLevelAboveVerbose()) {
                        MLog.verbose("MusicStoreCoreImpl",
                                "janedoe-musicstore getCachedMusic get %s", new String(response));
                    }

                    try {
                        List<MusicStoreInfoData> musicList = JsonParser
                                .parseJsonList(new String(response), MusicStoreInfoData.class);
                        Iterator<MusicStoreInfoData> it = musicList.iterator();
                        while (it.hasNext()) {
                            MusicStoreInfoData infoData = it.next();
                            // Entries whose file was deleted are dropped here, and the next save
                            // writes only the ones that survived.
                            if (FileUtil.isFileExist(infoData.musicPath)) {
                                cachedMusics.add(infoData);
                            }
                        }

                    } catch (Exception e) {
                        MLog.error("MusicStoreCoreImpl",
                                "janedoe-musicstore getCachedMusic JsonParser.parseJsonList Exception e="
                                        + e);
                    }
                }
            });
            fileRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    MLog.error("MusicStoreCoreImpl",
                            "janedoe-musicstore getCachedMusic error." + error);
                }
            });
            FileRequestManager.instance().submitFileRequest(fileRequest);
        } catch (Exception e) {
            MLog.error("MusicStoreCoreImpl",
                    "janedoe-musicstore getCachedMusic Exception e=" + e);
        }
    }

    @Override
    public void release() {
        if (!BlankUtil.isBlank(localMusics)) {
            Iterator<MusicStoreInfoData> it = localMusics.iterator();
            MusicStoreInfoData cachedMusic = null;
            while (it.hasNext()) {
                cachedMusic = it.next();
                cachedMusic.playState = (PlayState.NORMAL);
            }
        }

        if (!BlankUtil.isBlank(cachedMusics)) {
            List<MusicStoreInfoData> musics = new ArrayList<>();
            Iterator<MusicStoreInfoData> it = cachedMusics.iterator();
            MusicStoreInfoData cachedMusic = null;
            while (it.hasNext()) {
                cachedMusic = it.next();
                if (DownLoadState.FINISH == cachedMusic.state) {
                    cachedMusic.playState = (PlayState.NORMAL);
                    musics.add(cachedMusic);
                } else if (DownLoadState.DOWNLOADING == cachedMusic.state) {
                    //正在下载需要自动暂停，状态默认未下载
                    cachedMusic.state = (DownLoadState.NORMAL);
                    // The tag passed here must match the request.setTag(musicInfo.musicUrl) in
                    // startDownloadMusic.
                    RequestManager.instance().getCommonProcessor().cancelAll(cachedMusic.musicUrl);
                }
            }
            // As in saveCachedMusic, no write happens when nothing has finished.
            if (!BlankUtil.isBlank(musics)) {
                try {
                    FileRequest<FilePutResult> fileRequest = new FilePutRequest(getContext(),
                            cacheFileParam,
                            JsonParser.toJson(musics).getBytes());
                    fileRequest.setSuccessListener(new FileResponseListener<FilePutResult>() {
                        @Override
                        public void onResponse(FilePutResult response) {
                            onSaveResult(response);
                        }

                        public void onSaveResult(FilePutResult result) {
                            MLog.info("MusicStoreCoreImpl",
                                    "janedoe-musicstore saveCachedMusic File data put %s", result);
                        }
                    });
                    fileRequest.setErrorListener(new FileResponseErrorListener() {
                        @Override
                        public void onErrorResponse(FileRequestException error) {
                            MLog.error("MusicStoreCoreImpl",
                                    "janedoe-musicstore saveCachedMusic File data put error."
                                            + error);
                        }
                    });
                    FileRequestManager.instance().submitFileRequest(fileRequest);
                } catch (Throwable e) {
                    MLog.error("MusicStoreCoreImpl",
                            "janedoe-musicstore saveCachedMusic exception=" + e);
                }
            }
        }
    }

    /**
     * Returns the value last stored by setSearchKeyword, which is "" at first.
     */
    @Override
    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * Only stores keyword for getSearchKeyword; no file is touched.
     */
    @Override
    public void setSearchKeyword(String keyword) {
        searchKeyword = keyword;
    }

    /**
     * Returns FINISH entries newest first, because each is inserted at index 0: a set [A, B, C],
     * all FINISH, gives [C, B, A]. A new list is built on every call, and it is empty when none
     * are finished.
     */
    @Override
    public List<MusicStoreInfoData> getCachedMusicList() {
        List<MusicStoreInfoData> musicInfoList = new ArrayList<>();
        if (!BlankUtil.isBlank(cachedMusics)) {
            Iterator<MusicStoreInfoData> it = cachedMusics.iterator();
            MusicStoreInfoData cachedMusic = null;
            while (it.hasNext()) {
                cachedMusic = it.next();
                if (cachedMusic.state == DownLoadState.FINISH) {
                    musicInfoList.add(0, cachedMusic);
                }
            }
            if (!BlankUtil.isBlank(musicInfoList)) {
                return musicInfoList;
            }
        }
        return new ArrayList<>();
    }

    @Override
    public MusicStoreInfoData getMusicInfoById(long id) {
        if (!BlankUtil.isBlank(cachedMusics)) {
            Iterator<MusicStoreInfoData> it = cachedMusics.iterator();
            MusicStoreInfoData cachedMusic = null;
            while (it.hasNext()) {
                cachedMusic = it.next();
                if (cachedMusic.state == DownLoadState.FINISH && cachedMusic.id == id) {
                    return cachedMusic;
                }
            }
        }
        return null;
    }

    @Override
    public List<MusicStoreInfoData> getLocalMusicList(final long seconds, final long delta) {
        ScheduledTask.getInstance().scheduledDelayed(new Runnable() {
            @Override
            public void run() {
                if (localMusics.size() == 0) {
                    ContentResolver contentResolver = getContext().getContentResolver();
                    // Rows are requested by title in ascending order, which sets the order inside
                    // each letter group below.
                    Cursor cursor = contentResolver.query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            null,
                            null,
                            null,
                            MediaStore.Audio.Media.TITLE + " asc");

                    if (cursor != null) {
                        String phoneType = Build.MODEL;
                        Set<MusicStoreInfoData> musicSet = null;
                        // 按首字母排序
                        Map<Character, Set<MusicStoreInfoData>> map = new TreeMap<>();
                        char firstPinyinLetter;
                        while (cursor.moveToNext()) {
                            MusicStoreInfoData musicInfo = new MusicStoreInfoData();
                            long id = cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Audio.Media._ID));
                            String musicName = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.TITLE));
                            String singer = cursor
                                    .getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                            // 地址
                            String musicPath = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.DATA));

                            long musicDuration = cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.DURATION));

                            int albumId = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                            // The album art lookup runs one extra MediaStore query for every row,
                            // including rows the filter then drops.
                            String artUri = getAlbumArt(albumId);

                            // Skips files under the app's own music store directory and keeps
                            // durations, in milliseconds, between |seconds - 200| and |delta +
                            // 200|. Example: seconds=15000 and delta=60000 keep tracks from 14800
                            // to 60200 ms.
                            if (!musicPath.contains(StoragePaths.getMusicStoreDir())
                                    && (musicDuration >= Math.abs(seconds - 200)) && (musicDuration <= Math.abs(delta + 200))) {
                                int isMusic = cursor
                                        .getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                                musicInfo.id = id;
                                musicInfo.name = musicName;
                                musicInfo.singer = singer;
                                musicInfo.musicPath = musicPath;
                                musicInfo.imgUrl = "file://" + artUri;
                                musicInfo.isLocalMusic = (1);
                                // Narrows the long duration to int.
                                musicInfo.musicDuration = (int) musicDuration;
                                // 只保留存在的mp3文件，M5 Note不检查is_music
                                if (((isMusic != 0) || "M5 Note".equals(phoneType))
                                        && FilePaths.fileExists(musicPath)
                                        && isMp3(musicPath)) {
                                    // 将数据载入到类中，加入到列表中
                                    firstPinyinLetter = getFirstLetter(musicInfo.name);
                                    // 获取数据list，若不存在则直接创建一个并加入
                                    if (map.get(firstPinyinLetter) != null) {
                                        map.get(firstPinyinLetter).add(musicInfo);
                                    } else {
                                        musicSet = new LinkedHashSet<>();
                                        musicSet.add(musicInfo);
                                        map.put(firstPinyinLetter, musicSet);
                                    }
                                }
                            } else {
                                MLog.info("MusicStoreCoreImpl", "filter musicPath[" + musicPath
                                        + "] musicDuration [" + musicDuration + "]");
                            }
                        }
                        // The cursor is closed before the groups are flattened into localMusics in
                        // key order.
                        cursor.close();
                        Iterator<Set<MusicStoreInfoData>> iterator = map.values().iterator();
                        while (iterator.hasNext()) {

                            for (MusicStoreInfoData musicInfoData : iterator.next()) {
                                localMusics.add(musicInfoData);
                            }
                        }

                        // The posted list is the same object this method returns and that
                        // moveLocalMusicsToFront edits.
                        PluginBus.INSTANCE.get().post(new MusicItemListEventArgs(localMusics));
                    }
                } else {
                    PluginBus.INSTANCE.get().post(new MusicItemListEventArgs(localMusics));
                }
            }
        }, 0l);

        return localMusics;
    }

    /**
     * 通过专辑ID查询专辑封面
     */
    private String getAlbumArt(int ablumId) {
        String mUriAlbums = "content://media/external/audio/albums";
        String[] projection = new String[]{"album_art"};
        Cursor cur = getContext().getContentResolver().query(
                Uri.parse(mUriAlbums + "/" + Integer.toString(ablumId)), projection, null, null,
                null);
        String albumArt = null;
        if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
            cur.moveToNext();
            albumArt = cur.getString(0);
        }
        cur.close();
        return albumArt;
    }

    /**
     * 获取歌曲首字母
     */
    private char getFirstLetter(String musicName) {
        char firstPinyinLetter = '&';
        if (!TextUtils.isEmpty(musicName)) {
            String tmpMusicName = musicName.substring(0, 1);
            // The regex is tested against the one-character prefix, so only the leading character
            // counts.
            if (tmpMusicName.matches("[\\u4e00-\\u9fa5]+")) {
                // 汉字
                firstPinyinLetter = getPinyin(tmpMusicName).charAt(0);
            } else if (Character.isLetter(tmpMusicName.charAt(0))) {
                // 字母
                firstPinyinLetter = Character.toLowerCase(tmpMusicName.charAt(0));
            } else if (Character.isDigit(tmpMusicName.charAt(0))) {
                firstPinyinLetter = tmpMusicName.charAt(0);
            } else {
                firstPinyinLetter = '&';
            }
        }
        return firstPinyinLetter;
    }

    /**
     * 获取中文拼音
     */
    private String getPinyin(String name) {
        return PinyinUtils.toPinyin(name);
    }

    /**
     * A case-insensitive suffix test: "A.MP3" is true, while null or "" is false.
     */
    public static boolean isMp3(String path) {
        if (path != null && path.length() > 0) {
            return path.toLowerCase().endsWith(".mp3");
        }
        return false;
    }

    @Override
    public void setAutoPlayAfterDownload(boolean enable) {
        MLog.info("MusicStoreCoreImpl", "setEnableAutoPlayAfterDownloaded: %b", enable);
        this.autoPlayAfterDownload = enable;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Returns when releasePlayer has already cleared the field.
        if (player == null)
            return;

        boolean pauseMusic = playState == PAUSE_STATE;
        MLog.info("MusicStoreCoreImpl", "onPrepared : " + playState + ",pauseMusic : ");

        player.start();

        if (pauseMusic) {
            MLog.warn("MusicStoreCoreImpl", "playState == PAUSE_STATE pause music.");
            player.pause();
            playState = PAUSE_STATE;
        } else {
            PluginBus.INSTANCE.get().post(new AudioDataAvailable());
            PluginBus.INSTANCE.get().post(new MusicPosition(3));
        }
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        if (playState == PLAY_STATE) { // 循环播放
            setMusicPlaying(currentPath, true);
        }
    }

    @Override
    public void moveLocalMusicsToFront(List<MusicStoreInfoData> musicInfoList) {
        for (MusicStoreInfoData musicInfo : musicInfoList) {
            if (localMusics.contains(musicInfo)) {
                localMusics.remove(musicInfo);
            }
        }
        localMusics.addAll(0, musicInfoList);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MLog.error("MusicStoreCoreImpl", "play music path : " + currentPath +
                ", error what : " + what + ", extra : " + extra);
        YYTaskExecutor.postToMainThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(BasicConfig.getInstance().getAppContext(), "播放音乐失败",
                        Toast.LENGTH_SHORT).show();
            }
        }, 0l);
        PluginBus.INSTANCE.get().post(new MusicPosition(4));
        return true;
    }

    @Override
    public Observable<Integer> requestMusicCollectedState(long musicId) {
        return Observable.create(e -> {
            MLog.info("MusicStoreCoreImpl", "isMusicCollected musicId=%d", musicId);
            ResponseListener<String> listener = response -> {
                try {
                    com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();
                    JsonObject jsonObject = jsonParser.parse(response).getAsJsonObject();
                    JsonObject dataObject = jsonObject.getAsJsonObject("data");
                    int ret = dataObject.get("code").getAsInt();
                    JsonObject resultObject = dataObject.getAsJsonObject("result");
                    int isCollected = resultObject.get("isCollected").getAsInt();
                    // A non-zero code is passed to the subscriber as an error, and so is a request
                    // error (errorListener).
                    if (ret == 0) {
                        e.onNext(isCollected);
                        e.onComplete();
                    } else {
                        e.onError(new Throwable("isMusicCollected code=" + ret));
                    }
                } catch (Throwable ex) {
                    MLog.error("MusicStoreCoreImpl", "requestMusicCollectedState error: " + ex);
                    e.onError(ex);
                }
            };

            ResponseErrorListener errorListener = error -> {
                MLog.error("MusicStoreCoreImpl", "addToFavoriteList onErrorResponse error = " + error);
                e.onError(new Throwable("isMusicCollected request error: " + error));
            };

            String url = UriProvider.musicIsCollectedUrl;
            RequestParam params = CommonParamUtil.buildParams();
            params.setCacheController(new DefaultCacheController());
            // The sign token is added only when an auth service is registered; without it the
            // request goes out unsigned.
            params.put("appId", "YOUR_APP_ID");
            IAuthService authService = ServiceManager.getInstance().obtain(IAuthService.class);
            if (authService != null) {
                params.put("sign", authService.getToken());
            }

            // The body travels as a JSON string in the "data" parameter, e.g. {"musicId":123}.
            JsonObject dataObject = new JsonObject();
            dataObject.addProperty("musicId", musicId);
            params.put("data", dataObject.toString());

            RequestManager.instance().submitStringQueryRequest(url, params, listener, errorListener);
        });
    }

    @Override
    public void addToFavoriteList(long musicId) {
        MLog.info("MusicStoreCoreImpl", "addToFavoriteList musicId=%d", musicId);
        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                onFavoriteResponse(response);
            }

            public void onFavoriteResponse(String response) {
                MusicStoreDataParser.getInstance().parseFavoriteAddData(musicId, response);
            }
        };

        ResponseErrorListener errorListener = new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLog.error("MusicStoreCoreImpl", "addToFavoriteList onErrorResponse error = " + error);
            }
        };

        String url = UriProvider.musicCollectUrl;
        RequestParam params = CommonParamUtil.buildParams();
        params.setCacheController(new DefaultCacheController());
        params.put("appId", "YOUR_APP_ID");
        IAuthService authService = ServiceManager.getInstance().obtain(IAuthService.class);
        if (authService != null) {
            params.put("sign", authService.getToken());
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("musicId", musicId);
        params.put("data", jsonObject.toString());

        RequestManager.instance().submitStringQueryRequest(url, params, listener, errorListener);
    }

    @Override
    public void batchAddToFavorite(List<MusicStoreInfoData> musicInfoList) {
        MLog.info("MusicStoreCoreImpl", "batchAddToFavorite musicInfoList=%s", musicInfoList.toString());
        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                onBatchResponse(response);
            }

            public void onBatchResponse(String response) {
                MusicStoreDataParser.getInstance().parseBatchAddData(response);
            }
        };

        ResponseErrorListener errorListener = new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLog.error("MusicStoreCoreImpl", "batchAddToFavorite onErrorResponse error = " + error);
            }
        };

        String url = UriProvider.musicBatchCollectUrl;
        RequestParam params = CommonParamUtil.buildParams();
        params.setCacheController(new DefaultCacheController());
        params.put("appId", "YOUR_APP_ID");
        IAuthService authService = ServiceManager.getInstance().obtain(IAuthService.class);
        if (authService != null) {
            params.put("sign", authService.getToken());
        }

        JsonObject jsonObject = new JsonObject();
        JsonArray musicIdsObject = new JsonArray(musicInfoList.size());
        for (int i = 0; i < musicInfoList.size(); i++) {
            musicIdsObject.add(musicInfoList.get(i).id);
        }
        jsonObject.add("musicIds", musicIdsObject);
        params.put("data", jsonObject.toString());
        MLog.debug("MusicStoreCoreImpl", "batchAddToFavorite data=" + jsonObject.toString());

        RequestManager.instance().submitStringQueryRequest(url, params, listener, errorListener);
    }

    @Override
    public void cancelFavorite(long musicId) {
        MLog.info("MusicStoreCoreImpl", "cancelFavorite musicId=%d", musicId);
        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                onCancelResponse(response);
            }

            public void onCancelResponse(String response) {
                MusicStoreDataParser.getInstance().parseFavoriteCancelData(musicId, response);
            }
        };

        ResponseErrorListener errorListener = new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLog.error("MusicStoreCoreImpl", "cancelFavorite onErrorResponse error = " + error);
            }
        };

        String url = UriProvider.musicCancelCollectUrl;
        RequestParam params = CommonParamUtil.buildParams();
        params.setCacheController(new DefaultCacheController());
        params.put("appId", "YOUR_APP_ID");
        IAuthService authService = ServiceManager.getInstance().obtain(IAuthService.class);
        if (authService != null) {
            params.put("sign", authService.getToken());
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("musicId", musicId);
        params.put("data", jsonObject.toString());

        RequestManager.instance().submitStringQueryRequest(url, params, listener, errorListener);
    }

    @Override
    public void requestFavoriteList(int page, int pageSize) {
        MLog.info("MusicStoreCoreImpl",
                "janedoe-musicstore requestFavoriteList page=%d,pageSize=%d", page, pageSize);
        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                onListResponse(response);
            }

            public void onListResponse(String response) {
                MusicStoreDataParser.getInstance().parseFavoriteListData(response);
            }
        };
        ResponseErrorListener errorListener = new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLog.info("MusicStoreCoreImpl",
                        "janedoe-musicstore requestFavoriteList onErrorResponse error = " + error);
                PluginBus.INSTANCE.get().post(new IntEventArgs(-1));
            }
        };
        String url = UriProvider.musicCollectListUrl;

        RequestParam params = CommonParamUtil.buildParams();
        params.setCacheController(new DefaultCacheController());
        params.put("appId", "YOUR_APP_ID");
        IAuthService authService = ServiceManager.getInstance().obtain(IAuthService.class);
        if (authService != null) {
            params.put("sign", authService.getToken());
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("pageSize", pageSize);
        params.put("data", jsonObject.toString());

        RequestManager.instance().submitStringQueryRequest(url, params, listener, errorListener);
    }
}
