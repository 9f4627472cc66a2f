/*
 * Runs selection, download and unzipping of the game and expression items on the record screen,
 * and reports results to the view and over the event bus. GameModel loads the lists and calls back
 * onGameLoaded or onRemoteFailure; loads from source 2 or 3 also run a one-shot auto-selection by
 * id. selectItem keeps at most one item selected and picks a branch from the item's download
 * state: download through GameModel, unzip on an io thread, then on the main thread mark the item
 * finished and call sendItemSelectEvent. Selection and download state live in flags on each
 * GameItem, which the view reads again on refreshItems. The constructor subscribes to RecordOption
 * events so the selection follows the expression manager's current expression, and destroy
 * disposes that subscription.
 */
package com.duowan.minivideo.main.camera.record.game.presenter;

import android.util.SparseArray;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.mvp.presenter.Presenter;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.camera.record.event.RecordOption;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;
import com.duowan.minivideo.main.camera.record.game.GameModel;
import com.duowan.minivideo.main.camera.record.game.data.GameData;
import com.duowan.minivideo.main.camera.record.game.data.GameDataUtils;
import com.duowan.minivideo.main.camera.record.game.data.GameGroupItem;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.event.ClearSelectionEvent;
import com.duowan.minivideo.main.camera.record.game.event.DownloadProgressEvent;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionPlayEvent;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionSelectEvent;
import com.duowan.minivideo.main.camera.record.game.event.ItemSelectEvent;
import com.duowan.minivideo.main.camera.record.game.event.NoneSelectEvent;
import com.duowan.minivideo.main.camera.record.game.event.ToastEvent;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.shenqu.PlayStateHolder;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 表情管理 中介
 */

public class ExpressionRecordPresenter extends Presenter<ExpressionRecordView> implements GameModel.GameLoadCallback {

    private static final String TAG = "ExpressionRecordPresenter";
    /**
     * 自动选中的 表情Id
     */
    private int autoSelectId = -1;
    /**
     * Index within the item's type list, set by autoSelect; it stays -1 until an auto-selection
     * succeeds.
     */
    private int selectedPosition = -1;

    /**
     * Model created and owned by this presenter; every item lookup and the download go through it.
     */
    private GameModel gameDataManager;
    /**
     * Used only to read the capture state; destroy nulls it, after which isRecording returns
     * false.
     */
    private RecordPresenter recordManager;

    /**
     * Holds the RecordOption subscription so destroy can dispose it.
     */
    private Disposable disposable;

    /**
     * The callback is registered before any load, so onGameLoaded and onRemoteFailure reach this
     * presenter; the RecordOption subscription starts at once.
     */
    public ExpressionRecordPresenter(RecordPresenter mgr) {
        this.recordManager = mgr;
        this.gameDataManager = new GameModel();
        this.gameDataManager.setCallback(this);
        subscribeCurrentExpression();
    }


    /**
     * Takes effect only if set before a load from source 2 or 3 completes with a view attached;
     * autoSelect consumes it once.
     */
    public void setAutoSelectId(int selectId) {
        this.autoSelectId = selectId;
    }

    /**
     * 刷新数据
     */
    public void loadGameData() {
        // Results come back through onGameLoaded or onRemoteFailure, not as a return value.
        this.gameDataManager.loadGameData();
    }


    /**
     * 自动选中
     */
    private void autoSelect() {
        // -1 means nothing is pending; the id is reset before the lookup result is used, so a
        // missing id is not retried on later loads.
        MLog.info(TAG, "autoSelId:" + autoSelectId);
        if (autoSelectId != -1) {
            GameItem item = findAutoSelectItem();

            //reset autoSelect
            autoSelectId = -1;

            // An id that matches no item reports "not found" to the view and stops, with no event
            // and no selection.
            if (item == null) {
                if(view!=null){
                    view.showGameNotFound();
                }
                return;
            }
            //show position
            selectedPosition = findItemPosition(item.type, item.id);
            if(view!=null){
                view.showItemPosition(selectedPosition, item.type);
            }
            //send event
            EventBus.getDefault().post(new ExpressionSelectEvent(item.type, selectedPosition, item));

            //selected
            selectItem(selectedPosition, item);

        }

    }

