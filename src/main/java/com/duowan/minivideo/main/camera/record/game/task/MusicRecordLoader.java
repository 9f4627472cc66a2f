/*
 * Fetches the music named by RecordGameParam.musicId and either checks for a usable local copy or
 * downloads it. Both public methods query the repository by that id on the io scheduler, flatten
 * the returned list and keep entries whose id equals musicId, so each matching entry yields one
 * emission and no match completes with nothing. fetchMusicFile downloads the beat config, converts
 * the entry to MusicStoreInfoData and then downloads the music file, recording paths and caching
 * on success. fetchMusicInfo makes no request beyond the lookup and emits either the locally
 * stored item or emptyMusic.
 */
package com.duowan.minivideo.main.camera.record.game.task;

import com.duowan.baseapi.record.entrance.RecordGameParam;
import com.duowan.basesdk.core.PlayStyleRepository;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.http.HttpUtils;
import com.duowan.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.camera.record.game.http.MusicInfo;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.utils.StoragePaths;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 加载MusicId
 */
public  class MusicRecordLoader extends ResultTask<MusicDownloadResult> {

    /**
     * One shared instance that fetchMusicInfo emits on every miss, so all callers receive the same
     * object.
     */
    public static final MusicStoreInfoData emptyMusic = new MusicStoreInfoData();

    public Observable<MusicDownloadResult> fetchMusicFile(RecordGameParam recordGameParam) {
        return MusicDataRepository.getInstance().fetchMusicListByIds(String.valueOf(recordGameParam.musicId))
                .subscribeOn(Schedulers.io())
                .flatMap(musicListResult -> Observable.fromIterable(musicListResult.data))
                .filter(musicInfo -> musicInfo.id == recordGameParam.musicId)//过滤
                .flatMap(musicInfo -> {
                    //加载频谱文件
                    return downloadBeatConfig(musicInfo);
                }).flatMap(musicStoreInfoData -> {
                    // The beat config step runs first, so the item handed to the music download
                    // already carries beatConfigPath when that step succeeded.
                    return downloadMusicFile(musicStoreInfoData);
                });
    }

    public Observable<MusicStoreInfoData> fetchMusicInfo(RecordGameParam recordGameParam) {
        return MusicDataRepository.getInstance().fetchMusicListByIds(String.valueOf(recordGameParam.musicId))
                .subscribeOn(Schedulers.io())
                .flatMap(musicListResult -> Observable.fromIterable(musicListResult.data))
                .filter(musicInfo -> musicInfo.id == recordGameParam.musicId)//过滤
                .flatMap(musicInfo -> {
                    // This inner source emits exactly one item and then completes: either the
                    // stored data or emptyMusic.
                    return musicObserver -> {
                        // The locally known record is looked up by musicId widened to long, and it
                        // is compared with the server entry below.
                        MusicStoreInfoData itemData = ServiceLocator.getService(IMusicCore.class).getMusicInfoById((long) recordGameParam.musicId);
                        //file exist
                        if (isMusicCached(itemData, musicInfo)) {
                            MLog.info("MusicRecord", "getMusicInfo " + String.valueOf(musicInfo));
                            musicObserver.onNext(itemData);
                            musicObserver.onComplete();
                        } else {
                            MLog.info("MusicRecord", "getMusicInfo NOT_FOUND");
                            musicObserver.onNext(emptyMusic);
                            musicObserver.onComplete();
                        }
                    };
                });
    }

    private boolean isMusicCached(MusicStoreInfoData itemData, MusicInfo musicInfo) {
        // A copy counts as cached only if both records exist and, for the music file and for the
        // beat config, the server MD5 is non-blank, equals the stored MD5 and the stored path
        // exists. Any single failure leads to emptyMusic.
        return !(itemData == null || musicInfo == null)
                && !BlankUtil.isBlank(musicInfo.musicMd5) && musicInfo.musicMd5.equals(itemData.musicMd5) && FileUtil.isFileExist(itemData.musicPath)
                && !BlankUtil.isBlank(musicInfo.beatConfigMd5) && musicInfo.beatConfigMd5.equals(itemData.beatConfigMd5) && FileUtil.isFileExist(itemData.beatConfigPath);
    }

