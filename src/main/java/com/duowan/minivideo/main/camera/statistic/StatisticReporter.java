/*
 * Holds statistics for one shooting session in static fields and sends analytics events through
 * StatisticService2, each tagged with the current uid, an event id and a label, with properties in
 * a String map. collectRecordParams is meant to run once per recorded segment and add each
 * segment's flags, speeds and ids into the shared ShootStatistics state. reportRecordResult then
 * collapses that state into single values, fills in blanks from RecordPrivate, sends the
 * "20101"/"0001" event and stamps startTime. reportPublishInfo later uses that stamp to measure
 * elapsed time, and reset clears the session before the next one. The remaining methods each send
 * one fixed event, some with a few properties.
 */
package com.duowan.minivideo.main.camera.statistic;

import com.duowan.basesdk.SdkConstants;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.PlayStyleRepository;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.minivideo.expose.ExposeServiceImpl;
import com.duowan.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.opt.RecordPrivate;
import com.duowan.minivideo.smallvideov2.videoview.SmallVideoPlayerManager;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.essentials.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticReporter {
    // 静态类，管理统计信息
    public static final ShootStatistics state = new ShootStatistics();
    /**
     * Set by reportRecordResult when the result is reported; reportPublishInfo reads it, and while
     * it is still the default 0 that method sends "0" as the elapsed time.
     */
    public static long startTime;
    /**
     * Optional extra event that reportStatisticEvent sends after each of its own reports; reset
     * sets it back to null.
     */
    public static LuaGameEvent.GameStatistic gameStatistic;

    // 缓存一些页面相关
    public static HashMap<Long, HashMap<String, Integer>> pageInfos = new HashMap<>();
    /**
     * Reuses the existing inner map for pageId if there is one, so a repeat call for the same page
     * overwrites fromPage and produceType in place and adds no second entry.
     */
    public static void putPageInfo(long pageId, int fromPage, int produceType) {
        HashMap<String, Integer> info = pageInfos.get(pageId);
        if (null == info) {
            info = new HashMap<>();
        }
        info.put("fromPage", fromPage);
        info.put("produceType", produceType);
        pageInfos.put(pageId, info);
    }
    public static boolean enabled;
    /**
     * 重置状体
     */
    public static void reset() {
        // Calls ShootStatistics.reset and also drops gameStatistic, so a game statistic set in one
        // session is not sent again in the next.
        state.reset();
        gameStatistic = null;
    }

    /**
     * 收集录制过程中的参数
     */
    public static void collectRecordParams(RecordModel model, RecordPresenter recordPresenter) {
        // 收集录制参数
        if (model.mCaptureReadyMode > 0) {
            // Ready mode 3 is stored as speed id 1 and any other positive mode as 2; mode 0 or
            // below records nothing.
            state.speedIds.add(model.mCaptureReadyMode == 3 ? 1 : 2);
        }
        // beautyLevel gathers a countdown flag per segment, "_1" when the countdown time is below
        // the max-time mode; reportRecordResult later reduces the whole string to "1" or "0".
        state.beautyLevel += model.mCountDownTime < model.mCaptureMaxTimeMode ? "_1" : "_0";
        // filterId gathers the flash state per segment as "_1" or "_0".
        state.filterId += model.isFlashOn ? "_1" : "_0";

        // stickerId gathers the camera facing per segment, "_2" when isFacing is 1 and "_1"
        // otherwise, so both digits can appear if the camera was switched between segments.
        state.stickerId += model.isFacing == 1 ? "_2" : "_1";

        // musicId gathers the shadow flag per segment as "_1" or "_0".
        state.musicId += model.isShadow ? "_1" : "_0";

        // Expressions of type "5" go to keywords, sent as key19, and all other types go to
        // tagNames, sent as key7; an expression with a null id or type is skipped.
        ExpressionInfo expressionInfo = ServiceLocator.getService(ExpressionManager.class).getCurrentExpression();
        if (expressionInfo != null && expressionInfo.mImgId != null && expressionInfo.mType != null) {
            if (expressionInfo.mType.equals("5")) {
                state.keywords.add(expressionInfo.mImgId);
            } else {
                state.tagNames.add(expressionInfo.mImgId);
            }
        }
        // Only a positive music id sets templateId and source; otherwise those fields keep
        // whatever they held before.
        if (model.mMusicId > 0) {
            state.templateId = String.valueOf(model.mMusicId);
            state.source = "1";
        }
        // One speed is added per segment; reportRecordResult maps these floats to speed indexes.
        state.speedValues.add(model.mSpeed);
        // Only a current beauty-filter item whose info id is positive is recorded; each getter in
        // the chain is null-checked before the id is read.
        if (recordPresenter.getBeautyFilter() != null && recordPresenter.getBeautyFilter().getCurrentItem() != null
                && recordPresenter.getBeautyFilter().getCurrentItem().info != null
                && recordPresenter.getBeautyFilter().getCurrentItem().info.id > 0) {
            state.effectIds.add(recordPresenter.getBeautyFilter().getCurrentItem().info.id);
        }
        // These four values are overwritten on every call, so only the last segment's values reach
        // the report; brightness is filled from the thin-face value.
        state.ratio = recordPresenter.getBeautyIntensity();
        state.brightness = recordPresenter.getThinFace();
        state.contrast = recordPresenter.getContrast();
        state.volume = recordPresenter.getVolume();

        // Also overwritten per call; reportRecordResult reads the max-time mode from RecordPrivate
        // rather than from this field.
        state.count = model.mCaptureMaxTimeMode;
    }

    /**
     * 上报录制结果
     */
    public static void reportRecordResult(RecordPrivate recordPrivate, String durations,
                                          int flag, int recordResolution) {
        // Marks when the result was reported; reportPublishInfo measures its elapsed seconds from
        // here.
        startTime = System.currentTimeMillis();

        Map<String, String> properties = new HashMap<>();
        // Any "1" in the gathered flags makes the result "1"; for example, appended text "_0_1"
        // becomes "1" and "_0_0" becomes "0".
        state.beautyLevel = state.beautyLevel.contains("1") ? "1" : "0";
        state.filterId = state.filterId.contains("1") ? "1" : "0";
        // "1" 与 "2" 都出现过则为 3
        if (state.stickerId.contains("1") && state.stickerId.contains("2")) {
            state.stickerId = "3";
        } else if (state.stickerId.contains("1")) {
            state.stickerId = "1";
        } else {
            state.stickerId = "2";
        }
        state.musicId = state.musicId.contains("1") ? "1" : "0";
        Set<Integer> speedIndexSet = new HashSet<>();
        // Speeds 4, 2, 1, 0.5 and 0.33 map to indexes 1 to 5. The set removes duplicates, so
        // speeds 1.0, 2.0, 1.0 give the two indexes 3 and 2. Any other speed is dropped.
        for (float f : state.speedValues) {
            if (f == 4.0f) {
                speedIndexSet.add(1);
            } else if (f == 2.0f) {
                speedIndexSet.add(2);
            } else if (f == 1.0f) {
                speedIndexSet.add(3);
            } else if (f == 0.5f) {
                speedIndexSet.add(4);
            } else if (f == 0.33f) {
                speedIndexSet.add(5);
            }
        }
        // Each id collection is cleared and then refilled from its matching ...Order collection,
        // so calling this twice does not keep entries from the previous call.
        state.transitionIds.clear();
        state.textIds.clear();
        state.musicEffectIds.clear();
        state.shareTargets.clear();
        state.cutIds.clear();
        state.usedPaths.clear();
        for (Integer i : state.transitionOrder) {
            state.transitionIds.add(i);
        }
        for (Integer i : state.textOrder) {
            state.textIds.add(i);
        }
        for (Integer i : state.musicEffectOrder) {
            state.musicEffectIds.add(i);
        }
        for (String s : state.shareOrder) {
            state.shareTargets.add(s);
        }
        for (Integer i : state.cutOrder) {
            state.cutIds.add(i);
        }
        for (String s : state.usedPathOrder) {
            state.usedPaths.add(s);
        }
        // Stays empty if building or encoding the JSON throws, and key25 is then sent as an empty
        // string.
        String encodedKvs = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key26", state.shareTargets.isEmpty() ? "0" : StringUtils.join(state.shareTargets, "_"));
            jsonObject.put("key27", state.cutIds.isEmpty() ? "0" : StringUtils.join(state.cutIds, "_"));
            jsonObject.put("key29", String.valueOf(state.contrast));
            jsonObject.put("key30", state.refererId.contains("1") ? "1" : "0");
            // 统计拍摄时长
            String count;
            // Max-time mode 0 maps to "0", exactly 20000 maps to "1", and every other value maps
            // to "2".
            if (recordPrivate.mCaptureMaxTimeMode == 0) {
                count = "0";
            } else if (recordPrivate.mCaptureMaxTimeMode == 20000) {
                count = "1";
            } else {
                count = "2";
            }
            jsonObject.put("key31", count.isEmpty() ? String.valueOf(recordPrivate.mCaptureMaxTimeMode) : count);
            jsonObject.put("key32", state.pageId);
            // A global mode of "0" is replaced by the record entry source when that source is
            // non-empty; any other mode is sent unchanged.
            String mode = SdkConstants.mode;
            if (mode.equals("0") && recordPrivate.mEnterRecordFrom != null
                    && !recordPrivate.mEnterRecordFrom.isEmpty()) {
                mode = recordPrivate.mEnterRecordFrom;
            }
            jsonObject.put("key34", mode);
            jsonObject.put("key35", state.usedPaths.isEmpty() ? "0" : StringUtils.join(state.usedPaths, "_"));

            // The JSON is URL-encoded as UTF-8 so that all of these extra keys travel as the
            // single property value key25.
            encodedKvs = URLEncoder.encode(jsonObject.toString(), "utf-8");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        properties.put("key1", state.speedIds.isEmpty() ? "0" : StringUtils.join(state.speedIds, "_"));
        properties.put("key2", state.beautyLevel);
        properties.put("key4", state.filterId);
        // 如果为0 上报摄像头方向
        if (state.stickerId.equals("0")) {
            state.stickerId = String.valueOf(recordPrivate.isFacing);
        }
        // Flag 2 forces key5 to "0" whatever camera facing was gathered.
        if (flag == 2) {
            state.stickerId = "0";
        }
        properties.put("key5", state.stickerId);
        properties.put("key6", state.musicId);
        // When no expression tags were gathered, the expression id saved in RecordPrivate is used
        // if it is non-empty.
        String expId = state.tagNames.isEmpty() ? "0" : StringUtils.join(state.tagNames, "_");
        if (expId.equals("0") && recordPrivate.mExpressionId != null && !recordPrivate.mExpressionId.isEmpty()) {
            expId = recordPrivate.mExpressionId;
        }
        properties.put("key7", expId);
        properties.put("key8", state.templateId);
        String filterId;
        // Filter ids are split on '_' and put in a HashSet, so "3_5_3" is sent with 3 and 5 once
        // each; the set does not keep the original order.
        if (recordPrivate.mFilterId != null && !recordPrivate.mFilterId.isEmpty()) {
            String[] filterIds = StringUtils.split(recordPrivate.mFilterId, '_');
            Set<String> set = new HashSet<>(Arrays.asList(filterIds));
            filterId = StringUtils.join(set, "_");
        } else {
            filterId = "0";
        }
        properties.put("key9", filterId);
        // A beauty intensity of 0 from the last segment falls back to the saved non-zero intensity
        // in RecordPrivate.
        String ratio = String.valueOf(state.ratio);
        if (state.ratio == 0 && recordPrivate.mBeautyIntensity != 0) {
            ratio = String.valueOf(recordPrivate.mBeautyIntensity);
        }
        properties.put("key10", ratio);
        properties.put("key11", state.transitionIds.isEmpty() ? "0" : StringUtils.join(state.transitionIds, "_"));
        properties.put("key12", state.textIds.isEmpty() ? "0" : StringUtils.join(state.textIds, "_"));
        properties.put("key13", state.musicEffectIds.isEmpty() ? "0" : StringUtils.join(state.musicEffectIds, "_"));
        properties.put("key14", durations);
        properties.put("key15", String.valueOf(recordResolution));
        properties.put("key17", String.valueOf(flag));
        // When no known speed was gathered, the saved speed mode is used if it is non-zero.
        String druation = speedIndexSet.isEmpty() ? "0" : StringUtils.join(speedIndexSet, "_");
        if (druation.equals("0") && recordPrivate.mSpeedMode != 0) {
            druation = String.valueOf(recordPrivate.mSpeedMode);
        }
        properties.put("key18", druation);
        properties.put("key19", state.keywords.isEmpty() ? "0" : StringUtils.join(state.keywords, "_"));
        properties.put("key20", state.source);
        properties.put("key21", String.valueOf(state.volume));
        // This holds the thin-face value from collectRecordParams; a 0 falls back to
        // RecordPrivate.mThinFace when that is non-zero.
        String brightness = String.valueOf(state.brightness);
        if (state.brightness == 0 && recordPrivate.mThinFace != 0) {
            brightness = String.valueOf(recordPrivate.mThinFace);
        }
        properties.put("key22", brightness);
        // 时长单位：秒
        properties.put("key23", String.format("%.1f", state.durationMs / 1000f));
        properties.put("key25", encodedKvs);

        // Sent under event "20101" with label "0001". Every field gathered above goes in this one
        // call.
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0001", properties);

    }

    /**
     * 上报视频播放状态
     */
    public static void reportVideoViewState() {
        // Only play mode 2 adds the media type and play id; in any other mode the same label
        // "0003" is sent with no properties.
        if (SmallVideoPlayerManager.getInstance().getPlayMode() == 2) {
            Map<String, String> properties = new HashMap<>();
            properties.put("key2", String.valueOf(SmallVideoPlayerManager.getInstance().getMediaType()));
            properties.put("key3", String.valueOf(SmallVideoPlayerManager.getInstance().getPlayId()));
            PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0003", properties);
        } else {
            PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0003");
        }
    }

    /**
     * 上报 页面切换记录
     */
    public static void reportPageEvent(String pageId) {
        Map<String, String> properties = new HashMap<>();
        properties.put("key2", pageId); // 页面id
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0004", properties);
    }

    /**
     * 上报 道具统计
     */
    public static void reportStatisticEvent(String statisticEventLabel) {
        Map<String, String> properties = new HashMap<>();
        properties.put("key2", statisticEventLabel);
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0005", properties);
        // While gameStatistic is set, every call here also sends its event and label, with params
        // when they are non-null; it stays set until reset.
        if (null != gameStatistic) {
            if (null == gameStatistic.params) {
                PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), gameStatistic.statisticEvent, gameStatistic.statisticLabel);
            } else {
                PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), gameStatistic.statisticEvent, gameStatistic.statisticLabel, gameStatistic.params);
            }
        }
    }

    /**
     * 上报 取消拍摄页面
     */
    public static void reportRecordCancel() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0008");
    }

    /**
     * 上报 启动拍摄页面
     */
    public static void reportCaptureStart(int from) {
        // key2 carries the entry point passed in as from.
        Map<String, String> properties = new HashMap<>();
        properties.put("key2", String.valueOf(from));
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0007", properties);
    }

    /**
     * 上报 滤镜操作
     */
    public static void reportFilterChange(int from) {
        Map<String, String> properties = new HashMap<>();
        properties.put("key2", String.valueOf(from));
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0006", properties);
    }

    /**
     * 上报 录制相关过程
     */
    public static void reportRecordStats(int count, int countdown, int speed, int visit) {
        // The four counters are sent as strings under key1 to key4.
        Map<String, String> properties = new HashMap<>();
        properties.put("key1", String.valueOf(count));
        properties.put("key2", String.valueOf(countdown));
        properties.put("key3", String.valueOf(speed));
        properties.put("key4", String.valueOf(visit));
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0009", properties);
    }

    /**
     * 上报 发布视频数据
     */
    public static void reportPublishInfo(String result, String publishPage) {
        Map<String, String> properties = new HashMap<>();
        properties.put("key2", result);
        properties.put("key3", publishPage);
        // Elapsed seconds since reportRecordResult with one decimal, so 2500 ms gives "2.5"; "0"
        // is sent when startTime was never set.
        properties.put("key4", startTime > 0 ? String.format("%.1f",
                (System.currentTimeMillis() - startTime) / 1000f) : "0");
        // The last frame rate from ExposeServiceImpl is turned into text by string concatenation.
        properties.put("key5", ExposeServiceImpl.getLastFrameRate() + "");
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0010", properties);

    }

    /**
     * 上报 发布视频时长
     *
     * @param isEdit   "2" 来自编辑(source 1)，否则 "1"
     * @param duration 视频时长
     */
    public static void reportRecordDuration(String isEdit, String duration) {
        // Both values are sent exactly as the caller passes them.
        Map<String, String> properties = new HashMap<>();
        properties.put("key1", isEdit);
        properties.put("key2", duration);
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0014", properties);
    }

    /**
     * 上报 启动录制
     */
    public static void reportRecordStart() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0011");
    }

    /**
     * 上报 暂停录制
     */
    public static void reportRecordPause() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0012");
    }

    /**
     * 上报 继续录制
     */
    public static void reportRecordResume() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0013");
    }

    /**
     * 上报 视频录制完成
     */
    public static void reportShootComplete() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0020");
    }

    /**
     * 上报 编辑页直接进入
     */
    public static void reportEditPageShow() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0019");
    }

    /**
     * 上报 切换闪光灯
     *
     * @param flashOn true-打开 false-关闭
     */
    public static void reportFlashState(boolean flashOn) {
        Map<String, String> properties = new HashMap<>();
        // The flash state is sent as "1" for on and "0" for off.
        properties.put("key1", flashOn ? "1" : "0");
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20101", "0021", properties);
    }


    /**
     * 切换拍摄速度
     */
    public static void reportSpeedChange(int speedId) {
        // Only speed id 1 is reported, under event "20501"; any other id sends nothing.
        if (speedId == 1) {
            Map<String, String> properties = new HashMap<>();
            properties.put("key1", String.valueOf(speedId));
            PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20501", "0002", properties);
        }
    }

    /**
     * 上报 音乐下载事件
     */
    public static void reportMusicDownloadEvent(String flag, String key) {
        // Sent under event "20609", separate from the music-page events that follow.
        Map<String, String> properties = new HashMap<>();
        properties.put("key1", flag);
        properties.put("key2", key);
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20609", "0005", properties);
    }

    /**
     * 上报 进入音乐页
     */
    public static void reportMusicSelect() {
        // Sends label "0001" under event "20310"; the similar method below uses event "20311"
        // instead.
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0001");
    }

    /**
     * 上报 进入音乐页
     */
    public static void reportMusicSelectAlt() {
        // Event "20311" is also used by the sticker download and sticker select reports below.
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20311", "0001");
    }

    public static void reportMusicCancelEvent() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0003");
    }

    public static void reportMusicConfirmEvent() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0004");
    }

    public static void reportMusicPlayEvent() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0006");
    }

    public static void reportMusicSeekEvent() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0009");
    }

    public static void reportMusicLoadDoneEvent() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0010");
    }

    public static void reportMusicErrorEvent() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0011");
    }

    public static void reportMusicStopEvent() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0012");
    }

    public static void reportMusicRetryEvent() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0013");
    }

    public static void reportMusicPick() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0014");
    }

    public static void reportMusicClip() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0015");
    }

    public static void reportMusicSave() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0017");
    }

    public static void reportMusicShare() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0018");
    }

    public static void reportMusicPreview() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0002");
    }

    /**
     * The music name label is sent as key1 under event "20310" with label "0019".
     */
    public static void reportMusicName(String musicNameLabel) {
        Map<String, String> properties = new HashMap<>();
        properties.put("key1", musicNameLabel);
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0019", properties);
    }

    public static void reportMusicTag() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0020");
    }

    /**
     * The search label is sent as key1 under label "0021".
     */
    public static void reportMusicSearch(String musicSearchLabel) {
        Map<String, String> properties = new HashMap<>();
        properties.put("key1", musicSearchLabel);
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0021", properties);
    }

    /**
     * The category label is sent as key1 under label "0022".
     */
    public static void reportMusicCategory(String categoryLabel) {
        Map<String, String> properties = new HashMap<>();
        properties.put("key1", categoryLabel);
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0022", properties);
    }

    public static void reportMusicFavorite() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0023");
    }

    public static void reportMusicUnfavorite() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0024");
    }

    /**
     * The download label is sent as key1 under label "0025".
     */
    public static void reportMusicDownload(String downloadLabel) {
        Map<String, String> properties = new HashMap<>();
        properties.put("key1", downloadLabel);
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20310", "0025", properties);
    }

    /**
     * Event "20313" groups the effect panel open, apply and close reports as labels "0001" to
     * "0003".
     */
    public static void reportEffectOpen() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20313", "0001");
    }

    public static void reportEffectApply() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20313", "0002");
    }

    public static void reportEffectClose() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20313", "0003");
    }

    /**
     * Event "20316" groups the six beauty panel reports, labels "0001" to "0006".
     */
    public static void reportBeautyOpen() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20316", "0001");
    }

    public static void reportBeautyApply() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20316", "0002");
    }

    public static void reportBeautyClose() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20316", "0003");
    }

    public static void reportBeautyReset() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20316", "0004");
    }

    public static void reportBeautySave() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20316", "0005");
    }

    public static void reportBeautyShare() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20316", "0006");
    }

    public static void reportStickerDownload(String stickerDownloadLabel) {
        // Uses a hiido Property object instead of a String map, so a different reportEvent
        // overload is called.
        Property property = new Property();
        property.putString("key1", stickerDownloadLabel);
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20311", "0006", property);
    }

    public static void reportMusicTagEvent() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20311", "0009");
    }

    public static void reportMusicPlay() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20311", "0002");
    }

    public static void reportMusicSeek() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20311", "0003");
    }

    public static void reportMusicLoadDone() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20311", "0004");
    }

    public static void reportMusicError() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20311", "0005");
    }

    public static void reportMusicStop() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20311", "0007");
    }

    public static void reportMusicRetry() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20311", "0008");
    }

    /**
     * Event "20318" groups the filter open, close and select reports.
     */
    public static void reportFilterOpen() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20318", "0001");
    }

    public static void reportFilterClose() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20318", "0002");
    }

    public static void reportFilterSelect(String filterIdLabel) {
        // Map capacity 1 because exactly one property is put.
        Map<String, String> properties = new HashMap<>(1);
        properties.put("key1", filterIdLabel);
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20318", "0003", properties);
    }

    /**
     * Share start, complete and cancel each send the SDK tag as key1 and the target as key2, under
     * event "20612" with labels "0001" to "0003".
     */
    public static void reportShareStart(String target) {
        Map<String, String> properties = new HashMap<>();
        properties.put("key1", SdkConstants.tag);
        properties.put("key2", target);
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20612", "0001", properties);
    }

    public static void reportShareComplete(String target) {
        Map<String, String> properties = new HashMap<>();
        properties.put("key1", SdkConstants.tag);
        properties.put("key2", target);
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20612", "0002", properties);
    }

    public static void reportShareCancel(String target) {
        Map<String, String> properties = new HashMap<>();
        properties.put("key1", SdkConstants.tag);
        properties.put("key2", target);
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20612", "0003", properties);
    }

    /**
     * Sent under event "20311" with label "0010", next to the sticker download report.
     */
    public static void reportStickerSelect(String stickerSelectLabel) {
        Map<String, String> properties = new HashMap<>();
        properties.put("key1", stickerSelectLabel);
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20311", "0010", properties);
    }

    /**
     * Event "20323" groups these four music reports, labels "0001" to "0004".
     */
    public static void reportMusicCancel() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20323", "0001");
    }

    public static void reportMusicConfirm() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20323", "0002");
    }

    public static void reportMusicPlayAlt() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20323", "0003");
    }

    public static void reportMusicSaveAlt() {
        PlayStyleRepository.getApi(StatisticService2.class).reportEvent(AccountUtils.getUid(), "20323", "0004");
    }

    /*
     * Search and music-topic page events. Their event ids are not in this code, so nothing is
     * reported.
     */
    public static void reportVoiceStart() {
    }

    public static void reportVoicePlay() {
    }

    public static void reportVoiceSave() {
    }

    public static void reportVoiceStop() {
    }

    /**
     * The from argument is accepted but not read.
     */
    public static void reportRecordClick(int from) {
    }

    public static void reportRecordEnter() {
    }

    /*
     * Edit page events (video source, sticker panel, rotation). Their event ids are not in this
     * code, so nothing is reported.
     */
    public static void reportVideoSource(int source) {
    }

    public static void reportStickerPlay() {
    }

    public static void reportStickerStop() {
    }

    public static void reportStickerApply() {
    }

    public static void reportStickerPreview() {
    }

    public static void reportStickerCancel() {
    }

    public static void reportStickerRemove() {
    }

    public static void reportStickerConfirm() {
    }

    public static void reportRotate() {
    }
}
