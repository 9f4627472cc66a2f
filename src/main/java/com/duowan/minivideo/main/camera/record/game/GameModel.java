/*
 * Loads the game list for the recording screen and turns it into UI items. loadGameData tries
 * memory first, then the file cache through GameListPreloader, then the network. It reports which
 * source succeeded through GameLoadCallback with step 1, 2 or 3, and a network result is also
 * written back to the cache. buildGameItems fills the shared gameItems, groups and itemsByType
 * collections that the getters expose. downloadGame submits zip downloads and reports percentage
 * progress. List loads call back on the main thread.
 */
package com.duowan.minivideo.main.camera.record.game;

import android.util.SparseArray;

import com.duowan.minivideo.main.camera.record.game.data.GameBean;
import com.duowan.minivideo.main.camera.record.game.data.GameData;
import com.duowan.minivideo.main.camera.record.game.data.GameGroupItem;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.duowan.minivideo.main.camera.edit.effect2.EffectDataRepository;
import com.yy.mobile.http.DownloadRequest;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GameModel
 */
public class GameModel {

    /**
     * These three collections are rebuilt in place by buildGameItems and returned as-is by the
     * getters, so callers holding them see later rebuilds.
     */
    private List<GameItem> gameItems = new ArrayList<>();
    private List<GameGroupItem> groups = new ArrayList<>();
    private SparseArray<List<GameItem>> itemsByType = new SparseArray<>();
    /**
     * Set by a successful cache or network load; once non-null, loadGameData answers from memory
     * without further IO.
     */
    private GameData cachedGameData;
    private GameLoadCallback callback;
    private Disposable gameDataDisposable;
    private Disposable cacheDisposable;

    public void setCallback(GameLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Fetches on the IO scheduler and calls back on the main thread; the lambdas use the parameter
     * callback, which may be null. Each call replaces gameDataDisposable.
     */
    public void requestGameData(GameDataCallback callback) {
        gameDataDisposable = EffectDataRepository.getInstance()
                .fetchExpressionData()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        gameData -> {
                            MLog.debug("GameModel", "gameData:" + gameData);
                            if (callback != null) {
                                callback.onGameData(gameData);
                            }
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            MLog.error("GameModel", "gameData:" + throwable.getMessage());
                            if (callback != null) {
                                callback.onError(throwable.getMessage());
                            }
                        }
                );
    }

