/*
 * Keeps one recording draft in VideoDraftModel in step with the live RecordModel.
 * createOrLoadDraft must run first: it creates the store and either makes a new draft or loads an
 * existing one into the model. saveToDraft then copies model fields into the draft record and
 * persists it, and restoreFromDraft copies them back and checks which segment files exist on disk.
 * Break-point and path stacks are stored as JSON arrays through the static parse and join helpers.
 * Later calls use draftId and draftRecord as set by the last create, load or selectDraft.
 */
package com.duowan.minivideo.main.camera.record.draft;

import com.duowan.basesdk.SdkConstants;
import com.duowan.basesdk.util.JsonUtil;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.draft.DraftModel;
import com.duowan.minivideo.draft.VideoDraftModel;
import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;
import com.duowan.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.duowan.minivideo.main.camera.record.model.MagicAudio;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.statistic.InspirationStore;
import com.duowan.minivideo.opt.LocalVideo;
import com.duowan.minivideo.opt.RecordPrivate;
import com.google.gson.reflect.TypeToken;
import com.zalsaza.datamanager.MediaDataExtractor;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class RecordDraftController {
    /**
     * -1 means no draft yet; createOrLoadDraft and selectDraft replace it.
     */
    private long draftId = -1;
    private VideoDraftModel draftStore;
    private RecordModel model;
    private RecordPresenter params;
    /**
     * The in-memory record that saveToDraft fills and persists; it is null after an invalid draft
     * id is loaded.
     */
    private RecordPrivate draftRecord;

    public RecordDraftController(RecordModel model, RecordPresenter presenter) {
        this.model = model;
        this.params = presenter;
    }

    /***
     * 从草稿箱重新编辑的话，从指定的draftId 加载草稿箱，否则新建草稿
     * @param fromDraftId
     * @param pathToMaterial
     *
     *
     * @return
     *    1 restored from draft ,
     *    2 new draft or nothing restored ,
     *    0 invalid draft id
     */
    public int createOrLoadDraft(long fromDraftId,String pathToMaterial) {
        // Stays 0 only on the invalid-id path, where no record was found.
        int createResult = 0;

        com.zalsaza.datamanager.b.a().j();
        com.zalsaza.datamanager.a.a().k();

        draftStore = new VideoDraftModel();
        // -1 asks for a fresh draft; the new id also becomes CameraModel's record time, which is
        // how the draft is tied to the session.
        if (fromDraftId == -1) {
            draftId = draftStore.createDraft();
            DraftModel.setShowPrompt(true);
            draftStore.updateRecordInfo(draftId, pathToMaterial, "", 0, 1);
            draftStore.updateRecordState(draftId, 0);
            draftRecord = draftStore.getRecord(draftId);
            CameraModel.getInstance().setRecordTime(draftId);
            createResult = 2;
        } else {
            // An existing draft returns 1 when restoreFromDraft finds at least one segment file,
            // and 2 otherwise.
            draftId = fromDraftId;
            draftRecord = draftStore.getRecord(draftId);
            if (draftRecord == null) {
                MLog.error("RecordDraftController", "invalid draft id:" + draftId);
                ToastUtil.showShortResource(R.string.record_invalid_draft);
                // On an invalid id the record time is reset to -1, so no stale draft id is left in
                // CameraModel.
                CameraModel.getInstance().setRecordTime(-1);
            } else {
                CameraModel.getInstance().setRecordTime(draftId);
                if (!restoreFromDraft()) {
                    createResult = 2;
                } else {
                    createResult = 1;
                }
            }
        }

        return createResult;
    }

    public void saveToDraft() {
        // This is the whole-video path, "<path>/<name>.mp4"; the per-segment files that
        // restoreFromDraft checks use "_<n>" suffixes instead.
        String filePath = model.mSaveVideoPath + File.separator + model.mSaveVideoFileName + ".mp4";

        draftRecord.src = filePath;
        draftRecord.mCaptureDuration = model.mCaptureDuration;
        draftRecord.mBreakPoints = model.mBreakPoints;
        draftRecord.mLastTime = model.mLastTime;
        draftRecord.mAudioLastTime = model.mAudioLastTime;
        draftRecord.mMusicPath = model.mMusicPath;
        draftRecord.mBeatConfigPath = model.mBeatConfigPath;
        draftRecord.mMusicStartTime = model.mMusicStartTime;
        draftRecord.mBackMusicPath = model.mBackMusicPath;
        draftRecord.mMagicAudioPath = model.mMagicAudioPath;
        draftRecord.mMagicAudioStartTime = model.mMagicAudioStartTime;
        draftRecord.mMusicName = model.mMusicName;
        draftRecord.mMusicBtnIconUrl = model.mMusicBtnIconUrl;
        draftRecord.mMusicId = model.mMusicId;
        draftRecord.mLocalMusic = model.mLocalMusic;
        draftRecord.mCaptureMaxTimeMode = model.mCaptureMaxTimeMode;
        draftRecord.mCaptureMaxTime = model.mCaptureMaxTime;
        draftRecord.mBeautyIntensity = model.mBeautyIntensity;
        draftRecord.mThinFace = model.mThinFace;
        draftRecord.mExpressionPath = model.mExpressionPath;
        draftRecord.mFilterPath = model.mFilterPath;
        draftRecord.mFilterName = model.mFilterName;
        draftRecord.mSpeedMode = model.mSpeedMode;
        draftRecord.isFacing = model.isFacing;
        draftRecord.mBreakPointTimes = joinIntStack(model.mBreakPointTimes);
        draftRecord.mGameDataList = joinStringStack(model.mGameDataList);
        draftRecord.mSaveVideoFileName = model.mSaveVideoFileName;
        draftRecord.mSaveVideoPath = model.mSaveVideoPath;
        draftRecord.mExpressionId = model.mExpressionId;
        draftRecord.mExpressionType = model.mExpressionType;
        draftRecord.mResourceType = model.mResourceType;
        draftRecord.mShadowPicturePaths = joinStringStack(model.mShadowPicturePaths);

        fillCoverPath();

        draftRecord.materialId = model.getMaterialId();
        draftRecord.materialType = model.getMaterialType();
        draftRecord.resourceType = model.getResourceType();
        draftRecord.gameDetail = model.getGameDetails();
        // The maps are serialized while holding their monitors, so writers that lock the same map
        // cannot change them mid-serialization.
        synchronized (model.gameDetailMap) {
            draftRecord.gameDetailMap = JsonUtils.toJson(model.gameDetailMap);
        }
        draftRecord.inspirations = model.getInspirations();
        synchronized (model.inspirationsMap) {
            draftRecord.inspirationsMap = JsonUtils.toJson(model.inspirationsMap);
        }
        draftRecord.waitSignal = model.waitSignal;
        draftRecord.mTopicNames = model.mTopicNames;
        draftRecord.mMagicAudioListJson = MagicAudio.convertMagicAudioListToJson(model.mMagicAudioList);
        draftRecord.mTempBackMusicPath = model.mTempBackMusicPath;
        draftRecord.mVoiceVolume = model.mVoiceVolume;
        draftRecord.mMusicVolume = model.mMusicVolume;
        draftRecord.mAudioVolume = model.mAudioVolume;
        draftRecord.mHasGameExpression = model.mHasGameExpression;
        draftRecord.selectedTabInEP = model.selectedTabInEP;
        draftRecord.mEnableAudioRecord = model.mEnableAudioRecord;
        draftRecord.mAudioBreakPointTimes = RecordDraftController.joinIntStack(model.mAudioBreakPointTimes);
        draftRecord.mEnterRecordFrom = SdkConstants.enterRecordFrom;
        // The filter id is added only for a positive id and is appended each save, so saving with
        // filter 5 and then 8 gives "5_8", and saving 5 twice gives "5_5".
        if (params.getBeautyFilter() != null && params.getBeautyFilter().getCurrentFilter() != null) {
            if (params.getBeautyFilter().getCurrentFilter().info != null && params.getBeautyFilter().getCurrentFilter().info.id > 0) {
                if (draftRecord.mFilterId == null) {
                    draftRecord.mFilterId = String.valueOf(params.getBeautyFilter().getCurrentFilter().info.id);
                } else {
                    draftRecord.mFilterId = draftRecord.mFilterId + "_" + params.getBeautyFilter().getCurrentFilter().info.id;
                }
            }
        }
        // With no recorded break points, the music fields are cleared on the record before it is
        // written, so an empty draft keeps no music choice.
        if (draftRecord.mBreakPoints <= 0) {
            clearMusic();
        }
        // One write persists every field set above, including the cover path found by
        // fillCoverPath.
        draftStore.updateRecord(draftId, draftRecord);
    }

    /**
     * A cover path already set is kept; the directory is read only when it is empty. File.list
     * gives no fixed order, so "first" is whichever entry comes back first.
     */
    private void fillCoverPath() {
        // use the first file of the cover directory when no cover path is set
        if (FP.empty(draftRecord.mCoverPath)) {
            String coverPath = draftStore.getRecordCoverPath(draftId);
            if (!FP.empty(coverPath)) {
                File found = new File(coverPath);
                String[] fileList = found.list();
                if (!FP.empty(fileList)) {
                    draftRecord.mCoverPath = coverPath + File.separator + fileList[0];
                }
            }
        }
    }

    /**
     *
     *
     * @return
     *  true: at least one recorded segment was found and loaded
     *  false: no segment found
     */
    public boolean restoreFromDraft() {

        // Copies the record back into the model field by field; adding a draft field means
        // updating both this method and saveToDraft.
        model.mCaptureDuration = draftRecord.mCaptureDuration;
        model.mBreakPoints = draftRecord.mBreakPoints;
        model.mLastTime = draftRecord.mLastTime;
        model.mAudioLastTime = draftRecord.mAudioLastTime;
        model.mMusicPath = draftRecord.mMusicPath;
        model.mBeatConfigPath = draftRecord.mBeatConfigPath;
        model.mBackMusicPath = draftRecord.mBackMusicPath;
        model.mMagicAudioPath = draftRecord.mMagicAudioPath;
        model.mMagicAudioStartTime = draftRecord.mMagicAudioStartTime;
        model.mMusicName = draftRecord.mMusicName;
        model.mMusicBtnIconUrl = draftRecord.mMusicBtnIconUrl;
        model.mMusicId = draftRecord.mMusicId;
        model.mLocalMusic = draftRecord.mLocalMusic;
        model.mMusicStartTime = draftRecord.mMusicStartTime;
        model.mCaptureMaxTimeMode = draftRecord.mCaptureMaxTimeMode;
        model.mCaptureMaxTime = draftRecord.mCaptureMaxTime;
        model.mBeautyIntensity = draftRecord.mBeautyIntensity;
        model.mThinFace = draftRecord.mThinFace;
        model.mExpressionPath = draftRecord.mExpressionPath;
        model.mFilterPath = draftRecord.mFilterPath;
        model.mFilterName = draftRecord.mFilterName;
        model.mSpeedMode = draftRecord.mSpeedMode;
        model.isFacing = draftRecord.isFacing;
        model.mBreakPointTimes = parseIntStack(draftRecord.mBreakPointTimes);
        model.mGameDataList = parseStringStack(draftRecord.mGameDataList);
        // The segment count comes from the break-time stack, not the stored count. Three times [0,
        // 3000, 6500] give 2, and an empty stack gives max(0, -1) = 0.
        model.mBreakPoints = Math.max(0, model.mBreakPointTimes.size() - 1);
        model.mSaveVideoPath = draftRecord.mSaveVideoPath;
        model.mSaveVideoFileName = draftRecord.mSaveVideoFileName;
        model.mExpressionId = draftRecord.mExpressionId;
        model.mExpressionType = draftRecord.mExpressionType;
        model.mResourceType = draftRecord.mResourceType;
        synchronized (model.gameDetailMap) {
            // The map reference is replaced by a new parsed map; an empty or missing JSON string
            // gives an empty HashMap.
            model.gameDetailMap = parseGameDetails(draftRecord.gameDetailMap);
        }
        synchronized (model.inspirationsMap) {
            model.inspirationsMap = parseInspirations(draftRecord.inspirationsMap);
        }
        // waitSignal is reset to 0 rather than restored, so a reloaded draft starts without the
        // saved value.
        model.waitSignal = 0;
        model.mShadowPicturePaths = parseStringStack(draftRecord.mShadowPicturePaths);
        model.mTopicNames = draftRecord.mTopicNames;
        model.mMagicAudioList = MagicAudio.convertJsonToMagicAudioList(draftRecord.mMagicAudioListJson);
        model.mTempBackMusicPath = draftRecord.mTempBackMusicPath;
        model.mVoiceVolume = draftRecord.mVoiceVolume;
        model.mMusicVolume = draftRecord.mMusicVolume;
        model.mAudioVolume = draftRecord.mAudioVolume;
        model.mHasGameExpression = draftRecord.mHasGameExpression;
        model.selectedTabInEP = draftRecord.selectedTabInEP;
        model.mEnableAudioRecord = draftRecord.mEnableAudioRecord;
        model.mAudioBreakPointTimes = RecordDraftController.parseIntStack(draftRecord.mAudioBreakPointTimes);
        boolean noDraft = false;
        String sdcardPath = model.mSaveVideoPath;
        String fileName = model.mSaveVideoFileName;
        int currentDegment = model.mBreakPoints;
        // Segments are numbered from 1. With path "/sdcard/v", name "abc" and 2 segments, it
        // checks "/sdcard/v/abc_1.mp4" and "/sdcard/v/abc_2.mp4"; missing files are skipped, and
        // one existing file is enough to return true.
        for (int i = 1; i <= currentDegment; ++i) {
            String videoPath = String.format(Locale.getDefault(), "%s/%s_%d.mp4", sdcardPath, fileName, i);
            if (FileUtil.isFileExist(videoPath)) {
                extractMediaData(videoPath);
                noDraft = true;
            }
        }
        return noDraft;
    }

    public void extractMediaData(String videoPath) {
        MediaDataExtractor extractor = new MediaDataExtractor();
        // The video and audio steps run only when this call returns 0; the final no-argument call
        // runs in every case.
        int ret = extractor.a(videoPath);
        if (ret == 0) {
            com.zalsaza.datamanager.b.a().b();
            extractor.a(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_VIDEO);
            com.zalsaza.datamanager.b.a().d();

            com.zalsaza.datamanager.a.a().b();
            extractor.a(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_AUDIO);
            com.zalsaza.datamanager.a.a().e();
        }

        extractor.a();
    }

    public void removeDraft() {
        // Only a draft that the store reports as empty is deleted, so drafts with content survive;
        // the prompt flag is turned off with it.
        if (draftStore.isEmptyDraft(draftId)) {
            DraftModel.setShowPrompt(false);
            draftStore.deleteDraft(draftId);
        }
    }

    public void setDraftStatus(int status) {
        draftStore.updateRecordState(draftId, status);
    }

    public boolean isLocalVideo() {
        LocalVideo localVideo = draftStore.getLocalVideo(draftId);
        // Returns true only when a local-video entry exists for this draft and its from value is
        // 1.
        return localVideo != null && 1 == localVideo.from;
    }

    public void selectDraft(long selectedDraftId) {
        // Ids of 0 or less, including -1, are ignored and the current draft stays selected; the
        // store is not recreated.
        if (selectedDraftId > 0) {
            draftId = selectedDraftId;
            draftRecord = draftStore.getRecord(draftId);
            CameraModel.getInstance().setRecordTime(draftId);
        }
    }

    private Map<Integer, LuaGameEvent.GameDetails> parseGameDetails(String gameDetailMap) {
        Map<Integer, LuaGameEvent.GameDetails> records = new HashMap<>();
        // Null or empty input skips parsing and returns an empty, mutable HashMap.
        if (!FP.empty(gameDetailMap)) {
            records = (Map<Integer, LuaGameEvent.GameDetails>) JsonUtils.fromJsonSafe(gameDetailMap, new TypeToken<Map<Integer, LuaGameEvent.GameDetails>>() {
            }.getType());
        }

        return records;
    }

    private Map<Integer, InspirationStore> parseInspirations(String inspirationsStr) {
        Map<Integer, InspirationStore> records = new HashMap<>();
        if (!FP.empty(inspirationsStr)) {
            records = (Map<Integer, InspirationStore>) JsonUtils.fromJsonSafe(inspirationsStr, new TypeToken<Map<Integer, InspirationStore>>() {
            }.getType());
        }

        return records;
    }

    /**
     * Push order matches array order, so the round trip with joinIntStack keeps the top of the
     * stack on top.
     */
    public static Stack<Integer> parseIntStack(String breakPointTimes) {
        // Empty input gives an empty stack. Example: "[0,3000]" pushes 0 and then 3000, so 3000 is
        // on top.
        Stack<Integer> breaks = new Stack<Integer>();
        if (!FP.empty(breakPointTimes)) {
            Object[] value = JsonUtil.fromJsonArray(breakPointTimes, Integer.class);
            for (int i = 0; i < value.length; ++i) {
                Integer element = (Integer) value[i];
                breaks.push(element.intValue());
            }
        }

        return breaks;
    }

    public static String joinIntStack(Stack<Integer> breakPointTimes) {
        // Stack.toArray lists elements from bottom to top, which parseIntStack pushes back in the
        // same order; an empty stack is stored as "".
        return FP.empty(breakPointTimes) ? "" : JsonUtil.toJson(breakPointTimes.toArray(new Integer[breakPointTimes.size()]));
    }

    public static Stack<String> parseStringStack(String shadowPicturePaths) {
        Stack<String> shadows = new Stack<String>();
        if (!FP.empty(shadowPicturePaths)) {
            // Elements are pushed in array order, so the last array entry ends up on top.
            Object[] value = JsonUtil.fromJsonArray(shadowPicturePaths, String.class);
            for (int i = 0; i < value.length; ++i) {
                shadows.push((String) value[i]);
            }
        }

        return shadows;
    }

    public static String joinStringStack(Stack<String> shadowsStack) {
        return FP.empty(shadowsStack) ? "" : JsonUtil.toJson(shadowsStack.toArray(new String[shadowsStack.size()]));
    }

    /**
     * Looks up the path for any given id, not only the current draft.
     */
    public String getDraftPath(long id) {
        return draftStore.getRecordPath(id);
    }

    public void clearMusic() {
        // Only the draft record is changed here; the model keeps its music fields, and nothing is
        // saved until updateRecord runs.
        draftRecord.mMusicPath = null;
        draftRecord.mMusicStartTime = 0;
        draftRecord.mMusicName = null;
        draftRecord.mMusicId = 0;
        draftRecord.mBeatConfigPath = null;
    }
}
