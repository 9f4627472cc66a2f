/*
 * Coordinates the game and expression layer of the record screen. The constructor binds bus event
 * handlers. onViewCreated builds the Lua callback manager, the expression entry button, the
 * downloading view, a GameEnterManager and four delegates that share recordModel, recordView and
 * the callback manager. onComponentsRegistered then sets the top bar's time mode and installs the
 * game callback, which may start a game record at once. Lifecycle and recording callbacks fan out
 * to the delegates behind null checks, and onDestroy releases them and unbinds the events.
 */
package com.duowan.minivideo.main.camera.record.a.e;

import android.view.View;
import android.view.ViewStub;

import com.duowan.baseapi.record.entrance.RecordGameParam;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.BaseRecordComponent;
import com.duowan.minivideo.main.camera.record.component.process.RecordProcessComponent;
import com.duowan.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.duowan.minivideo.main.camera.record.delegate.ExpressionViewDelegate;
import com.duowan.minivideo.main.camera.record.delegate.GameExpressionViewDelegate;
import com.duowan.minivideo.main.camera.record.delegate.LuaCaptureDelegate;
import com.duowan.minivideo.main.camera.record.delegate.LuaTemplateDelegate;
import com.duowan.minivideo.main.camera.record.delegate.RecordController;
import com.duowan.minivideo.main.camera.record.game.PreloadComponent;
import com.duowan.minivideo.main.camera.record.game.task.ExpressionRecord;
import com.duowan.minivideo.main.camera.record.game.task.GameEnterManager;
import com.duowan.minivideo.main.camera.record.game.event.ClearSelectionEvent;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionPlayEvent;
import com.duowan.minivideo.main.camera.record.game.compoent.ExpressionEntryComponent;
import com.duowan.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.duowan.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;

/**
 * RecordGameComponent
 * 游戏分层
 *
 */
public class RecordGameComponent extends BaseRecordComponent implements EventCompat {
    private GameEnterManager gameManager;
    private ExpressionEntryComponent expressionEntryView;
    private PreloadComponent downloadingView;
    private ExpressionViewDelegate recordHelper;
    private GameExpressionViewDelegate gameEffectHelper;
    private RecordController recordStateHelper;
    private LuaCaptureDelegate gameCallbackHelper;
    private LuaTemplateDelegate gameViewHelper;

    private LuaCallBackManager luaCallBackManager;

    private EventBinder eventBinder;

    @Override
    public String getComponentName() {
        return "RecordGameComponent";
    }

    /**
     * Binding in the constructor means bus events can arrive before onViewCreated.
     * refreshRecordState tolerates this because it null-checks both delegates it touches.
     */
    public RecordGameComponent() {
        onEventBind();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Order matters: the Lua manager must exist before initRecordHelpers hands it to three
        // delegates. initGameViews also creates downloadingView before passing it to
        // GameEnterManager.
        initLuaManager();
        initGameViews(view);
        initRecordHelpers(view);
    }

    @Override
    public void onComponentsRegistered() {
        showRecordTimeMode();
        bindGameListener();
    }

    @Override
    public void onPauseGame() {
        super.onPauseGame();
        if (gameEffectHelper != null) {
            gameEffectHelper.onPause();
        }
        if (recordHelper != null) {
            recordHelper.stopPlayback();
        }
        if (gameViewHelper != null) {
            gameViewHelper.onShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameManager != null) {
            gameManager.release();
        }
        if (expressionEntryView != null) {
            expressionEntryView.release();
        }
        if (downloadingView != null) {
            downloadingView.release();
        }
        if (recordHelper != null) {
            recordHelper.release();
            recordHelper = null;
        }
        if (gameEffectHelper != null) {
            gameEffectHelper.destroy();
            gameEffectHelper = null;
        }
        if (recordStateHelper != null) {
            recordStateHelper.release();
        }
        if (gameCallbackHelper != null) {
            gameCallbackHelper.cancelUpdates();
        }
        if (gameViewHelper != null) {
            gameViewHelper.destroy();
        }
        if (luaCallBackManager != null) {
            luaCallBackManager.removeAllListeners();
            luaCallBackManager = null;
        }
        // Pairs with the bind in the constructor. Afterwards BusEventBinder has no target, so late
        // events are ignored.
        onEventUnBind();
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        if (gameEffectHelper != null) {
            gameEffectHelper.onPauseRecord();
        }
    }

    @Override
    public void onStopGame() {
        super.onStopGame();
        if (gameEffectHelper != null) {
            gameEffectHelper.onStop();
        }
    }