    /**
     * Progress is turned into a whole percentage. For example, 3072 of 10240 bytes gives 3072 *
     * 100 / 10240 = 30. Multiplying by 100 before the integer division keeps the percent from
     * collapsing to 0.
     */
    public DownloadRequest downloadGame(String url, String target, DownloadCallback callback) {
        return RequestManager.instance().submitDownloadRequest(url, target,
                path -> {
                    if (callback != null) {
                        callback.onSuccess(path);
                    }
                },
                error -> {
                    MLog.error("GameModel", "downloadGameData extendMsg:" + error.extendMsg);
                    error.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(error.getMessage());
                    }
                },
                (ProgressInfo progressInfo) -> {
                    if (callback != null) {
                        long progress = progressInfo.getProgress() * 100L / progressInfo.getTotal();
                        callback.onProgress(progress);
                    }
                },
                false);
    }

    /**
     * Falls through to the file cache, and from there to the network, only when nothing is held in
     * memory.
     */
    public void loadGameData() {
        if(!loadFromMemory()) {
            loadFromCache();
        }
    }

    private boolean loadFromMemory() {
        if (cachedGameData != null) {
            MLog.debug("GameModel", "loadFromMemory:" + cachedGameData);
            if (callback != null) {
                callback.onGameLoaded(cachedGameData, 1);
            }
            return true;
        }
        return false;
    }

    private void loadFromCache() {
        cacheDisposable = GameListPreloader.loadCachedGameData()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GameData>() {
                    @Override
                    public void accept(GameData gameData) throws Exception {
                        onCacheLoaded(gameData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onCacheError(throwable);
                    }
                });
    }

    /**
     * A null from the cache path triggers a network load. Otherwise the data is kept in memory,
     * items are built and step 2 is reported.
     */
    private void onCacheLoaded(GameData gameData) throws Exception {
        if (gameData == null) {
            loadFromRemote();
        } else {
            cachedGameData = gameData;
            buildGameItems(cachedGameData);
            MLog.debug("GameModel", "loadFromCache:" + cachedGameData);
            if (callback != null) {
                callback.onGameLoaded(cachedGameData, 2);
            }
        }
    }

    /**
     * Any cache failure, including a missing file surfaced as an error, falls back to the network.
     */
    private void onCacheError(Throwable throwable) throws Exception {
        loadFromRemote();
    }

    /**
     * On success the data becomes the in-memory copy, is saved to the file cache in the background
     * and is built into items before step 3 is reported. On failure only onRemoteFailure(3) is
     * called, and earlier items stay as they were.
     */
    private void loadFromRemote() {
        MLog.info("GameModel", "loadFromRemote");
        requestGameData(new GameDataCallback() {
            @Override
            public void onGameData(GameData gameData) {
                MLog.debug("GameModel", "gameData:" + gameData);
                cachedGameData = gameData;
                GameListPreloader.saveGameDataCache(gameData);
                buildGameItems(cachedGameData);
                if (callback != null) {
                    callback.onGameLoaded(cachedGameData, 3);
                }
            }

            @Override
            public void onError(String err) {
                MLog.error("GameModel", "gameData:" + err);
                if (callback != null) {
                    callback.onRemoteFailure(3);
                }
            }
        });
    }

    /**
     * Clears items and the type map on every call, but clears groups only when the new data has
     * groups, so empty data leaves the old groups in place.
     */
    private void buildGameItems(GameData gameData) {
        if (!FP.empty(gameItems)) {
            gameItems.clear();
        }

        if (!FP.empty(itemsByType)) {
            itemsByType.clear();
        }

        if (gameData != null && !FP.empty(gameData.data)) {
            List<GameData.DataBean> dataBeans = gameData.data;

            if (!FP.empty(groups)) {
                groups.clear();
            }

            // One group per data bean, indexed by the bean id, including groups none of whose
            // games are supported.
            for (GameData.DataBean bean : dataBeans) {
                GameGroupItem group = new GameGroupItem();
                group.setIndex(bean.id);
                group.setGroup(bean);

                groups.add(group);
            }

            for (GameData.DataBean bean : dataBeans) {
                List<GameBean> data = bean.emoticons;
                if (!FP.empty(data)) {
                    List<GameItem> items = new ArrayList<>();

                    // Unsupported games are skipped; each supported one goes into both the flat
                    // list and its group's list.
                    for (int i = 0; i < data.size(); i++) {
                        GameItem gameItem = new GameItem();
                        final GameBean gameBean = data.get(i);
                        if (GameBean.isDeviceSupport(gameBean.getExpandJsonObj())) {
                            gameItem.type = bean.id;
                            GroupExpandJson extendJson = bean.getExtendObj();
                            if (extendJson != null) {
                                gameItem.setIsRecommend(1 == extendJson.recommend);
                            } else {
                                gameItem.setIsRecommend(false);
                            }
                            gameItem.setGameBean(gameBean);
                            gameItem.id = gameBean.id;
                            gameItem.isSelected = false;
                            gameItem.itemType = GameItem.ITEM_TYPE_NORMAL;
                            gameItem.downloadState = GameItem.DOWNLOAD_STATE_NONE;

                            GameListPreloader.checkDownloadedZip(gameItem, gameBean);

                            items.add(gameItem);

                            gameItems.add(gameItem);
                            // The same list is put again for each item of a group. A group with no
                            // supported game gets no entry, so getItemsByType returns null for it.
                            itemsByType.put(gameItem.type, items);
                        }
                    }
                }
            }
        }
    }

    public List<GameItem> getGameItems() {
        return gameItems;
    }

    public List<GameGroupItem> getGroups() {
        return groups;
    }

    public List<GameItem> getItemsByType(int type) {
        // Returns null both when the map is empty and when the type has no entry.
        return !FP.empty(itemsByType) ? itemsByType.get(type) : null;
    }

    public SparseArray<List<GameItem>> getItemsByTypeMap() {
        return itemsByType;
    }

    /**
     * First item with the id wins. Only the last built items are searched, whereas
     * GameListPreloader.findGameItemById builds a fresh item from raw data.
     */
    public GameItem findGameItemById(int gameId) {
        if (!FP.empty(gameItems)) {
            for (GameItem gameItem : gameItems) {
                if (gameItem.id == gameId) {
                    return gameItem;
                }
            }
        }
        return null;
    }

    public interface GameDataCallback {
        void onGameData(GameData gameData);

        void onError(String err);
    }

    public interface DownloadCallback {
        void onSuccess(String path);

        void onFailure(String err);

        void onProgress(float progress);
    }

    /**
     * step names the source of the data: 1 memory, 2 file cache, 3 network.
     */
    public interface GameLoadCallback {
        void onRemoteFailure(int step);

        void onGameLoaded(GameData gameData, int step);
    }

}
