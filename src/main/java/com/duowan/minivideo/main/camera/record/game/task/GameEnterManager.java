/*
 * Runs one entry into recording that was launched from outside the recorder. The constructor reads
 * the intent's "bundle" extra into a RecordGameParam and wires one ExpressionRecordPresenter into
 * both the GameComponent list and the PreloadComponent. It also creates a GuideHelper and
 * subscribes to RecordStateEvent through EnterGameBinder. dispatchGameParam then opens the game
 * list, prepares an expression material or loads music. While the manager is alive, guide state
 * events hide or reopen the game list, and release removes the subscriptions and drops references.
 */
package com.duowan.minivideo.main.camera.record.game.task;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.duowan.baseapi.record.entrance.RecordGameParam;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.minivideo.main.camera.record.TopicDataManager;
import com.duowan.minivideo.main.camera.record.component.process.RecordProcessComponent;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;
import com.duowan.minivideo.main.camera.record.game.PreloadComponent;
import com.duowan.minivideo.main.camera.record.game.presenter.ExpressionRecordPresenter;
import com.duowan.minivideo.main.camera.record.game.compoent.GameComponent;
import com.duowan.minivideo.main.camera.record.game.event.RecordStateEvent;
import com.duowan.minivideo.setting.env.Env;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

/**
 * 从外部跳转到自动拍摄，相当于一个任务，成员都是任务需要的元素。
 */
public class GameEnterManager implements EventCompat {

    /**
     * Created lazily in onEventBind; it delivers each RecordStateEvent to onGuideShow.
     */
    private EventBinder eventBinder;

    private FragmentActivity activity;

    private GameComponent gameComponent;

    /**
     * Starts as a fresh RecordGameParam, so getGameParam and dispatchGameParam see a value even
     * when the intent carries no bundle.
     */
    private RecordGameParam gameParam = new RecordGameParam();

    private PreloadComponent gameController;

    private RecordProcessComponent recordCallback;

    private ExpressionRecordPresenter gameDataManager;

    private ExpressionRecord.ExpressionCallback callback;

    private GuideHelper guideHelper;

    public void setCallback(ExpressionRecord.ExpressionCallback callback) {
        this.callback = callback;
    }