    @Override
    public void onShowGame() {
        super.onShowGame();
        if (gameEffectHelper != null) {
            gameEffectHelper.onStartRecord();
        }
        if (gameViewHelper != null) {
            gameViewHelper.onHide();
        }
    }

    @Override
    public void onSegmentDeleted() {
        super.onSegmentDeleted();
        if (gameEffectHelper != null) {
            gameEffectHelper.onResumeRecord();
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        if (recordHelper != null) {
            recordHelper.pauseAudio();
        }
        if (gameEffectHelper != null) {
            gameEffectHelper.onFinishRecord();
        }
        if (gameViewHelper != null) {
            gameViewHelper.refreshComponents();
        }
    }

    @Override
    public void onRecordReset() {
        setExpressionProgress(0);
        restoreExpressionButton();
    }

    /**
     * Sets the entry button to 0.4 alpha and blocks clicks, and restoreExpressionButton undoes
     * both. These methods and setExpressionProgress do nothing before onViewCreated has created
     * the entry view.
     */
    public void dimExpressionButton() {
        if (isExpressionDisabled()) {
            return;
        }
        expressionEntryView.setButtonAlpha(0.4f);
        expressionEntryView.setButtonClickable(false);
    }

    public void restoreExpressionButton() {
        if (isExpressionDisabled()) {
            return;
        }
        expressionEntryView.setButtonAlpha(1f);
        expressionEntryView.setButtonClickable(true);
    }

    public void setExpressionProgress(int progress) {
        if (isExpressionDisabled()) {
            return;
        }
        expressionEntryView.setProgress(progress);
    }

    //region 初始化

    private void initLuaManager() {
        luaCallBackManager = new LuaCallBackManager();
    }

    private void initGameViews(View view) {
        initExpressionEntry(view);
        initDownloadingView(view);
        initGameManager();
    }

    private void initGameManager() {
        gameManager = new GameEnterManager(context, getRecordProcessComponent(), recordView, downloadingView);
    }

    private void bindGameListener() {
        // The callback is set before dispatching, so processListener is already installed when
        // dispatchGameParam runs.
        gameManager.setCallback(processListener);
        // When recordView's state is 2, auto-start is skipped. In any other state, a true result
        // from dispatchGameParam starts the game record just as a press of the entry button would.
        if (recordView != null && recordView.getState() != 2) {
            if (gameManager.dispatchGameParam()) {
                startGameRecord();
            }
        }
    }

    private void showRecordTimeMode() {
        if (gameManager != null) {
            RecordGameParam re = gameManager.getGameParam();
            MLog.info("RecordGameComponent", "setRecordDuringMode:" + re.recordTimeMode);

            // A negative recordTimeMode leaves the top bar untouched. Only RECORD_MODE_20S and
            // RECORD_MODE_50S are applied, and any other non-negative value is only logged.
            if (re.recordTimeMode >= 0) {
                TopBarComponent component = (TopBarComponent) recordViewManager.getComponent("TopBarComponent");
                if (component != null) {
                    if (re.recordTimeMode == RecordGameParam.RECORD_MODE_20S) {
                        component.setCaptureTimeMode(RecordGameParam.RECORD_MODE_20S);
                    } else if (RecordGameParam.RECORD_MODE_50S == re.recordTimeMode) {
                        component.setCaptureTimeMode(RecordGameParam.RECORD_MODE_50S);
                    } else {
                        MLog.info("RecordGameComponent", "unknow record time mode:" + re.recordTimeMode);
                    }
                } else {
                    MLog.error("RecordGameComponent", "TopBarComponent is null!");
                }
            }
        }
    }

    private void initExpressionEntry(View view) {
        this.expressionEntryView = new ExpressionEntryComponent(view);
        // A press opens the game component through gameManager, then startGameRecord stores
        // recordModel.mMusicPath as the selected tab and switches the process component to its
        // paused UI.
        expressionEntryView.setButtonClickListener(view1 -> {
            gameManager.showGameComponent();
            startGameRecord();
            StatisticReporter.reportMusicCancel();
        });
    }

    private void initDownloadingView(View view) {
        downloadingView = new PreloadComponent((ViewStub) view.findViewById(R.id.vs_downloading));
    }
    //endregion

    //region 游戏处理
    private void startGameRecord() {
        ServiceLocator.get(ExpressionManager.class).setSelectedTabId(recordModel.mMusicPath);
        getRecordProcessComponent().showPausedUi();
    }

    /**
     * Returns true, after logging a warning, only while the entry view is missing, that is, before
     * onViewCreated.
     */
    private boolean isExpressionDisabled() {
        if (expressionEntryView == null) {
            MLog.warn("RecordGameComponent", "disableExpressionBtn mExpressionEntryView is null!");
            return true;
        }
        return false;
    }

    /**
     * Only onMaterialIdReady changes state: it makes the music entry button unclickable and sets
     * recordModel.isExpressionProcessing. The other callbacks only log.
     */
    private ExpressionRecord.ExpressionCallback processListener = new ExpressionRecord.ExpressionCallback() {
        @Override
        public void onMaterialIdReady(int id) {
            MLog.info("RecordGameComponent", "onProcessStart:" + id);
            //将背景音乐按钮设置为不可点击
            MusicEntryComponent component = (MusicEntryComponent) recordViewManager.getComponent("MusicEntryComponent");
            // The component is used without a null check, so MusicEntryComponent must be
            // registered with recordViewManager.
            component.setEntryClickable(false);
            recordModel.isExpressionProcessing = true;
        }

        @Override
        public void onProgress(int progress) {
            MLog.debug("RecordGameComponent", "onProcessing");
        }

        @Override
        public void onItemSelected(int id) {
            MLog.info("RecordGameComponent", "onProcessSuc:" + id);
        }

        @Override
        public void onError(String error) {
            MLog.info("RecordGameComponent", "onError:" + error);
        }
    };

    public void onGameProcessDone(int id) {
        // The Lua capture delegate receives the speed change, keyed by recordModel.currentGameID
        // and the new id, only when the game effect delegate also exists. Both the effect and
        // expression delegates then refresh their speed.
        if (gameCallbackHelper != null && gameEffectHelper != null) {
            gameCallbackHelper.sendSpeedChange(recordModel.currentGameID, id);
        }
        if (gameEffectHelper != null) {
            gameEffectHelper.updateSpeed();
        }
        if (recordHelper != null) {
            recordHelper.updateSpeed();
        }
    }

    //endregion

    @Override
    public void onRecordPause() {
        super.onRecordPause();
        if (recordHelper != null) {
            recordHelper.loadExpression();
        }
        if (gameEffectHelper != null) {
            gameEffectHelper.restoreGameExpression();
        }
    }

    /**
     * Both bus handlers ignore the event contents and run the same refresh. BusEventBinder calls
     * them when it dispatches an event.
     */
    @BusEvent
    public void onGameStateEvent(ExpressionPlayEvent event) {
        refreshRecordState();
    }

    @BusEvent
    public void onGameChangeEvent(ClearSelectionEvent event) {
        refreshRecordState();
    }

    private void refreshRecordState() {
        if (gameViewHelper != null) {
            gameViewHelper.refresh();
        }
        if (recordStateHelper != null) {
            recordStateHelper.restoreState();
        }
    }

    @Override
    public void onEventBind() {
        // An existing binder is reused, so binding again after an unbind subscribes through the
        // same object, whose atomic flag blocks double binding.
        if (eventBinder == null)
            eventBinder = new BusEventBinder<>();
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null)
            eventBinder.unBindEvent();
    }

