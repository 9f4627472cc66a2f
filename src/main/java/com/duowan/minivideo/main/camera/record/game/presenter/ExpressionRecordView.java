/*
 * Screen contract that ExpressionRecordPresenter drives: it pushes loaded data, download progress,
 * positions and messages, and calls refreshItems after changing items' selection or download state
 * so the view reads those flags again.
 */
package com.duowan.minivideo.main.camera.record.game.presenter;

import com.duowan.basesdk.mvp.view.View2;
import com.duowan.minivideo.main.camera.record.game.data.GameData;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;

/**
 * 表情选择的接口
 */
public interface ExpressionRecordView extends View2 {

    void showGameData(GameData gameData);

    void showItem(GameItem item);

    void showMessage(String msg);

    /**
     * position is the adapter position that was passed to selectItem when the download started.
     */
    void showProgress(int position);

    void showItemPosition(int index, int type);

    void showToast(String msg);

    /**
     * 刷新Items
     */
    void refreshItems();

    /**
     * 自动选中的玩法没有找到
     */
    void showGameNotFound();

    /**
     * 开始下载玩法时调用
     */
    void onGameDownloadStart();
}
