/*
 * Runs "game" expressions (operation type "5") on the recording screen and keeps the shared
 * RecordModel and RecordPresenter in step with them. Bus events select, cancel or change an
 * expression. Selecting a game loads it into the GpuFilterController with the Lua callback manager
 * and sends it an init event as JSON. Callbacks from the game script then drive notice overlays
 * (image or SVGA), background and scene music, game video, saved game data and per-breakpoint game
 * results. Beauty levels are zeroed when an expression is selected and restored when it is
 * released. setRecordViewManager must be called before any path reaches resetMusicState, and
 * destroy ends the bus binding.
 */
package com.duowan.minivideo.main.camera.record.delegate;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.DensityUtil2;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.camera.filter.RecordFilterPresenter;
import com.duowan.minivideo.main.camera.record.component.ComponentManager;
import com.duowan.minivideo.main.camera.record.component.progress.RecordProgressBar;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;
import com.duowan.minivideo.main.camera.record.game.event.EmptyEventB;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionPlayEvent;
import com.duowan.minivideo.main.camera.record.game.event.NoneSelectEvent;
import com.duowan.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.duowan.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.duowan.minivideo.main.camera.record.lua.game.LuaGameEventListener;
import com.duowan.minivideo.main.camera.record.model.MagicAudio;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.events.ExpressionFlagEventArgs;
import com.duowan.minivideo.main.events.TextEventArgs;
import com.duowan.minivideo.main.expression.ExpressionExtInfo;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.shenqu.PlayStateHolder;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalsaza.audio.AudioPlayEditor;
import com.zalsaza.gpuimagefilter.filter.GpuFilterController;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class GameExpressionViewDelegate implements EventCompat {
    private static final String TAG = "GameExpressionViewDelegate";
    private RecordModel recordModel;
    private GpuFilterController filterController;
    private LuaCallBackManager luaCallBackManager;
    private RecordPresenter recordPresenter;
    private ComponentManager recordViewManager;
    private EventBinder eventBinder;
    private AudioPlayEditor mAudioPlayEditor;
    /**
     * Id of the clip playing in mAudioPlayEditor, or -1 when none is playing; playExpressionAudio
     * sets it and pauseAudioPlayer and releaseAudioPlayer reset it.
     */
    private int mMusicPlayId = -1;
    /**
     * Parent directory of the expression file, with a trailing slash; every relative path from the
     * game script (music, notice image, SVGA, video) is resolved by prefixing it, so it must be
     * set before the game sends events.
     */
    private String expressionDir = "";
    private String noticeImgUrl = "";
    /**
     * Centre of the notice as fractions of the screen size; a negative value in either axis makes
     * the layout methods keep the old margins and reset both to 0.5, which turns on centring
     * rules.
     */
    private float noticeLocationX = 0.5F;
    private float noticeLocationY = 0.5F;
    /**
     * Notice size as fractions of screen width and height; 0 or less means the notice keeps its
     * natural or current size on that axis.
     */
    private float noticeWidthRatio = 0.0F;
    private float noticeHeightRatio = 0.0F;
    /**
     * Built fresh by sendGameInitEvent; onGameEnd attaches the game result to it and stores it in
     * recordModel.gameDetailMap, so it must be non-null before any game end arrives.
     */
    private LuaGameEvent.GameDetails gameDetails;
    private String noticeSvgaPath = "";
    /**
     * Beauty and body levels taken before an expression zeroes them; restoreRecordState writes
     * them back.
     */
    private float savedBeautyIntensity = 0f;
    private float savedThinBodyLevel = 0f;
    private float savedLegLevel = 0f;
    private float savedThinFace = 0f;

    @Override
    public void onEventBind() {
        // The binder is created once and reused, so unbinding and binding again registers this
        // object on the same binder.
        if (eventBinder == null) {
            eventBinder = new GameEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null)
            eventBinder.unBindEvent();
    }

    /**
     * Registers the Lua listener and binds bus events at once, so events can arrive before
     * setRecordViewManager has been called.
     */
    public GameExpressionViewDelegate(RecordModel model, RecordPresenter recordPresenter, LuaCallBackManager luaCallBackManager) {
        this.recordModel = model;
        this.filterController = recordPresenter.getFilterController();
        this.recordPresenter = recordPresenter;
        this.luaCallBackManager = luaCallBackManager;
        this.luaCallBackManager.addListener(luaGameEventListener);
        onEventBind();
    }

    public void setRecordViewManager(ComponentManager recordViewManager) {
        this.recordViewManager = recordViewManager;
    }

    @BusEvent
    public void onSelectGameExpressionItem(ExpressionPlayEvent event) {
        final ExpressionExtInfo extInfo = event.expression;
        MLog.debug(TAG, "onSelectGameExpressionItem extInfo =" + extInfo);
        saveAndClearBeautyLevels();
        if ("1".equals(extInfo.expressionInfo.operationType)) {
            filterController.setFilterEnabled(false);
        } else {
            filterController.setFilterEnabled(true);
        }

        if (!extInfo.expressionInfo.operationType.equals("5")) {
            PluginBus.INSTANCE.get().post(new ExpressionFlagEventArgs(true, extInfo));
        } else {
            addGameExpression(extInfo);
        }

    }

    @BusEvent(sync = true)
    public void onCancelGameExpression(NoneSelectEvent event) {
        MLog.debug(TAG, "onCancelGameExpression");
        releaseGameExpression();


        ((RecordFilterPresenter) recordPresenter.getBeautyFilter()).reapplyCurrent();
    }

    @BusEvent(sync = true)
    public void onChangeExpression(EmptyEventB event) {
        MLog.debug(TAG, "onChangeExpression");
        releaseGameExpression();
    }

    /**
     * The paused flag of ExpressionManager marks a loaded game, since addGameExpression and
     * restoreGameExpression set it to true. With a game, it is stopped and the flag cleared;
     * without one, the current expression's operation type is posted instead. In both cases the
     * saved beauty levels come back and the current expression is cleared. After destroy has set
     * filterController to null, nothing here runs.
     */
    private void releaseGameExpression() {
        if (filterController != null) {
            if (ServiceLocator.get(ExpressionManager.class).isPaused()) {
                stopGameExpressionPlay();
                ServiceLocator.get(ExpressionManager.class).setPaused(false);
            } else {
                notifyExpressionOperation();
            }
            restoreRecordState();
            ServiceLocator.get(ExpressionManager.class).setCurrentExpression(null);
        }
    }

    private void stopGameExpressionPlay() {
        // Music state is reset and the recording finished only when the break-point count is 0 or less
        // and the music did not come from the music store; otherwise the current track and
        // recording are kept.
        if (ServiceLocator.get(PlayStateHolder.class).getBreakPoints() <= 0&&!recordModel.isFromMusicStore) {
            resetMusicState();
            recordPresenter.finishRecord();
        }
        // Releasing the game id also posts the hide runnables for both notices, while the lines
        // below stop and hide the SVGA and image straight away on the calling thread.
        releaseGameId(recordModel.currentGameID);
        pauseAudioPlay();
        pauseAudioPlayer();
        recordModel.mGameNoticeSVGA.stopAnimation();
        recordModel.mGameNoticeSVGA.clearAnimation();
        recordModel.mGameNoticeSVGA.setVisibility(View.INVISIBLE);
        recordModel.mGameNoticeSVGA.removeCallbacks(null);
        recordModel.mGameNoticeImg.setVisibility(View.INVISIBLE);
        recordModel.mGameNoticeImg.removeCallbacks(null);
    }

    private void notifyExpressionOperation() {
        // Posts nothing when no expression is current; otherwise it posts the operation type of
        // the expression that is being replaced or released.
        if (ServiceLocator.get(ExpressionManager.class).getCurrentExpression() != null) {
            String operationType = ServiceLocator.get(ExpressionManager.class).getCurrentExpression().operationType;
            PluginBus.INSTANCE.get().post(new TextEventArgs(operationType));
        }
    }

    /**
     * 新增game表情
     *
     * @param extInfo 扩展信息
     */
    public void addGameExpression(ExpressionExtInfo extInfo) {
        MLog.debug(TAG, "addGameExpression extInfo =" + extInfo);
        if (luaCallBackManager == null) {
            MLog.error(TAG, "addGameExpression mLuaCallback is null");
            return;
        }

        if (filterController == null) {
            return;
        }
        // For example, a file path of /x/y/z gives /x/y/ as the directory for the script's
        // relative paths.
        expressionDir = new File(extInfo.filePath).getParent() + "/";
        String expressionFilePath = extInfo.filePath;
        // A game that is still loaded is stopped and its id released before the new one loads, so
        // two games are never bound at once.
        if (ServiceLocator.get(ExpressionManager.class).isPaused()) {
            stopGameExpressionPlay();
        }
        if (!StringUtils2.isBlank(expressionFilePath)) {
            notifyExpressionOperation();
            // The expression is marked current and paused (the game-loaded flag), and its id, type
            // and resource type are copied into the model, where restoreGameExpression later reads
            // them back.
            ServiceLocator.get(ExpressionManager.class).setSource(0, "");
            ServiceLocator.get(ExpressionManager.class).setPaused(true);
            ServiceLocator.get(ExpressionManager.class).setCurrentExpression(extInfo.expressionInfo);
            recordModel.mExpressionPath = expressionFilePath;
            recordModel.mExpressionId = extInfo.expressionInfo.mImgId;
            recordModel.mExpressionType = extInfo.expressionInfo.operationType;
            recordModel.mResourceType = extInfo.expressionInfo.mResourceType;
            // loadGame returns the id that later calls use; setGameStatus acts only while this id
            // is above 0, and releaseGameId sets it back to -1.
            recordModel.currentGameID = filterController.loadGame(expressionFilePath);
            filterController.bindCallback(recordModel.currentGameID, luaCallBackManager);
            startGameExpression(extInfo);
        }

    }

    private void startGameExpression(final ExpressionExtInfo extInfo) {
        sendGameInitEvent(extInfo.expressionInfo.mImgId, extInfo.expressionInfo.operationType, extInfo.expressionInfo.mResourceType);

    }

    /**
     * Sends the init event through the presenter's setGameConfig, with the user's uid, the
     * material id, the resource type parsed to int and the current capture duration as the offset,
     * so the game knows how far recording has already gone.
     */
    private void sendGameInitEvent(String materialId, String operationType, String resourceType) {
        LuaGameEvent.GameInitEvent gameInitEvent = new LuaGameEvent.GameInitEvent();
        gameInitEvent.event = LuaGameEvent.GAME_INIT;
        gameInitEvent.uid = ServiceManager.getInstance().obtain(ILoginService.class).getUid();
        gameInitEvent.materialId = materialId;
        gameInitEvent.resourceType = StringUtils2.parseInt(resourceType);
        gameInitEvent.offset = recordModel.mCaptureDuration;
        sendGameEvent(recordModel.currentGameID, JsonUtils.toJson(gameInitEvent));

        // A fresh details record for this run; mType is "expression" only for operation type "5"
        // and empty for any other type.
        gameDetails = new LuaGameEvent.GameDetails();
        gameDetails.mId = StringUtils2.parseInt(materialId);
        gameDetails.mType = "5".equals(operationType) ? "expression" : "";
        gameDetails.resourceType = StringUtils2.parseInt(resourceType);
    }

    public void playGameExpression() {
        setGameStatus(1);
    }

    public void pauseGameExpression() {
        setGameStatus(4);
    }

    /**
     * The shown callers pass 1 for play and 4 for pause. Nothing is sent when no game is loaded
     * (id at or below 0) or after destroy.
     */
    public void setGameStatus(int status) {
        if (filterController != null && recordModel.currentGameID > 0) {
            filterController.setGameState(recordModel.currentGameID, status);
        }
    }

    public void sendGameEvent(int gameId, String data) {
        recordPresenter.setGameConfig(gameId, data);
    }

    /**
     * Margins place the notice's centre at the given fraction of the screen. For example, on a
     * 1080x1920 screen with a width ratio of 0.5 and locationX 0.5, the width is 540 and the left
     * margin is 1080*0.5-270 = 270. The explicit size is used only when both ratios are positive;
     * otherwise the view wraps its content, though the margins were still computed from the
     * ratio-based or natural size.
     */
    private void layoutNoticeImg(int noticeWidth, int noticeHeight) {
        int screenWidth = DensityUtil2.getScreenWidth(BasicConfig.getInstance().getAppContext());
        int screenHeight = DensityUtil2.getScreenHeight(BasicConfig.getInstance().getAppContext());
        if (noticeWidthRatio > 0) {
            noticeWidth = (int) (screenWidth * noticeWidthRatio);
        }
        if (noticeHeightRatio > 0) {
            noticeHeight = (int) (screenHeight * noticeHeightRatio);
        }

        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) recordModel.mGameNoticeImg.getLayoutParams();
        RelativeLayout.MarginLayoutParams margin = new RelativeLayout.MarginLayoutParams(imgLayoutParams);
        // A negative coordinate keeps the margins copied from the old params and resets both
        // fields to 0.5, so the centring rules below are then added.
        if (noticeLocationX >= 0 && noticeLocationY >= 0) {
            margin.setMargins((int) (screenWidth * noticeLocationX - noticeWidth * 0.5),
                    (int) (screenHeight * noticeLocationY - noticeHeight * 0.5), 0, 0);
        } else {
            noticeLocationX = 0.5F;
            noticeLocationY = 0.5F;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        if (noticeWidthRatio > 0 && noticeHeightRatio > 0) {
            layoutParams.width = noticeWidth;
            layoutParams.height = noticeHeight;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // An exact 0.5 also adds a centring rule on top of the margin, so the notice is centred by
        // its parent on that axis.
        if (noticeLocationX == 0.5F) {
            //基于父容器水平居中
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (noticeLocationY == 0.5F) {
            //基于父容器垂直居中
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        recordModel.mGameNoticeImg.setLayoutParams(layoutParams);

    }

    /**
     * Same placement rules as layoutNoticeImg, except that the starting size is the view's current
     * width and height. Without both ratios the old width and height are kept from the copied
     * params instead of switching to WRAP_CONTENT.
     */
    private void layoutNoticeSvga() {
        int screenWidth = DensityUtil2.getScreenWidth(BasicConfig.getInstance().getAppContext());
        int screenHeight = DensityUtil2.getScreenHeight(BasicConfig.getInstance().getAppContext());
        int noticeWidth = recordModel.mGameNoticeSVGA.getWidth();
        int noticeHeight = recordModel.mGameNoticeSVGA.getHeight();
        if (noticeWidthRatio > 0) {
            noticeWidth = (int) (screenWidth * noticeWidthRatio);
        }
        if (noticeHeightRatio > 0) {
            noticeHeight = (int) (screenHeight * noticeHeightRatio);
        }

        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) recordModel.mGameNoticeSVGA.getLayoutParams();
        RelativeLayout.MarginLayoutParams margin = new RelativeLayout.MarginLayoutParams(imgLayoutParams);
        if (noticeLocationX >= 0 && noticeLocationY >= 0) {
            margin.setMargins((int) (screenWidth * noticeLocationX - noticeWidth * 0.5),
                    (int) (screenHeight * noticeLocationY - noticeHeight * 0.5), 0, 0);
        } else {
            noticeLocationX = 0.5F;
            noticeLocationY = 0.5F;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        if (noticeWidthRatio > 0 && noticeHeightRatio > 0) {
            layoutParams.width = noticeWidth;
            layoutParams.height = noticeHeight;
        }
        if (noticeLocationX == 0.5F) {
            //基于父容器水平居中
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (noticeLocationY == 0.5F) {
            //基于父容器垂直居中
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        recordModel.mGameNoticeSVGA.setLayoutParams(layoutParams);
    }

    /**
     * Stops only the preview clip and the game video; the game's own state is left as it is.
     */
    public void onPause() {
        pauseAudioPlayer();
        recordPresenter.stopGame();
    }

    /**
     * restoreRecordState puts the saved levels back. A second call before restoreRecordState
     * records the zeroed levels.
     */
    private void saveAndClearBeautyLevels() {
        if (recordPresenter != null) {
            savedBeautyIntensity = recordPresenter.getBeautyIntensity();
            savedThinFace = recordPresenter.getThinFace();
            savedLegLevel = recordPresenter.getLegLevel();
            savedThinBodyLevel = recordPresenter.getThinBodyLevel();

            // All four levels are set to 0 only after all four have been read, so the saved values
            // are the ones the user had.
            recordPresenter.setThinFace(0f);
            recordPresenter.setBeautyIntensity(0f);
            recordPresenter.setLegLevel(0f);
            recordPresenter.setThinBodyLevel(0f);
        }
    }

    private void restoreRecordState() {
        if (recordPresenter != null) {
            recordPresenter.setThinFace(savedThinFace);
            recordPresenter.setBeautyIntensity(savedBeautyIntensity);
            recordPresenter.setLegLevel(savedLegLevel);
            recordPresenter.setThinBodyLevel(savedThinBodyLevel);
        }
    }

    /**
     * Clears the chosen music, its temporary back-music path and the magic-audio fields, so later
     * music callbacks see no user music. If a game shortened the maximum capture time below the
     * mode's value (for example 15 against 60), it is set back to 60 and the progress bar is
     * reset; this needs setRecordViewManager to have been called.
     */
    private void resetMusicState() {
        recordModel.mMusicName = null;
        recordModel.mMusicPath = null;
        recordModel.mMusicSinger = null;
        recordModel.mMusicId = 0;
        recordModel.mLocalMusic = 0;
        recordModel.mMusicStartTime = 0;
        recordModel.mTempBackMusicPath = null;
        recordModel.mMagicAudioPath = null;
        recordModel.mMagicAudioStartTime = 0;
        // 恢复原来的拍摄最长时间
        if (recordModel.mCaptureMaxTime < recordModel.mCaptureMaxTimeMode) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
            if (getRecordProgressBar() != null) {
                //更新拍摄页面进度条状态
                getRecordProgressBar().resetProgress();
            }
        }
    }


    /**
     * Receives the callbacks that the game script raises through luaCallBackManager; it is
     * registered in the constructor.
     */
    private LuaGameEventListener luaGameEventListener = new LuaGameEventListener() {

        @Override
        protected void onGameStart(LuaGameEvent.GameStartEvent event) {
            MLog.debug(TAG, " onGameStart event:" + event);
            // Replaces gameDetails with a new instance built from it, so the next onGameEnd
            // assigns its result to the new instance and not to one already stored in
            // gameDetailMap.
            if (gameDetails != null && gameDetails.gameObject != null) {
                gameDetails = new LuaGameEvent.GameDetails(gameDetails);
            }
            // Counts started games; onGameEnd decrements it once for each distinct game end it
            // records.
            recordModel.waitSignal++;

        }

        @Override
        protected void onSceneMusic(final LuaGameEvent.GameSceneMusicEvent event) {
            MLog.debug(TAG, " onSceneMusic event:" + event);
            if (!BlankUtil.isBlank(event.music)) {
                handleSceneMusic(event);
            }
        }

        @Override
        protected void onBackgroundMusic(LuaGameEvent.GameMusicEvent event) {
            // Ignored while the model reports mHasGameExpression, or when music is already chosen
            // and the event does not set forceReplace.
            if (recordModel == null) {
                return;
            }

            if (recordModel.mHasGameExpression) {
                return;
            }
            if (!BlankUtil.isBlank(recordModel.mMusicPath) && event.forceReplace == 0) {
                return;
            }
            resetMusicState();
            // With play set to 1 the script's track becomes the recording music and is marked as
            // not from the music store, which lets stopGameExpressionPlay clear it later;
            // otherwise it is kept only as the temporary back-music path.
            if (event.play == 1) {
                recordModel.mMusicPath = expressionDir + event.music;
                recordModel.isFromMusicStore = false;
            } else {
                recordModel.mTempBackMusicPath = expressionDir + event.music;
            }
            // An example value of 1 also previews the track through this class's own
            // AudioPlayEditor, which is separate from the presenter's music player.
            if (event.example == 1) {
                playExpressionAudio(expressionDir + event.music);
            }
        }

        @Override
        protected void onGameNotice(LuaGameEvent.GameNoticeEvent event) {
            MLog.debug(TAG, " onGameNotice event:" + event);
            if (event.type == 0) {// 图片
                if (event.show == 0) {
                    recordModel.mGameNoticeImg.post(hideNoticeImgRunnable);
                } else if (event.show == 1) {
                    noticeImgUrl = event.imgUrl;
                    noticeLocationX = event.locationX;
                    noticeLocationY = event.locationY;
                    noticeWidthRatio = event.width;
                    noticeHeightRatio = event.height;
                    recordModel.mGameNoticeImg.post(showNoticeImgRunnable);
                }

            } else if (event.type == 1) { //svga
                if (event.show == 0) {
                    recordModel.mGameNoticeSVGA.post(hideNoticeSvgaRunnable);
                } else if (event.show == 1) {
                    // 避免重复播放
                    if (recordModel.mGameNoticeSVGA.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    noticeSvgaPath = event.imgUrl;
                    noticeLocationX = event.locationX;
                    noticeLocationY = event.locationY;
                    noticeWidthRatio = event.width;
                    noticeHeightRatio = event.height;
                    recordModel.mGameNoticeSVGA.post(showNoticeSvgaRunnable);
                }
            }

        }

        @Override
        protected void onGameEnd(LuaGameEvent.GameEndEvent event) {
            MLog.debug(TAG, " onGameEnd event:" + event);
            final LuaGameEvent.GameObject currentGameObject = LuaGameEvent.GameObject.clone(event);
            if (gameDetails.gameObject == null || gameDetails.gameObject.ts != currentGameObject.ts) {
                gameDetails.gameObject = currentGameObject;
                synchronized (recordModel.gameDetailMap) {
                    recordModel.gameDetailMap.put(recordModel.mBreakPoints, gameDetails);
                }
                recordModel.waitSignal--;
                recordPresenter.saveToDraft();
            }
            MLog.debug(TAG, " onGameEnd mRecordModel.gameDetail:" + recordModel.gameDetailMap);
        }

        @Override
        protected void onGameInitCallback(LuaGameEvent.GameInitCallbackEvent event) {
            if (!recordModel.mGameDataList.isEmpty()) {
                recoverGameEvent();
            }
            if (recordModel.mHasGameExpression) {
                return;
            }
            if (recordModel != null) {
                // 音量，值区间为0~100
                if (event.audioMagicVolume >= 0) {
                    recordModel.mTempAudioVolume = event.audioMagicVolume / 100f;
                }
                if (event.musicVolume >= 0) {
                    recordModel.mTempMusicVolume = event.musicVolume / 100f;
                }
                if (event.voiceVolume >= 0) {
                    recordModel.mTempVoiceVolume = event.voiceVolume / 100f;
                }
                recordModel.tempSelectedTabInEP = event.selectedTabInEP;


            }
        }

        @Override
        protected void onGameData(LuaGameEvent.GameDataEvent event) {
            if (recordModel == null) {
                return;
            }
            recordModel.mGameDataList.push(event.data);
        }


        @Override
        protected void onGameStatistic(LuaGameEvent.GameStatistic gameStatistic) {
            StatisticReporter.gameStatistic = gameStatistic;
        }

        @Override
        protected void onGameVideo(LuaGameEvent.GameVideo gameVideo) {
            if (!gameVideo.path.isEmpty() && gameVideo.play == 1) {
                recordPresenter.loadGameResource(expressionDir + gameVideo.path);
                recordPresenter.seekVideoTo(0);
                recordPresenter.seekVideoProgress(recordModel.mSpeed);
                recordPresenter.setGameAudioEnabled(true);
                recordPresenter.startGame();
            }
        }
    };


    private Runnable showNoticeImgRunnable = new Runnable() {
        @Override
        public void run() {
            // The notice view is shown and laid out only after the image loads, using the
            // drawable's minimum size as its natural size. Returning false lets Glide go on to set
            // the image on the view. When loading fails, the view keeps its current visibility.
            ImageLoader2.load(expressionDir + noticeImgUrl, recordModel.mGameNoticeImg, new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return onImageReady((BitmapDrawable) resource, model, target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                public boolean onImageReady(BitmapDrawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    recordModel.mGameNoticeImg.setVisibility(View.VISIBLE);
                    MLog.info(TAG, "notice img width =" + resource.getMinimumWidth() + "; notice img height =" + resource.getMinimumHeight());
                    layoutNoticeImg(resource.getMinimumWidth(), resource.getMinimumHeight());
                    return false;
                }
            });

        }
    };

    private Runnable hideNoticeImgRunnable = new Runnable() {
        @Override
        public void run() {
            recordModel.mGameNoticeImg.setVisibility(View.INVISIBLE);
        }
    };

    private Runnable showNoticeSvgaRunnable = new Runnable() {
        @Override
        public void run() {
            // The view is made visible before parsing, which also makes later show events for SVGA
            // return early. A missing file is only logged.
            recordModel.mGameNoticeSVGA.setVisibility(View.VISIBLE);
            String svgaPath = expressionDir + noticeSvgaPath;
            File file = new File(svgaPath);
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                SVGAParser mSvgaParser = new SVGAParser(BasicConfig.getInstance().getAppContext());
                mSvgaParser.parse(fileInputStream, "", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        MLog.debug(TAG, "onComplete SVGA ,time = " + System.currentTimeMillis());
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        recordModel.mGameNoticeSVGA.setImageDrawable(drawable);
                        recordModel.mGameNoticeSVGA.startAnimation();
                        // Layout runs after the drawable is set, because layoutNoticeSvga starts
                        // from the view's current width and height.
                        layoutNoticeSvga();

                    }

                    @Override
                    public void onError() {

                    }
                });

            } catch (FileNotFoundException e) {
                MLog.error(TAG, e);
            }
        }
    };

    private Runnable hideNoticeSvgaRunnable = new Runnable() {
        @Override
        public void run() {
            recordModel.mGameNoticeSVGA.stopAnimation();
            recordModel.mGameNoticeSVGA.clearAnimation();
            recordModel.mGameNoticeSVGA.setVisibility(View.INVISIBLE);
        }
    };

    private Handler handler = new Handler();
    private Runnable recoverGameRunnable = new Runnable() {
        @Override
        public void run() {
            recoverGameEvent();

        }
    };

    /**
     * Setting filterController to null turns later releases, status changes and game additions
     * into no-ops. Pending notice runnables and the recover runnable are then removed, and the
     * preview player is released.
     */
    public void destroy() {
        onEventUnBind();
        if (filterController != null) {
            releaseGameId(recordModel.currentGameID);
            filterController = null;
        }

        if (recordModel != null && recordModel.mGameNoticeImg != null) {
            recordModel.mGameNoticeImg.removeCallbacks(showNoticeImgRunnable);
            recordModel.mGameNoticeImg.removeCallbacks(hideNoticeImgRunnable);
        }

        if (recordModel != null && recordModel.mGameNoticeSVGA != null) {
            recordModel.mGameNoticeSVGA.removeCallbacks(showNoticeSvgaRunnable);
            recordModel.mGameNoticeSVGA.removeCallbacks(hideNoticeSvgaRunnable);
        }

        if (handler != null) {
            handler.removeCallbacks(recoverGameRunnable);
        }

        releaseAudioPlayer();
        recordPresenter.getRecordDuration();
    }

    /**
     * Resets the current game id to -1 only when a controller exists; the notice hide runnables
     * are posted either way.
     */
    private void releaseGameId(int gameId) {
        if (filterController != null) {
            filterController.releaseGame(gameId);
            recordModel.currentGameID = -1;
        }

        if (recordModel != null && recordModel.mGameNoticeImg != null) {
            recordModel.mGameNoticeImg.post(hideNoticeImgRunnable);
        }

        if (recordModel != null && recordModel.mGameNoticeSVGA != null) {
            recordModel.mGameNoticeSVGA.post(hideNoticeSvgaRunnable);
        }

    }

    /**
     * Scene music is logged as a magic-audio segment, starting at the current capture duration,
     * only while getCaptureState returns 2. It is played as background music only when no user
     * music is set.
     */
    private void handleSceneMusic(LuaGameEvent.GameSceneMusicEvent event) {
        if (recordModel == null) {
            return;
        }
        if (recordPresenter.getCaptureState() == 2) {
            MagicAudio magicAudio = new MagicAudio();
            magicAudio.mMagicAudioPath = expressionDir + event.music;
            magicAudio.mStartTime = (int) recordModel.mCaptureDuration;
            recordModel.mMagicAudioList.add(magicAudio);

            recordModel.mMagicAudioPath = expressionDir + event.music;
            recordModel.mMagicAudioStartTime = (int) recordModel.mCaptureDuration;
        }

        if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
            return;
        }
        if (event.play == 1) {
            pauseAudioPlay();
            playBackgroundMusic(expressionDir + event.music);
        }
    }

    /**
     * 播放背景音乐
     *
     * @param musicPath 音乐路径
     */
    private void playBackgroundMusic(String musicPath) {
        // The returned id is stored in mAudioPlayId so that pauseAudioPlay can stop this track
        // later.
        recordPresenter.setRecordOrientation(0);
        recordModel.mAudioPlayId = recordPresenter.playMusicWithFlag(musicPath, 0, -1, false, 0, true);
    }

    public void playExpressionAudio(final String musicPath) {
        // The player is created once and kept until releaseAudioPlayer. Each call sets the current
        // recording speed and starts a new clip, whose id replaces mMusicPlayId.
        if (mAudioPlayEditor == null) {
            mAudioPlayEditor = new AudioPlayEditor();
            mAudioPlayEditor.init(BasicConfig.getInstance().getAppContext());
        }
        mAudioPlayEditor.setSpeed(recordModel.mSpeed);
        mMusicPlayId = mAudioPlayEditor.play(musicPath, 0, -1, true, 0);
        mAudioPlayEditor.start();
    }

    /**
     * Stops the current clip and pauses, but keeps the player for later previews;
     * releaseAudioPlayer also frees it.
     */
    private void pauseAudioPlayer() {
        if (mAudioPlayEditor != null) {
            if (mMusicPlayId >= 0) {
                mAudioPlayEditor.stop(mMusicPlayId);
                mMusicPlayId = -1;
            }
            mAudioPlayEditor.pause();
        }
    }

    private void releaseAudioPlayer() {
        if (mAudioPlayEditor != null) {
            if (mMusicPlayId >= 0) {
                mAudioPlayEditor.stop(mMusicPlayId);
                mMusicPlayId = -1;
            }
            mAudioPlayEditor.pause();
            mAudioPlayEditor.release();
            mAudioPlayEditor = null;
        }
    }

    public void pauseAudioPlay() {
        MLog.info(TAG, "setPauseOrStopAudioPlayer pausePlay");
        // Stops the presenter's track only when no user music path is set, that is, when the track
        // is game background music. Every logged magic-audio segment then gets the current capture
        // duration as its duration.
        if (recordModel.mAudioPlayId >= 0 && BlankUtil.isBlank(recordModel.mMusicPath)) {
            recordPresenter.stopAudio(recordModel.mAudioPlayId);
        }
        for (MagicAudio magicAudio : recordModel.mMagicAudioList) {
            magicAudio.setDuration((int) recordModel.mCaptureDuration);
        }
    }

    /**
     * Applies mSpeed to both the preview player and the game video, so both follow a speed change
     * made during recording.
     */
    public void updateSpeed() {
        if (mAudioPlayEditor != null) {
            mAudioPlayEditor.setSpeed(recordModel.mSpeed);
        }
        recordPresenter.seekVideoProgress(recordModel.mSpeed);

    }


    /**
     * Stops all audio, sets the game status to 1 and restarts the game video with game audio off.
     * The video is rewound only when the capture duration is 0 or less; for example, a duration of
     * 0 seeks to 0.
     */
    public void onStop() {
        pauseAudioPlay();
        pauseAudioPlayer();
        playGameExpression();
        recordPresenter.stopGame();
        if (recordModel.mCaptureDuration <= 0) {
            recordPresenter.seekVideoTo((int) recordModel.mCaptureDuration);
        }
        recordPresenter.setGameAudioEnabled(false);
        recordPresenter.startGame();
    }

    public void onStartRecord() {
    }

    /**
     * Sets the game status to 4 and stops the game video; onResumeRecord resumes the game through
     * recoverGameEvent.
     */
    public void onPauseRecord() {
        pauseGameExpression();
        recordPresenter.stopGame();
    }

    public void onFinishRecord() {

    }

    public void onResumeRecord() {
        recoverGameEvent();
    }

    /**
     * 如果是GameExpression，则恢复。
     */
    public void restoreGameExpression() {
        if (luaCallBackManager == null) {
            MLog.error(TAG, "onRestore mLuaCallback is null");
            return;
        }

        if ("5".equals(recordModel.mExpressionType)
                && !StringUtils2.isBlank(recordModel.mExpressionPath)) {
            expressionDir = new File(recordModel.mExpressionPath).getParent() + "/";
            saveAndClearBeautyLevels();
            ServiceLocator.get(ExpressionManager.class).setPaused(true);
            recordModel.currentGameID = filterController.loadGame(recordModel.mExpressionPath);
            filterController.bindCallback(recordModel.currentGameID, luaCallBackManager);
            sendGameInitEvent(recordModel.mExpressionId, recordModel.mExpressionType, recordModel.mResourceType);
        }

    }

    /**
     * Sends RECOVER_GAME to the loaded game, with the last saved data snapshot when one exists.
     * The game video is then stopped and moved to the current capture duration so that it lines up
     * with what has been recorded.
     */
    private void recoverGameEvent() {
        LuaGameEvent.RecoverGameEvent recoverEvent = new LuaGameEvent.RecoverGameEvent();
        recoverEvent.event = LuaGameEvent.RECOVER_GAME;
        if (!recordModel.mGameDataList.isEmpty()) {
            recoverEvent.gameData = recordModel.mGameDataList.peek();
        }
        sendGameEvent(recordModel.currentGameID, JsonUtils.toJson(recoverEvent));
        recordPresenter.stopGame();
        recordPresenter.seekVideoTo((int) recordModel.mCaptureDuration);

    }

    /**
     * Needs setRecordViewManager to have been called; the component is looked up by name on every
     * call.
     */
    private RecordProgressBar getRecordProgressBar() {
        return (RecordProgressBar) recordViewManager.getComponent("RecordProgressBar");
    }

}