    /**
     * 查找 item position
     */
    public int findItemPosition(int type, int id) {
        // Starts at 0, so a missing id returns 0. Example: ids [7, 9, 12] with id 9 gives 1, and
        // with id 5 gives 0.
        int pos = 0;
        List<GameItem> tempList = gameDataManager.getItemsByType(type);
        for (int i = 0; i < tempList.size(); i++) {
            GameItem itemInfo = tempList.get(i);
            if (itemInfo.id == id) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * 自动查找选中的item
     *
     * @return GameItem
     */
    private GameItem findAutoSelectItem() {
        // Linear scan over all items of every type; returns the first id match, or null when none
        // match.
        for (int i = 0; i < gameDataManager.getGameItems().size(); i++) {
            GameItem item = gameDataManager.getGameItems().get(i);
            if (item.id == autoSelectId) {
                return item;
            }
        }
        return null;
    }

    /**
     * 清空选中
     */
    public void clearSelection() {
        // Clears only the flags and does not refresh the view; callers that need a redraw call
        // refreshItems themselves.
        if (!FP.empty(gameDataManager.getGameItems())) {
            for (GameItem info : gameDataManager.getGameItems()) {
                if (info.isSelected) {
                    info.isSelected = false;
                }
            }
        }
    }

    /**
     * 选中item
     */
    public void selectItem(final int position, final GameItem item) {
        // Selecting an item that is already selected is a no-op, so a second tap neither replays
        // nor retries it.
        if (item.isSelected) {
            MLog.info(TAG, "selectItem:" + item.isSelected);
            return;
        }

        // Keeps the single-selection rule: every flag is cleared before this item is marked.
        clearSelection();

        item.isSelected = true;
        // The refresh comes before the branches, so the new selection shows while a download
        // starts.
        if(view!=null){
            view.refreshItems();
        }

        // A NONE item only posts the none-select events. A NONE or ERROR download state starts a
        // download, FINISH selects at once, and DOWNLOADING shows a message and leaves the item
        // selected.
        if (item.itemType == GameItem.ITEM_TYPE_NONE) {
            //not select
            sendNoneItemSelectEvent();

        } else if (item.downloadState == GameItem.DOWNLOAD_STATE_NONE) {
            //download
            startDownload(position, item);

        } else if (item.downloadState == GameItem.DOWNLOAD_STATE_FINISH) {
            ///已经下载完成
            sendItemSelectEvent(item);

        } else if (item.downloadState == GameItem.DOWNLOAD_STATE_DOWNLOADING) {
            //loading item
            if(view!=null){
                // The running download keeps going, and its callbacks still finish the selection.
                view.showMessage("下载中...");
            }
        } else if (item.downloadState == GameItem.DOWNLOAD_STATE_ERROR) {
            //失败出错再次下载.
            startDownload(position, item);
        }
    }

    /**
     * 开始下载
     *
     * @param item     the item to be downloaded
     * @param position the position of the adapter view
     */
    private void startDownload(final int position, final GameItem item) {
        // Files that are already on disk and pass the count check are marked finished and selected
        // without any network call.
        if (isDownloaded(item)) {
            MLog.info(TAG, "startDownload fileExist:" + item);
            item.downloadState = GameItem.DOWNLOAD_STATE_FINISH;
            item.isSelected = true;
            item.progeress = 100;
            if(view!=null){
                view.refreshItems();
            }
            sendItemSelectEvent(item);
            return;
        }

        //no network.
        if (!NetworkUtil.isNetworkAvailableNow()) {
            showError("当前网络不可用，请检查您的网络设置");
            return;
        }

        // State is set to DOWNLOADING before the request, so another selectItem shows the message
        // and does not start a second download.
        item.downloadState = GameItem.DOWNLOAD_STATE_DOWNLOADING;
        item.progeress = 0;
        if(view!=null){
            view.onGameDownloadStart();
            view.refreshItems();
        }

        //下载
        MLog.info(TAG, "startDownload downloadGameData");

        // The zip path is derived from the md5. The callbacks capture position and item, so
        // progress is reported for the position selected at the start.
        gameDataManager.downloadGame(item.getGameBean().url, GameDataUtils.getZipPath(item.getGameBean().md5),
                new GameModel.DownloadCallback() {
                    @Override
                    public void onSuccess(String zipPath) {
                        MLog.info(TAG, "startDownload onComplete:" + zipPath);
                        //下载完成,解压文件
                        item.zipPath = zipPath;
                        // State stays DOWNLOADING until unzip finishes; only then does it become
                        // FINISH.
                        unzip(item);
                    }

                    @Override
                    public void onFailure(String error) {
                        MLog.error(TAG, "startDownload onError:" + error);
                        // The ERROR state makes the next selectItem start a new download.
                        item.downloadState = GameItem.DOWNLOAD_STATE_ERROR;

                        if(view!=null){
                            view.refreshItems();
                        }
                        //出错显示toast
                        showError("下载失败,稍后点击重试");
                    }
                    @Override
                    public void onProgress(float progress) {
                        // The cast truncates, and the stored value is updated only when it is more
                        // than 2 points higher. Example: stored 0, then 2.9 gives 2, which is not
                        // more than 2, so nothing happens; 3.4 gives 3, which is stored; the next
                        // update needs 6 or more.
                        int percent = (int) progress;
                        //大于进度的2%才更新

                        if (percent - item.progeress > 2) {
                            item.progeress = percent;
                            if(view!=null){
                                view.showProgress(position);
                            }
                            // enabled carries the recording state at the moment of the update.
                            EventBus.getDefault().post(new DownloadProgressEvent(position, item, isRecording()));
                        }
                    }
                }
        );

    }

    /**
     * 开始解压，姑且放在异步
     */
    private void unzip(final GameItem item) {
        //解压文件
        Single.just(item).subscribeOn(Schedulers.io()).map(new Function<GameItem, String>() {
            // Extraction runs on an io thread; the result comes back on the main thread, where
            // item state and the view are touched.
            @Override
            public String apply(GameItem info) throws Exception {
                return unzipFile(info);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
                MLog.info(TAG, "startUnzip path:" + path);
                item.progeress = 100;
                item.downloadState = GameItem.DOWNLOAD_STATE_FINISH;
                item.unzipPath = path;
                if(view!=null){
                    view.refreshItems();
                }
                // If another item was chosen meanwhile, clearSelection has unset this one, and
                // sendItemSelectEvent then posts no play event.
                sendItemSelectEvent(item);
            }
        }, e -> {
            // The extracted directory is deleted so a partial extraction is not later counted by
            // isDownloaded; the ERROR state allows a retry.
            e.printStackTrace();
            MLog.error(TAG, "startUnzip onError:" + e.getMessage());

            //删除目录
            FileUtil2.deleteDirAsync(GameDataUtils.getSubDir(item.getGameBean().md5), true);
            item.downloadState = GameItem.DOWNLOAD_STATE_ERROR;
            if(view!=null){
                view.refreshItems();
            }
            showError("解压失败,稍后点击重试");
        });

    }

    /**
     * Posts ToastEvent first, then shows the message on the view or, with no view, as an app-level
     * toast; the selection is reset in both cases so the failing item is not left selected.
     */
    private void showError(String msg) {
        EventBus.getDefault().post(new ToastEvent());
        if(view!=null){
            view.showToast(msg);
        }else{
            ToastUtil.showShortText(msg);
        }
        resetSelection();

    }

    /**
     * 重置选中项
     */
    public void resetSelection() {
        // Unlike clearSelection, this also redraws the view when one is attached.
        clearSelection();
        if(view!=null){
            view.refreshItems();
        }
    }

    /**
     * 解压list 的文件
     *
     * @param item
     */
    private String unzipFile(GameItem item) {
        // Extracts into the md5 subdirectory and saves unzipCount + 1 as the expected file count
        // for isDownloaded. Example: 10 extracted entries save 11, so a later check needs
        // countFiles to return 11.
        String dir = GameDataUtils.getSubDir(item.getGameBean().md5);
        int unzipCount = FileUtil2.unzip(item.zipPath, dir);
        MLog.info(TAG, "upzipFile path:" + dir + " unzipFileCount:" + unzipCount);
        // Logs the count actually found on disk next to the extracted count, for comparison.
        MLog.info(TAG, "upzipFile path:" + dir + " fileCount:" + GameDataUtils.countFiles(dir));

        //保存一下 解析文件统计
        GameDataUtils.saveCheckFileCount(item.getGameBean().md5, unzipCount + 1);

        return dir;
    }

    /**
     * All three must hold: the zip exists, the game files exist, and the saved count equals the
     * current count in the subdirectory. Any mismatch leads to a fresh download.
     */
    private boolean isDownloaded(GameItem item) {
        return FileUtil.isFileExist(item.zipPath) &&
                GameDataUtils.isGameFileExist(item.getGameBean().md5) &&
                GameDataUtils.getCheckFileCount(item.getGameBean().md5) == GameDataUtils.countFiles(GameDataUtils.getSubDir(item.getGameBean().md5));
    }

    /**
     * Posts two events in order: NoneSelectEvent, then ClearSelectionEvent.
     */
    public void sendNoneItemSelectEvent() {
        NoneSelectEvent noneSelectEvent = new NoneSelectEvent();
        MLog.info(TAG, "sendNoneItemSelectEvent");
        EventBus.getDefault().post(noneSelectEvent);

        //清空选中的表情
        EventBus.getDefault().post(new ClearSelectionEvent());
    }

    /**
     * The view update and ItemSelectEvent always happen first; the branches below decide only
     * whether a play event follows.
     */
    private void sendItemSelectEvent(GameItem item) {
        //show game item.
        if(view!=null){
            view.showItem(item);
        }
        //select changed event
        EventBus.getDefault().post(new ItemSelectEvent(item, isRecording()));

        // While recording, the flag is unset without a view refresh and no play event is posted.
        if (isRecording()) {
            //into recording, not change
            item.isSelected = false;
            MLog.warn(TAG, "sendItemSelectEvent is recording! ");
        } else if (isVoiceExpression(item.type) &&
                isExpressionDisabled(item)) {
            item.isSelected = false;
            MLog.warn(TAG, "sendItemSelectEvent voice expression unable! ");
        } else if (!item.isSelected) {
            MLog.warn(TAG, "sendItemSelectEvent selectItem change");
        } else {
            // The play event is built from the item, converting it to an expression with resource
            // paths.
            ExpressionPlayEvent expressionPlayEvent = new ExpressionPlayEvent(item);
            MLog.info(TAG, "sendItemSelectEvent");
            EventBus.getDefault().post(expressionPlayEvent);
        }
    }

    /**
     * Capture state 2 counts as recording.
     */
    private boolean isRecording() {
        return recordManager != null && recordManager.getCaptureState() == 2;
    }

    /**
     * Only the RecordOption subscription is disposed; the presenter keeps its model.
     */
    public void destroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (recordManager != null) {
            recordManager = null;
        }
    }

    /**
     * subscribeCurrentExpression
     */
    private void subscribeCurrentExpression() {

        // On each RecordOption, the current expression's mImgId is parsed as an int; a non-numeric
        // id throws, and the catch below prints it. A matching unselected item becomes the only
        // selected item, with no view refresh and no events.
        disposable = EventBus.getDefault().toObservable(RecordOption.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(recordOption -> {
                    if (recordOption != null) {
                        ExpressionInfo expressionInfo = ServiceLocator.getService(ExpressionManager.class).getCurrentExpression();
                        if (expressionInfo != null) {
                            String imgId = expressionInfo.mImgId;
                            MLog.info(TAG, "getCurrentExpression id:" + imgId);

                            try {
                                int id = Integer.parseInt(imgId);
                                GameItem item = gameDataManager.findGameItemById(id);
                                if (item != null) {
                                    MLog.info(TAG, "getCurrentExpression item:" + (item.getGameBean() == null ? "nullgame" : item.getGameBean().name));
                                    if (!item.isSelected) {
                                        clearSelection();
                                        item.isSelected = true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, e ->
                        MLog.error(TAG, e));


    }

    /**
     * Types 1 and 2 count as voice expressions.
     */
    private boolean isVoiceExpression(int type) {
        return type == 1 || type == 2;
    }

    /**
     * 检查约束表情
     */
    private boolean isExpressionDisabled(final GameItem expressionData) {
        // Missing data counts as disabled.
        if (expressionData == null) {
            MLog.info(TAG, "[isExpressionEnable] music expression disable, data is null! ");
            return true;
        }

        int setItemEnable;
        // A break-point count above zero disables the item. The values 2 and 3 only reach the log; any
        // value above zero gives the same result.
        if (ServiceLocator.getService(PlayStateHolder.class).getBreakPoints() > 0) {
            //拍同款状态 ,约束
            setItemEnable = 2;
        } else {
            setItemEnable = 0;
        }

        // A failure reported by the expression manager also disables the item, whatever the
        // break-point count.
        if(ServiceLocator.getService(ExpressionManager.class).isFailed()){
            //变声失败
            setItemEnable = 3;
        }

        if (setItemEnable > 0) {
            MLog.info(TAG, "[isExpressionEnable] music expression disable, setItemEnable=" + setItemEnable + ", id=" + expressionData.id);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 资源加载完成的回调
     *
     * @param data
     */
    @Override
    public void onGameLoaded(GameData data, int from) {
        //load data callback.
        dispatchGameData(data, from);
    }

    /**
     * The view gets an empty GameData, and no auto-selection runs.
     */
    @Override
    public void onRemoteFailure(int from) {
        MLog.info(TAG, "onError from:" + from);
        if(view!=null){
            //show none game data.
            view.showGameData(new GameData());
        }
    }

    /**
     * Source 1 only shows the data; sources 2 and 3 also run autoSelect, but only when a view is
     * attached; other values are ignored.
     */
    private void dispatchGameData(GameData data, int from) {
        switch (from) {
            case 1:
                if(view!=null){
                    view.showGameData(data);
                }
                break;
            case 2:
            case 3:
                if(view!=null){
                    view.showGameData(data);
                    autoSelect();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Delegates to the model's lookup by id.
     */
    public GameItem getGameItem(int id) {
        return gameDataManager.findGameItemById(id);
    }

    /**
     * get game data
     */
    public List<GameGroupItem> getGameDataList() {
        // Returns the model's group list.
        return gameDataManager.getGroups();

    }

    /**
     * get group items list
     */
    public SparseArray<List<GameItem>> getGameItemMap() {
        // Returns the model's items keyed by type, the same grouping findItemPosition reads.
        return gameDataManager.getItemsByTypeMap();

    }

}