    /**
     * The result code is passed through whether or not the download succeeded. Only on success is
     * the local path recorded, the state set to FINISH and the music cached.
     */
    private Observable<MusicDownloadResult> downloadMusicFile(MusicStoreInfoData itemData) {
        final String musicFilePath = buildMusicPath(itemData);
        // The target path is built before the download starts. A failed download still emits a
        // result, with the item unchanged and the code from the download.
        return HttpUtils.getInstance().downloadFile(itemData.musicUrl, musicFilePath).map(downloadResult -> {
            MLog.debug("MusicRecord", "downloadMusic " + downloadResult.toString());
            //download success
            if (downloadResult.success && downloadResult.file != null) {
                itemData.musicPath = musicFilePath;
                itemData.state = IMusicStoreClient.DownLoadState.FINISH;
                PlayStyleRepository.getService(IMusicCore.class).cacheMusic(itemData);
            }
            return new MusicDownloadResult(downloadResult.resultCode, itemData);
        });
    }

    private String buildMusicPath(MusicStoreInfoData itemData) {
        //file path
        String fileName;
        // For a URL ending in "/audio/song.mp3" the file name is "song.mp3"; a URL without any
        // slash uses the item name plus ".mp3".
        if (itemData.musicUrl.length() <= 0 || itemData.musicUrl.lastIndexOf("/") == -1) {
            fileName = itemData.name + ".mp3";
        } else {
            fileName = itemData.musicUrl.substring(itemData.musicUrl.lastIndexOf("/") + 1, itemData.musicUrl.length());
        }
        String musicFilePath;
        try {
            musicFilePath = StoragePaths.createFileInDir("musicstore", fileName);
        } catch (Exception e) {
            MLog.error("MusicRecord", " Can't create data dir", e);
            // If creating the file throws, the path falls back to the application root directory
            // itself.
            musicFilePath = BasicConfig.getInstance().getRootDir().getAbsolutePath();
        }
        return musicFilePath;
    }

    private Observable<MusicStoreInfoData> downloadBeatConfig(MusicInfo musicInfo) {
        final String beatConfigPath = buildBeatConfigPath(musicInfo);
        // A blank path means there is no beat config URL, so the entry is converted and emitted
        // without any download.
        if (BlankUtil.isBlank(beatConfigPath)) {
            return Observable.create(emitter -> {
                emitter.onNext(MusicDataRepository.getInstance().toMusicItem(musicInfo));
                emitter.onComplete();
            });
        } else {
            return HttpUtils.getInstance().download(musicInfo.beatConfigUrl, beatConfigPath).map(downloadResult -> {
                MLog.debug("MusicRecord", "downloadBeatConfig " + downloadResult.toString());
                MusicStoreInfoData musicStoreInfoData = MusicDataRepository.getInstance().toMusicItem(musicInfo);
                // A failed beat config download still emits the converted item, only without
                // beatConfigPath and without updating the repository cache.
                if (downloadResult.success && downloadResult.file != null) {
                    //下载成功 更新本地保存数据
                    musicStoreInfoData.beatConfigPath = beatConfigPath;
                    //更新本地缓存
                    MusicDataRepository.getInstance().prefetchBeatConfig(musicInfo.id, beatConfigPath);
                }
                return musicStoreInfoData;
            });
        }
    }

    private String buildBeatConfigPath(MusicInfo musicInfo) {
        String result;
        // A blank URL gives null, which downloadBeatConfig takes as meaning there is nothing to
        // download.
        if (BlankUtil.isBlank(musicInfo.beatConfigUrl)) {
            result = null;
        } else {
            String fileName;
            if (musicInfo.beatConfigUrl.length() <= 0 || musicInfo.beatConfigUrl.lastIndexOf("/") == -1) {
                // A URL without any slash uses the music name plus ".rs".
                fileName = musicInfo.name + ".rs";
            } else {
                fileName = musicInfo.beatConfigUrl.substring(musicInfo.beatConfigUrl.lastIndexOf("/") + 1, musicInfo.beatConfigUrl.length());
            }
            String beatConfigPath;
            try {
                beatConfigPath = StoragePaths.createFileInDir("beatConfig", fileName);
            } catch (Exception e) {
                MLog.error("MusicRecord", "startDownloadBeatConfig Can't create data dir", e);
                // Same fallback as for the music file: the root directory path replaces the file
                // path.
                beatConfigPath = BasicConfig.getInstance().getRootDir().getAbsolutePath();
            }
            result = beatConfigPath;
        }
        return result;
    }

}
