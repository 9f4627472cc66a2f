/*
 * Singleton repository for music data. It fetches music entries by id over HTTP, copies a
 * MusicInfo into a MusicStoreInfoData, and loads a track's beat configuration from a JSON file on
 * disk. Loaded beat configurations go into beatConfigCache keyed by music id. getBeatConfig
 * answers from that cache when it can and otherwise reads the file, and prefetchBeatConfig runs
 * getBeatConfig only to fill the cache. Both beat paths deliver results on the Android main
 * thread.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import android.util.LongSparseArray;

import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.http.BaseDataRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.google.gson.JsonObject;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.FileNotFoundException;
import java.util.List;

public class MusicDataRepository extends BaseDataRepository<MusicApi> {

    private static LazySingleton<MusicDataRepository> instance = new LazySingleton<MusicDataRepository>() {
        @Override
        protected MusicDataRepository newInstance() {
            return new MusicDataRepository();
        }
    };

    /**
     * Holds at most one entry, because loadBeatConfigFromDisk clears it before storing, so loading
     * one track evicts any other. It is written on an io scheduler thread and read by
     * getBeatConfig and getCachedBeatConfig on the caller's thread.
     */
    private LongSparseArray<MusicBeatConfig> beatConfigCache = new LongSparseArray<>();

    public static MusicDataRepository getInstance() {
        return instance.get();
    }

    /**
     * Supplies the dev, test and production base hosts to BaseDataRepository; the dev and test
     * hosts are the same.
     */
    @Override
    protected EnvHost getEnvHost() {
        return new EnvHost() {
            @Override
            public String devHost() {
                return "http://music-api-test.example/";
            }

            @Override
            public String testHost() {
                return "http://music-api-test.example/";
            }

            @Override
            public String productHost() {
                return "http://music-api.example/";
            }
        };
    }

    @Override
    protected Class<MusicApi> getType() {
        return MusicApi.class;
    }

    /**
     * musicIds is passed unchanged as the musicIds query value, together with the uid from
     * AccountUtils.getUid().
     */
    public Observable<MusicDataResult> fetchMusicListByIds(String musicIds) {
        return api.fetchMusicList(musicIds, AccountUtils.getUid());
    }

    /**
     * Copies every MusicInfo field into a new MusicStoreInfoData; nothing is looked up or cached.
     */
    public MusicStoreInfoData toMusicItem(MusicInfo musicInfo) {
        MusicStoreInfoData musicStoreInfoData = new MusicStoreInfoData();
        musicStoreInfoData.id = musicInfo.id;
        musicStoreInfoData.name = musicInfo.name;
        musicStoreInfoData.singer = musicInfo.singer;
        musicStoreInfoData.musicUrl = musicInfo.musicUrl;
        musicStoreInfoData.musicSize = musicInfo.musicSize;
        musicStoreInfoData.musicMd5 = musicInfo.musicMd5;
        musicStoreInfoData.imgUrl = musicInfo.imgUrl;
        musicStoreInfoData.beatConfigMd5 = musicInfo.beatConfigMd5;
        musicStoreInfoData.beatConfigUrl = musicInfo.beatConfigUrl;
        musicStoreInfoData.authorUid = musicInfo.authorUid;
        musicStoreInfoData.isCollected = musicInfo.isCollected;
        musicStoreInfoData.isUserMusic = musicInfo.isUserMusic;

        return musicStoreInfoData;
    }

    /**
     * Nothing is read until subscription; the work then runs on the io scheduler and the result
     * arrives on the main thread. A null, empty or missing path ends in onError with
     * FileNotFoundException. Exceptions thrown while reading or parsing also reach onError,
     * because Observable.create passes them on.
     */
    public Observable<MusicBeatConfig> loadBeatConfigFromDisk(long musicId, String path) {
        MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk musicId %s, path %s", musicId, path);
        return Observable.create((ObservableOnSubscribe<MusicBeatConfig>) e -> {
            if (StringUtils.isNullOrEmpty(path) || !FileUtil.isFileExist(path)) {
                e.onError(new FileNotFoundException("File not found: " + path));
                return;
            }

            long startTime = System.currentTimeMillis();
            String jsonData = YYFileUtils.readJsonData(path);
            // The file must hold a JSON object; its beatList and pcmList arrays become BeatInfo
            // and PcmInfo lists.
            JsonObject jsonObject = new com.google.gson.JsonParser().parse(jsonData).getAsJsonObject();

            List<BeatInfo> beatList = JsonParser.parseJsonList(jsonObject.getAsJsonArray("beatList"), BeatInfo.class);
            List<PcmInfo> pcmList = JsonParser.parseJsonList(jsonObject.getAsJsonArray("pcmList"), PcmInfo.class);
            MusicBeatConfig musicBeatConfig = new MusicBeatConfig(beatList, pcmList);

            MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk cost %s, path %s", (System.currentTimeMillis() - startTime), path);

            beatConfigCache.clear();
            beatConfigCache.put(musicId, musicBeatConfig);
            e.onNext(musicBeatConfig);
            e.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A cache hit emits the stored config at once, still observed on the main thread. A miss
     * defers to loadBeatConfigFromDisk, so path is used only on a miss.
     */
    public Observable<MusicBeatConfig> getBeatConfig(long musicId, String path) {
        MusicBeatConfig musicBeatConfig = this.beatConfigCache.get(musicId);
        return (musicBeatConfig == null) ? loadBeatConfigFromDisk(musicId, path) : Observable.just(musicBeatConfig).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Synchronous lookup that returns null unless musicId is the track loaded most recently.
     */
    public MusicBeatConfig getCachedBeatConfig(long musicId) {
        return this.beatConfigCache.get(musicId);
    }

    /**
     * Subscribes only for the cache side effect: success and failure are just logged, and the
     * returned Disposable is dropped.
     */
    public void prefetchBeatConfig(long musicId, String path) {
        getBeatConfig(musicId, path).subscribe(musicBeatConfig -> {
            MLog.info("MusicDataRepository", "parseMusicBeatConfigToCache musicId %s, path %s success", musicId, path);
        }, throwable -> MLog.error("MusicDataRepository", throwable));
    }
}
