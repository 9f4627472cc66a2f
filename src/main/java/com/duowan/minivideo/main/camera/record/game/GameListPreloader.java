/*
 * Keeps a local JSON cache of the game list and rebuilds single game items from it.
 * preloadGameList fetches the list through GameModel and passes it to saveGameDataCache, which
 * serializes it on an IO thread to the path given by GameDataUtils. loadCachedGameData reads that
 * file back into a GameData. findGameItemById searches such data for a device-supported game. Like
 * GameModel's item building, it runs checkDownloadedZip to mark the item finished when its
 * unpacked files are complete.
 */
package com.duowan.minivideo.main.camera.record.game;

import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.camera.record.game.data.GameBean;
import com.duowan.minivideo.main.camera.record.game.data.GameData;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.duowan.minivideo.main.camera.record.game.data.GameDataUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * @ClassName: GameListPreloader
 * @Description: 游戏列表加载
 */
public class GameListPreloader {

    /**
     * Marks the item finished only when five checks pass: the zip exists, its unpack directory
     * exists, the expected file count is positive, and the real count in the sub-directory is
     * positive and equal to it. For example, 12 expected and 11 found only logs, and the item
     * keeps the state it had.
     */
    public static void checkDownloadedZip(GameItem gameItem, GameBean gameBean) {
        String zipPath = GameDataUtils.getZipPath(gameBean.md5);

        if (FileUtil.isFileExist(zipPath)) {
            boolean isUnzipDir = GameDataUtils.isGameFileExist(gameBean.md5);
            // Stays false unless every check below passes, so a failed check only logs and never
            // changes the item.
            boolean isZipCheck = false;

            if (!isUnzipDir) {
                MLog.info("GameListDataPreLoadHelp", "isUnzipDir not Exists:" + gameBean.md5);
            } else {
                int fileCount = GameDataUtils.getCheckFileCount(gameItem.getGameBean().md5);

                if (fileCount <= 0) {
                    MLog.info("GameListDataPreLoadHelp", "getCheckFileCount md5:" + gameBean.md5 + " fileCount:" + fileCount);
                } else {
                    int realCount = GameDataUtils.countFiles(GameDataUtils.getSubDir(gameItem.getGameBean().md5));

                    if (realCount <= 0) {
                        MLog.info("GameListDataPreLoadHelp", "getFileCount md5:" + gameBean.md5 + " realCount:" + realCount);
                    } else if (fileCount != realCount) {
                        MLog.info("GameListDataPreLoadHelp", "fileCount != realCount fileCount:" + fileCount + " realCount:" + realCount);
                    } else {
                        isZipCheck = true;
                    }
                }
            }

            if (isZipCheck) {
                gameItem.zipPath = zipPath;
                gameItem.downloadState = GameItem.DOWNLOAD_STATE_FINISH;
            }
        }
    }

    /**
     * Fire-and-forget: the fetched list is only written to the file cache; errors are logged and
     * nothing goes back to the caller.
     */
    public static void preloadGameList() {
        GameModel model = new GameModel();
        model.requestGameData(new GameModel.GameDataCallback() {
            @Override
            public void onGameData(GameData gameData) {
                MLog.info("GameListDataPreLoadHelp", "gameData:" + gameData);
                saveGameDataCache(gameData);
            }

            @Override
            public void onError(String err) {
                MLog.error("GameListDataPreLoadHelp", "gameData:" + err);
            }
        });
    }