    public GameEnterManager(FragmentActivity activity,
                            RecordProcessComponent recordCallback,
                            RecordPresenter recordPresenter,
                            PreloadComponent gameController) {
        // The subscription is made before the fields below are assigned; onGuideShow checks
        // gameComponent and recordCallback for null before using them.
        onEventBind();
        this.activity = activity;
        this.gameController = gameController;
        this.recordCallback = recordCallback;
        // The same presenter instance is given to the game list and to the preload component
        // below, so both work from the same data.
        gameDataManager = new ExpressionRecordPresenter(recordPresenter);
        gameComponent = GameComponent.newInstance();
        gameComponent.setPresenter(gameDataManager);
        gameController.setup(gameDataManager);
        guideHelper = new GuideHelper(activity.getSupportFragmentManager());
        //取出参数bundle
        Bundle bundle = activity.getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            // Every value arrives as a string. Numeric fields fall back to -1 when missing or
            // unparsable: for example, materialId "abc" gives -1, which isExpressionMaterial
            // rejects because it requires an id above 0.
            gameParam.materialId = StringUtils2.parseInt(bundle.getString("materialId"), -1);//素材id
            gameParam.materialType = bundle.getString("materialType");//素材类型
            // Unlike the fields around it, resourceType uses the parser's own default rather than
            // -1.
            gameParam.resourceType = StringUtils2.parseInt(bundle.getString("resourceType"));
            gameParam.topic = bundle.getString("topic");//支持话题
            gameParam.musicId = StringUtils2.parseInt(bundle.getString("musicId"), -1);//支持音乐Id直接跳转拍摄
            gameParam.operate = StringUtils2.parseInt(bundle.getString("op"), -1);//2-跳转游戏列表
            gameParam.recordTimeMode = StringUtils2.parseInt(bundle.getString("recordMode"), -1);//拍摄时间 mode
        }
        if (Env.getInstance().getSvcSetting() == Env.SvcSetting.Test) {
            enterTestMode();
        }
        // Something is always appended, even when no topic was passed, in which case it is the
        // empty string.
        TopicDataManager.INSTANCE.append(gameParam.topic == null ? "" : gameParam.topic);
    }

    private void enterTestMode() {
    }

    public RecordGameParam getGameParam() {
        return gameParam;
    }

    public void release() {
        onEventUnBind();
        if (gameComponent != null) {
            gameComponent.clearPresenter();
        }
        if (gameController != null) {
            gameController.detachDownloadView();
            gameController = null;
        }
        if (gameDataManager != null) {
            gameDataManager.destroy();
        }
        if (guideHelper != null) {
            guideHelper.release();
        }
        activity = null;
        recordCallback = null;
        callback = null;
    }

    public void showGameComponent() {
        // After release the activity is null, so the list is no longer shown.
        if (activity != null) {
            gameComponent.show(activity.getSupportFragmentManager(), "GameComponent");
        }
    }

    /**
     * 分发外部传入的参数，直接显示游戏列表时返回true。
     *
     * @return task IsDispatched
     */
    public boolean dispatchGameParam() {
        boolean taskDispatchResult = false;
        if (gameParam != null) {
            // The expression test wins over music. With materialType " expression ", materialId 12
            // and operate equal to OPERATE_SHOW_COMPONENT, the list opens with item 12
            // pre-selected and true is returned. With the same values but a different operate, the
            // material goes to prepare and false is returned. Music is considered only when the
            // material test fails, for example musicId 5 with no materialType.
            if (isExpressionMaterial(gameParam)) {
                if (isOperateGame(gameParam)) {
                    gameComponent.setAutoSelectId(gameParam.materialId);
                    showGameComponent();
                    taskDispatchResult = true;
                } else {
                    routeExpression();
                }
            } else if (hasMusicId(gameParam)) {
                routeMusic();
            }
        }
        return taskDispatchResult;
    }

    private void routeExpression() {
        if (gameController != null) {
            // Passes on the callback held at this moment; after release both the controller and
            // the callback are null and nothing is routed.
            gameController.prepare(gameParam, callback);
        }
    }

    private void routeMusic() {
        if (gameController != null) {
            // Does nothing after release, because gameController is null by then.
            gameController.loadMusic(gameParam);
        }
    }

    private boolean isOperateGame(RecordGameParam recordGameParam) {
        return recordGameParam != null && RecordGameParam.OPERATE_SHOW_COMPONENT == recordGameParam.operate;
    }

    /**
     * 是否含有音乐
     */
    private boolean hasMusicId(RecordGameParam recordGameParam) {
        // Ids of 0 or below, including the -1 parse default, mean no music.
        return recordGameParam != null && recordGameParam.musicId > 0;
    }

    /**
     * 从外部跳转到表情时，对Bundle内的键值有要求。
     */
    private boolean isExpressionMaterial(RecordGameParam recordGameParam) {
        boolean isExp = false;
        if (recordGameParam != null) {
            String materialType = recordGameParam.materialType;
            if (!FP.empty(materialType)) {
                String targetType = "expression";
                // The type is compared after trimming and is case-sensitive, and the id must be
                // positive, so " expression " with id 5 passes but "Expression" with id 5 fails.
                isExp = targetType.equals(materialType.trim()) && recordGameParam.materialId > 0;
            }
        }
        return isExp;
    }

    @Override
    public void onEventBind() {
        if (eventBinder == null) {
            eventBinder = new EnterGameBinder<>();
        }
        // EnterGameBinder takes only the first bind until it is unbound, so calling this again
        // while bound changes nothing.
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @BusEvent
    public void onGuideShow(RecordStateEvent recordStateEvent) {
        MLog.debug("EnterGameManager", "onGuideShow:" + (recordStateEvent == null ? "null event" : "isShow" + recordStateEvent.selected));
        boolean isShowing = false;
        // GuideHelper posts a selected event when it shows a guide, so the game list is dismissed
        // while the guide is up.
        if (recordStateEvent.selected) {
            if (gameComponent != null) {
                isShowing = gameComponent.isDialogShowing();
                //引导显示时隐藏游戏列表
                if (isShowing) {
                    gameComponent.dismissSafely();
                }
            }
        } else {
            if (gameComponent != null) {
                isShowing = gameComponent.isDialogShowing();
                //引导关闭后重新显示游戏列表
                if (!isShowing) {
                    // Reopening the list only happens when it is not already showing, and it is
                    // paired with showPausedUi on the record component.
                    showGameComponent();
                    //暂停拍摄控制台
                    if (recordCallback != null) {
                        recordCallback.showPausedUi();
                    }
                }
            }
        }
        MLog.info("EnterGameManager", "mGameListComponent isShowing:" + isShowing);
    }

}