    private RecordProcessComponent getRecordProcessComponent() {
        // Returns null when no component is registered under this name. initGameManager and
        // startGameRecord rely on it being present.
        return (RecordProcessComponent) recordViewManager.getComponent("RecordProcessComponent");
    }

    /**
     * Views added before onViewCreated has built the template delegate are ignored.
     */
    public void addButton(View view) {
        if (gameViewHelper != null) {
            gameViewHelper.addView(view);
        }
    }

    /**
     * A single RecordController is shared: both the expression delegate and the Lua capture
     * delegate receive it, and refreshRecordState later asks it to restore state. The effect,
     * capture and template delegates share luaCallBackManager, which onDestroy clears after
     * tearing them down.
     */
    private void initRecordHelpers(View view) {
        recordStateHelper = new RecordController(recordModel);

        recordHelper = new ExpressionViewDelegate(recordView, recordModel, context);
        recordHelper.setRecordController(recordStateHelper);
        recordHelper.setRecordViewManager(recordViewManager);

        gameEffectHelper = new GameExpressionViewDelegate(recordModel, recordView, luaCallBackManager);
        gameEffectHelper.setRecordViewManager(recordViewManager);

        gameCallbackHelper = new LuaCaptureDelegate(recordModel, recordView, luaCallBackManager);
        gameCallbackHelper.setController(recordStateHelper);

        gameViewHelper = new LuaTemplateDelegate(recordModel, recordView, luaCallBackManager, view, context);
    }

}
