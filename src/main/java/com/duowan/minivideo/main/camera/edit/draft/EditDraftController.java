/*
 * Sets up and keeps the edit-stage state for one video draft. init reads the launch intent to find
 * the draft id. A draft reopened from a sketch either gets its recorded segments restored into the
 * shared audio and video data managers or is switched to import mode. A draft coming straight from
 * capture gets a fresh edit state, filled with music, magic-audio and volume settings copied from
 * its record state. The other methods read or persist the fields that init sets, so init must run
 * before saveDraft, recoverDraft, getVideoPath or refreshDraft.
 */
package com.duowan.minivideo.main.camera.edit.draft;

import android.content.Intent;
import android.text.TextUtils;

import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.draft.DraftModel;
import com.duowan.minivideo.draft.VideoDraftModel;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.main.camera.record.model.MagicAudio;
import com.duowan.minivideo.opt.EditPrivate;
import com.duowan.minivideo.opt.RecordPrivate;
import com.zalsaza.api.common.SourceModeConfig;
import com.zalsaza.datamanager.AudioDataManager;
import com.zalsaza.datamanager.MediaDataExtractor;
import com.zalsaza.datamanager.VideoDataManager;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class EditDraftController implements EditPrivateHolder {
    private static final String TAG = "EditDraftController";

    private VideoDraftModel mDraftManager;

    /**
     * Launch origin read from the intent: 2 reopens a sketch, 1 takes the import branch, and any
     * other value (default 0) takes the record branch.
     */
    private int mDraftFrom = 0;

    /**
     * Draft id, taken from the intent for sketches and otherwise from the camera model's record
     * time; -1 means no draft could be resolved.
     */
    private long mCurDraftId;

    private EditPrivate mEditPrivate;

    private boolean mIsFilterChanged = false;

    private String mDraftPath;

    private String mDraftFileName;

    public EditDraftController() {

    }

    /**
     * Returns 0 when the intent is null or the stored edit state is missing, 2 when the id is -1
     * or sketch recovery finds no segment, and 1 once the edit state is saved and marked with
     * state 1.
     */
    public int init(Intent intent) {
        int ret = 0;
        if (intent == null) {
            return ret;
        }

        mDraftFrom = intent.getIntExtra("KEY_DATA_VIDEO_FROM", 0);

        // 2 = FROM_SKETCH
        if (mDraftFrom == 2) {
            mCurDraftId = intent.getLongExtra("KEY_DATA_DRAF_ID", -1L);
        } else {
            mCurDraftId = CameraModel.getInstance().getRecordTime();
        }

        // Created before the id check, so getDraftManager is non-null even when init returns 2,
        // but stays null when the intent is null.
        mDraftManager = new VideoDraftModel();

        if (mCurDraftId == -1) {
            MLog.error(TAG, "initDraft mCurDraftId == -1");
            ret = 2;
            return ret;
        }

        mEditPrivate = mDraftManager.getEdit(mCurDraftId);
        if (mEditPrivate == null) {
            MLog.error(TAG, "initDraft mEditPrivate == null");
            ToastUtil.showShortResource(R.string.record_invalid_draft);
            // Sets the shared record time to -1 so it no longer holds the id of a draft with no
            // edit state.
            CameraModel.getInstance().setRecordTime(-1L);
            return ret;
        } else {
            CameraModel.getInstance().setRecordTime(mCurDraftId);
        }

        RecordPrivate recordPrivate = mDraftManager.getRecord(mCurDraftId);
        mDraftPath = recordPrivate.mSaveVideoPath;
        mDraftFileName = recordPrivate.mSaveVideoFileName;

        if (mDraftFrom == 2) {
            MLog.info(TAG, "initDraft mDraftFrom=FROM_SKETCH");

            // An edit source of 1 marks an imported draft; its buffers are only cleared, and no
            // segment files are read back.
            if (mEditPrivate.source == 1) {
                AudioDataManager.getInstance().clear();
                VideoDataManager.getInstance().clear();
                SourceModeConfig.setImportMode();
            } else {
                // When recovery finds no segment file, record mode is still set before returning
                // 2.
                boolean success = recoverDraft();
                if (!success) {
                    SourceModeConfig.setRecordMode();
                    return 2;
                }
                SourceModeConfig.setRecordMode();
            }

        } else {
            // Builds a blank edit state that keeps only id, owner and parent, dropping any earlier
            // edit settings; the state is then re-read so later writes go to the stored instance.
            EditPrivate editPrivateTmp = new EditPrivate();
            editPrivateTmp.id = mEditPrivate.id;
            editPrivateTmp.owner = mEditPrivate.owner;
            editPrivateTmp.parent.setTarget(mEditPrivate.parent.getTarget());

            mDraftManager.updateEdit(mCurDraftId, editPrivateTmp);
            mEditPrivate = mDraftManager.getEdit(mCurDraftId);
            if (mDraftFrom == 1) {
                mEditPrivate.source = 1;

                AudioDataManager.getInstance().clear();
                VideoDataManager.getInstance().clear();
                SourceModeConfig.setImportMode();
            } else {
                SourceModeConfig.setRecordMode();
            }

            mEditPrivate.timestamp = recordPrivate.timestamp;
            mEditPrivate.musicPath = recordPrivate.mMusicPath;
            mEditPrivate.beatConfigPath = recordPrivate.mBeatConfigPath;
            mEditPrivate.mMusicStartTime = recordPrivate.mMusicStartTime;
            mEditPrivate.mMusicSource = recordPrivate.mMusicSource;
            mEditPrivate.mBackMusicPath = recordPrivate.mBackMusicPath;

            mEditPrivate.mMagicAudioStartTime = recordPrivate.mMagicAudioStartTime;
            mEditPrivate.mMagicAudioPath = recordPrivate.mMagicAudioPath;
            mEditPrivate.mMagicAudioPathList = recordPrivate.mMagicAudioListJson;

            List<MagicAudio> magicAudios = MagicAudio.convertJsonToMagicAudioList(mEditPrivate.mMagicAudioPathList);

            // Mix rates: with no music, magic audio gives music 0 and video 0, otherwise music 0
            // and video 1; with music, magic audio gives music 0.5 and video 0.25, otherwise music
            // 1 and video 0.
            if (TextUtils.isEmpty(mEditPrivate.musicPath) && TextUtils.isEmpty(mEditPrivate.mBackMusicPath)) {
                mEditPrivate.musicId = recordPrivate.mMusicId;
                mEditPrivate.mLocalMusic = recordPrivate.mLocalMusic;
                mEditPrivate.musicName = recordPrivate.mMusicName;
                if (!magicAudios.isEmpty()) {
                    mEditPrivate.mMusicRate = 0.0f;
                    mEditPrivate.mVideoRate = 0.0f;
                } else {
                    mEditPrivate.mMusicRate = 0.0f;
                    mEditPrivate.mVideoRate = 1.0f;
                }
            } else {
                mEditPrivate.musicId = recordPrivate.mMusicId;
                mEditPrivate.mLocalMusic = recordPrivate.mLocalMusic;
                mEditPrivate.musicName = recordPrivate.mMusicName;
                if (!magicAudios.isEmpty()) {
                    mEditPrivate.mMusicRate = 0.5f;
                    mEditPrivate.mVideoRate = 0.25f;
                } else {
                    mEditPrivate.mMusicRate = 1.0f;
                    mEditPrivate.mVideoRate = 0.0f;
                }
            }
        }

        // Runs for every origin, after the branches above. A recorded music volume of -1 keeps the
        // earlier rates. A music path, when present, then forces music 1 and video 0, replacing
        // the recorded volumes set here.
        if (recordPrivate.mHasGameExpression && recordPrivate.mMusicVolume >= 0) {
            mEditPrivate.mMusicRate = recordPrivate.mMusicVolume;//背景音乐设置游戏音量
            mEditPrivate.mVideoRate = recordPrivate.mVoiceVolume;//音乐人声设置录音音量
            mEditPrivate.mAudioRate = recordPrivate.mAudioVolume;
        }
        mEditPrivate.mHasGameExpression = recordPrivate.mHasGameExpression;
        if (recordPrivate.mHasGameExpression && !TextUtils.isEmpty(mEditPrivate.musicPath)) {
            mEditPrivate.mMusicRate = 1.0f;
            mEditPrivate.mVideoRate = 0.0f;
        }
        mEditPrivate.mHasGameExpression = recordPrivate.mHasGameExpression;

        mDraftManager.updateEdit(mCurDraftId, mEditPrivate);
        mDraftManager.updateEditState(mCurDraftId, 1);
        ret = 1;

        return ret;
    }

    /**
     * Stores the prompt flag statically on DraftModel before writing, and overwrites the stored
     * edit state with the in-memory one.
     */
    public void saveDraft(boolean showPrompt) {
        DraftModel.setShowPrompt(showPrompt);
        mDraftManager.updateEdit(mCurDraftId, mEditPrivate);
    }

    /**
     * Segment files are named path/name_i.mp4 for i from 1 to mBreakPoints. For example, 3 break
     * points probe name_1 to name_3, and each one found is appended in order into the freshly
     * cleared managers. Returns true if any segment was extracted, so 0 break points gives false.
     */
    public boolean recoverDraft() {
        MLog.info(TAG, "recoverDraft");
        boolean ret = false;
        String draftPath = getDraftPath();
        String draftFileName = mDraftManager.getRecord(mCurDraftId).mSaveVideoFileName;
        int breakPoints = mDraftManager.getRecord(mCurDraftId).mBreakPoints;
        String fileName;
        //清空音视频缓存队列
        AudioDataManager.getInstance().clear();
        VideoDataManager.getInstance().clear();
        for (int i = 1; i <= breakPoints; i++) {
            fileName = String.format(Locale.getDefault(), "%s/%s_%d.mp4", draftPath, draftFileName, i);
            if (FileUtil.isFileExist(fileName) && (mEditPrivate.source != 1)) {
                extractMedia(fileName);
                ret = true;
            }
        }
        return ret;

    }

    /**
     * open returns 0 on success. Audio is extracted and then video, each inside its manager's
     * beginWrite and endWrite pair. The reader is released even when open fails.
     */
    public void extractMedia(final String fileName) {
        MediaDataExtractor mediaReader = new MediaDataExtractor();
        int ret = mediaReader.open(fileName);
        if (ret == 0) {
            AudioDataManager.getInstance().beginWrite();
            mediaReader.extract(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_AUDIO);
            AudioDataManager.getInstance().endWrite();

            VideoDataManager.getInstance().beginWrite();
            mediaReader.extract(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_VIDEO);
            VideoDataManager.getInstance().endWrite();
        }
        mediaReader.release();
    }

    public String getDraftPath() {
        return mDraftPath;
    }

    /**
     * For path "/d" and file name "v" this yields "/d/v.mp4"; both parts come from the record
     * state loaded in init.
     */
    public String getVideoPath() {
        return mDraftPath + File.separator + mDraftFileName + ".mp4";
    }

    public VideoDraftModel getDraftManager() {
        return mDraftManager;
    }

    @Override
    public EditPrivate getEditPrivate() {
        return mEditPrivate;
    }

    public int getDraftFrom() {
        return mDraftFrom;
    }

    public long getDraftId() {
        return mCurDraftId;
    }

    /**
     * Ignores ids of zero or less. The parameter shadows the field, so this is used to update the
     * stored id before reloading the edit state.
     */
    public void refreshDraft(long mCurDraftId) {
        if (mCurDraftId > 0) {
            this.mCurDraftId = mCurDraftId;
            mEditPrivate = mDraftManager.getEdit(this.mCurDraftId);
        }
    }

    /**
     * A negative id yields an empty string and skips the draft store.
     */
    public String getCoversDir(long draftId) {
        return draftId < 0 ? "" : mDraftManager.getRecordCoverPath(draftId);
    }

    /**
     * Only set and read through this pair; nothing in this class acts on it.
     */
    public boolean isFilterChanged() {
        return mIsFilterChanged;
    }

    public void setFilterChanged(boolean isFilterChanged) {
        this.mIsFilterChanged = isFilterChanged;
    }
}