    /**
     * Returns at once and writes on the IO scheduler; the emitted path is ignored. Exceptions
     * thrown inside map, such as an IOException from createNewFile or write, reach the error
     * consumer and are logged.
     */
    public static void saveGameDataCache(GameData gameData) {
        Single.just(gameData)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<GameData, String>() {
                    @Override
                    public String apply(GameData gameData) throws Exception {
                        String cacheData = GameDataUtils.getGameListPath();
                        File file = new File(cacheData);
                        // An existing file is deleted first, and the FileOutputStream below
                        // creates it again, so old contents are replaced.
                        if (file.exists()) {
                            file.delete();
                        } else {
                            // When the parent directory is missing, the method gives up with an
                            // empty string rather than creating the directory, so no cache is
                            // written.
                            if (!file.getParentFile().exists()) {
                                MLog.info("GameListDataPreLoadHelp", "cache file parent dir not exists, no premission!");
                                return "";
                            }
                            file.createNewFile();
                        }
                        // Only FileNotFoundException is caught here; other IO errors propagate out
                        // of map to the error consumer.
                        try {
                            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
                            String jsonStr = JsonUtils.toJson(gameData);
                            MLog.info("GameListDataPreLoadHelp", "cacheData jsonStr:" + jsonStr);
                            dos.write(jsonStr.getBytes("utf-8"));
                            dos.flush();
                            dos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        return cacheData;
                    }
                }).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error("GameListDataPreLoadHelp", "saveGameDataCache error:" + throwable);
                    }
                });
    }

    /**
     * The file is read on the IO thread when subscribed, and callers pick the observing thread. A
     * null from readGameDataFile is rejected by RxJava 2's map and arrives as an error, which
     * GameModel treats as a cache miss.
     */
    public static Observable<GameData> loadCachedGameData() {
        return Observable.just(GameDataUtils.getGameListPath())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, GameData>() {
                    @Override
                    public GameData apply(String filePath) throws Exception {
                        return readGameDataFile(filePath);
                    }
                });
    }

    /**
     * Joins the lines without their line breaks, trims the text and parses it as GameData; a
     * missing or unreadable file gives null.
     */
    private static GameData readGameDataFile(String filePath) {
        File file = new File(filePath);
        BufferedReader reader = null;
        String jsonStr = "";
        String line = "";
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            while ((line = reader.readLine()) != null) {
                jsonStr += line;
            }
            reader.close();
            jsonStr = jsonStr.trim();
            MLog.info("GameListDataPreLoadHelp", "getCheckFileCount jsonStr:" + jsonStr);

            return JsonUtils.fromJson(jsonStr, GameData.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Linear search over every group and its games. Only games passing isDeviceSupport can match,
     * and the first match builds a new GameItem with the same fields GameModel.buildGameItems
     * sets. Returns null for null or empty data, or when nothing matches.
     */
    public static GameItem findGameItemById(int gameId, GameData cachedGameData) {
        if (cachedGameData != null && !FP.empty(cachedGameData.data)) {
            List<GameData.DataBean> dataBeans = cachedGameData.data;
            for (GameData.DataBean bean : dataBeans) {
                List<GameBean> data = bean.emoticons;
                if (!FP.empty(data)) {
                    for (int i = 0; i < data.size(); i++) {
                        final GameBean gameBean = data.get(i);
                        if (GameBean.isDeviceSupport(gameBean.getExpandJsonObj())) {
                            if (gameBean.id == gameId) {
                                GameItem gameItem = new GameItem();
                                gameItem.type = bean.id;
                                GroupExpandJson extendJson = bean.getExtendObj();
                                if (extendJson != null) {
                                    // A group counts as recommended only when its extend JSON has
                                    // recommend equal to 1; a missing extend object means not
                                    // recommended.
                                    gameItem.setIsRecommend(1 == extendJson.recommend);
                                } else {
                                    gameItem.setIsRecommend(false);
                                }
                                gameItem.setGameBean(gameBean);
                                gameItem.id = gameBean.id;
                                gameItem.isSelected = false;
                                gameItem.itemType = GameItem.ITEM_TYPE_NORMAL;
                                // Starts from NONE so that checkDownloadedZip can raise the state
                                // to FINISH only when the files verify.
                                gameItem.downloadState = GameItem.DOWNLOAD_STATE_NONE;

                                checkDownloadedZip(gameItem, gameBean);

                                return gameItem;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

}
