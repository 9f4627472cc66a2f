/*
 * Drives the loading of one expression material for recording. loadGame stores the parameters,
 * passes the material id to the callback and asks the ExpressionRecordPresenter to auto-select and
 * load it. The presenter reports back through the ExpressionRecordView methods here, which update
 * the PreloadComponent's progress display and forward progress, selection and errors to the
 * optional ExpressionCallback. The constructor attaches this view to the presenter and release
 * detaches it.
 */
package com.duowan.minivideo.main.camera.record.game.task;

import com.duowan.baseapi.record.entrance.RecordGameParam;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.PreloadComponent;
import com.duowan.minivideo.main.camera.record.game.presenter.ExpressionRecordPresenter;
import com.duowan.minivideo.main.camera.record.game.presenter.ExpressionRecordView;
import com.duowan.minivideo.main.camera.record.game.data.GameData;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

public class ExpressionRecord extends ResultTask implements ExpressionRecordView {

    /**
     * Set by loadGame. showProgress reads its materialId, so progress reports depend on loadGame
     * having run first.
     */
    RecordGameParam gameParam;

    PreloadComponent gameController;

    ExpressionRecordPresenter gameDataManager;

    private ExpressionCallback callback;

    public void setCallback(ExpressionCallback callback) {
        this.callback = callback;
    }

    public ExpressionRecord(ExpressionRecordPresenter gameDataManager, PreloadComponent gameController) {
        this.gameDataManager = gameDataManager;
        this.gameController = gameController;
        gameDataManager.attachView(this);
    }

    public void release() {
        gameDataManager.detachView();
    }

    /**
     * Reports the material id, marks it for auto-selection, then calls the presenter's
     * loadGameData. Returns null, so results arrive only through the view methods below.
     */
    public Observable loadGame(RecordGameParam gameParam) {
        this.gameParam = gameParam;
        int materialId = gameParam.materialId;
        if (callback != null) {
            callback.onMaterialIdReady(materialId);
        }
        // The auto-select id is set before loadGameData starts, so it is already in place when
        // loading begins.
        gameDataManager.setAutoSelectId(materialId);
        gameDataManager.loadGameData();
        return null;
    }

    public void clearCallback() {
        callback = null;
    }

    @Override
    public void refreshItems() {
        // This report, and the data, message and position reports below, are only logged; they
        // change no state.
        MLog.info("ExpressionRecord", "updateList");
    }

    @Override
    public void showGameData(GameData gameData) {
        MLog.info("ExpressionRecord", "onDataBack gameData:" + gameData);
    }

    @Override
    public void showMessage(String msg) {
        MLog.info("ExpressionRecord", "showToast msg:" + msg);
    }

    @Override
    public void showItemPosition(int position, int cacheType) {
        MLog.info("ExpressionRecord", "autoSelectItem position:" + position + " type:" + cacheType);
    }

    @Override
    public void showProgress(int progress) {
        if (gameDataManager != null) {
            // The item is looked up again by material id on every report, and its own progeress
            // field is used rather than the progress argument.
            GameItem gameItem = gameDataManager.getGameItem(gameParam.materialId);
            MLog.info("ExpressionRecord", "updateItem progress:" + gameItem.progeress);
            gameController.setProgress(gameItem.progeress);
            if (callback != null) {
                callback.onProgress(gameItem.progeress);
            }
            // Once the item's progress reaches 100 the preload display is hidden; the callback has
            // already received that final value above.
            if (gameItem.progeress == 100) {
                gameController.hide();
            }
        }
    }

    @Override
    public void showGameNotFound() {
        ToastUtil.showShortResource(R.string.game_not_found);
        // Hides the preload display but, unlike showToast, does not notify the callback.
        gameController.hide();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShortText(msg);
        gameController.hide();
        if (callback != null) {
            callback.onError(msg);
        }
    }

    @Override
    public void showItem(GameItem item) {
        // A selected item ends the preload display and only its id is passed on.
        gameController.hide();
        if (callback != null) {
            callback.onItemSelected(item.id);
        }
    }

    @Override
    public void onGameDownloadStart() {
        gameController.showWithAnim(1);
    }

    /**
     * Receives the loader's outcome. Each method is called from the view methods above, and every
     * call is skipped when no callback is set or after clearCallback.
     */
    public interface ExpressionCallback {
        void onError(String msg);

        void onProgress(int progress);

        void onItemSelected(int id);

        void onMaterialIdReady(int id);
    }

}
