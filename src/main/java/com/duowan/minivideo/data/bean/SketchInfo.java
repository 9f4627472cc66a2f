/*
 * Holds one saved draft of a recorded short video: where its files live, its music, beauty, effect
 * and sticker settings, and how it was saved. A draft is made through the nested Build, whose
 * setters fill defaults and whose build() copies every field into a new SketchInfo. The
 * @SerializedName keys fix the JSON form drafts take when stored with Gson, and Serializable lets
 * the whole object be passed as one value. checkVaild tests the draft's folder on disk, with
 * stricter rules when isHandleMode() is true, and resetHandlePart drops the tiny cover of
 * auto-saved drafts.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.utils.ShortVideoFileUtils;
import com.duowan.minivideo.utils.StoragePaths;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱
 *
 */
@DontProguardClass
public class SketchInfo implements Serializable {

    /**
     * Log tag used by checkVaild when a handle-mode draft fails one of its tiny cover checks.
     */
    private static final String TAG = "SketchInfo";

    /**
     * Save modes held in mSaveMode; 2 and 3 both count as handle mode in isHandleMode, while 1 and
     * the builder default 0 do not.
     */
    public static final int SKETCH_SAVE_MODE_AUTO = 1;
    public final static int SKETCH_SAVE_MODE_HANDLE = 2;
    public final static int SKETCH_SAVE_MODE_UPLOAD = 3;

    @SerializedName("mStatus")
    public int mStatus;

    @SerializedName("mUid")
    public String mUid;

    @SerializedName("mVideoId")
    public String mVideoId;

    @SerializedName("mVideoPath")
    public String mVideoPath;

    @SerializedName("mType")
    public String mType;

    @SerializedName("mMusicPath")
    public String mMusicPath;

    @SerializedName("mCoverPath")
    public String mCoverPath;

    @SerializedName("mExpression")
    public ExpressionInfo mExpression;

    @SerializedName("mLastMusicExpFinishTime")
    public long mLastMusicExpFinishTime;

    @SerializedName("mMusicExpPlayState")
    public int mMusicExpPlayState;

    @SerializedName("mPointTime")
    public List<String> mPointTime;

    /**
     * Starts at -1f both here and in Build, so a draft read from JSON without this key and a draft
     * built without calling the setter hold the same value.
     */
    @SerializedName("beautyIntensity")
    public float mBeautyIntensity = -1f;
    @SerializedName("thinFaceParams")
    public float mThinFaceParams = -1f;
    @SerializedName("thinLegParams")
    public float mThinLegParams = -1f;

    @SerializedName("musicName")
    public String mMusicName;

    @SerializedName("topic")
    public String mTopic;

    @SerializedName("saveMode")
    public int mSaveMode;

    @SerializedName("videoEffectBoardDataInfo")
    public VideoEffectBoardDataInfo mVideoEffectBoardDataInfo;

    @SerializedName("tinyCover")
    public String mTinyCover;

    @SerializedName("videoType")
    public String mVideoType;

    @SerializedName("musicId")
    public long mMusicId;

    @SerializedName("musicSinger")
    public String mMusicSinger;

    @SerializedName("specialEffectInfo")
    public List<SpecialEffectInfo> mSpecialEffectInfo;
    @SerializedName("editMusicInfo")
    public EditMusicInfo mEditMusicInfo;
    @SerializedName("orginConver")
    public String mOrginConver;
    @SerializedName("dpi")
    public String mDpi;


    /**
     * Initialised here so a draft read from JSON without a shadowPaths key still has an empty
     * list; mPointTime and mSpecialEffectInfo have no initialiser and stay null in that case.
     */
    @SerializedName("shadowPaths")
    public List<String> mShadowPaths = new ArrayList<>();
    @SerializedName("recordDuration")
    public int mRecordDuration;

    @SerializedName("musicStartTime")
    public int mMusicStartTime;

    /**
     * 草稿箱图片贴纸msg
     */
    @SerializedName("hasStickers")
    public boolean hasStickers;

    /**
     * 上传返回的视频id
     */
    @SerializedName("uploadVideoId")
    public String mUploadVideoId;

    /**
     * Not called by the shown code; it gives a reflective reader such as Gson a no-argument
     * constructor, so field initialisers like the -1f defaults and the empty mShadowPaths run
     * before JSON values are applied.
     */
    private SketchInfo() {
    }

    /**
     * Copies each builder field by plain assignment, so mPointTime, mSpecialEffectInfo and
     * mShadowPaths are the very list objects the builder holds: calling a list setter on the same
     * Build after build() also changes drafts already built from it.
     */
    public SketchInfo(Build b) {
        mUid = b.mUid;
        mVideoId = b.mVideoId;
        mStatus = b.mStatus;
        mVideoPath = b.mVideoPath;
        mType = b.mType;
        mMusicPath = b.mMusicPath;
        mCoverPath = b.mCoverPath;
        mExpression = b.mExpression;
        mLastMusicExpFinishTime = b.mLastMusicExpFinishTime;
        mMusicExpPlayState = b.mMusicExpPlayState;
        mPointTime = b.mPointTime;
        mBeautyIntensity = b.mBeautyIntensity;
        mThinFaceParams = b.mThinFaceParams;
        mThinLegParams = b.mThinLegParams;
        mMusicName = b.mMusicName;
        mTopic = b.mTopic;
        mSaveMode = b.mSaveMode;
        mVideoEffectBoardDataInfo = b.mVideoEffectBoardDataInfo;
        mTinyCover = b.mTinyCover;
        mVideoType = b.mVideoType;
        mMusicId = b.mMusicId;
        mMusicSinger = b.mMusicSinger;
        mSpecialEffectInfo = b.mSpecialEffectInfo;
        mEditMusicInfo = b.mEditMusicInfo;
        mOrginConver = b.mOrginConver;
        mShadowPaths = b.mShadowPaths;
        mDpi = b.mDpi;
        mRecordDuration = b.mRecordDuration;
        mMusicStartTime = b.mMusicStartTime;
        hasStickers = b.hasStickers;
        mUploadVideoId = b.mUploadVideoId;
    }

    /**
     * Clears mTinyCover only for auto-saved drafts (mode 1); handle and upload drafts keep it
     * because checkVaild requires it for them. Example: in mode 1 "a.jpg" becomes "", in mode 2 it
     * stays "a.jpg", and in mode 0 it is also kept.
     */
    public void resetHandlePart() {
        if (mSaveMode == SKETCH_SAVE_MODE_AUTO) {
            mTinyCover = "";
        }
    }

    /**
     * 检查草稿的视频、封面文件是否完整
     */
    public boolean checkVaild() {
        // Every draft needs its folder <sketch dir>/<mVideoId> to exist, a direct child of its
        // camera subfolder whose name contains ".mp4", and a direct child of its cover subfolder
        // containing ".jpg"; failing any of these gives false.
        String path = StoragePaths.getSketchDir() + File.separator + mVideoId;
        if (FileUtil.isFileExist(path)) {
            File cameraDir = new File(path + File.separator + "camera");
            if (ShortVideoFileUtils.hasDirectChildContaining(cameraDir, ".mp4") &&
                    ShortVideoFileUtils.hasDirectChildContaining(new File(path + File.separator + "cover"), ".jpg")) {
                // Handle and upload drafts must also hold the exact file camera/<mVideoId>.mp4 and
                // a non-empty mTinyCover path that exists. Example: mVideoId "v1" with
                // camera/clip.mp4 and cover/c.jpg passes in mode 1 but fails in mode 2, since
                // camera/v1.mp4 is absent.
                if (isHandleMode()) {
                    if (!ShortVideoFileUtils.hasDirectChildWithName(cameraDir, mVideoId + ".mp4")) {
                        return false;
                    }

                    // Empty and missing tiny cover paths are logged separately, so a rejected
                    // draft shows which check failed.
                    if (StringUtils.isEmpty(mTinyCover)) {
                        MLog.error(TAG, "mTinyCover is null...");
                        return false;
                    }
                    if (!FileUtil.isFileExist(mTinyCover)) {
                        MLog.error(TAG, "mTinyCover [" + mTinyCover + "] dont exist");
                        return false;
                    }
                }
                // Reached only when every check for the draft's mode has passed.
                return true;
            }
        }

        return false;
    }

    /**
     * True only for modes 2 and 3; mode 1, the builder default 0 and any other value count as not
     * handle mode, which decides whether checkVaild runs its extra file checks.
     */
    public boolean isHandleMode() {
        return mSaveMode == SKETCH_SAVE_MODE_HANDLE || mSaveMode == SKETCH_SAVE_MODE_UPLOAD;
    }

    /**
     * Builder for SketchInfo: each setter stores its value and returns this for chaining, and
     * build() hands the builder to the SketchInfo constructor. Its defaults differ from a draft
     * deserialised without those keys: mStatus is -1, mType "0", mVideoType "1", and most strings
     * are "" where such a draft would hold null.
     */
    public static class Build {

        public int mStatus = -1;

        public String mUid = "";

        public String mVideoId = "";

        public String mVideoPath = "";

        public String mType = "0";

        public String mMusicPath = "";

        public String mCoverPath = "";

        public ExpressionInfo mExpression;

        public long mLastMusicExpFinishTime;

        public int mMusicExpPlayState = 0;

        /**
         * Created once per builder and, in the shown setters, only cleared and refilled, so the
         * list object handed to built drafts stays the same.
         */
        public List<String> mPointTime = new ArrayList<>();

        public float mBeautyIntensity = -1f;
        public float mThinFaceParams = -1f;
        public float mThinLegParams = -1f;

        public String mMusicName = "";

        public String mTopic = "";

        public int mSaveMode = 0;

        public VideoEffectBoardDataInfo mVideoEffectBoardDataInfo;

        public String mTinyCover = "";

        public String mVideoType = "1";

        public long mMusicId = 0;

        public String mMusicSinger;

        public EditMusicInfo mEditMusicInfo;

        public String mOrginConver = "";

        public List<SpecialEffectInfo> mSpecialEffectInfo = new ArrayList<>();

        public List<String> mShadowPaths = new ArrayList<>();
        public String mDpi = "";
        public int mRecordDuration;

        public int mMusicStartTime;

        public boolean hasStickers;

        public String mUploadVideoId;

        public Build setUid(String uid) {
            this.mUid = uid;
            return this;
        }

        public Build setVideoId(String videoId) {
            this.mVideoId = videoId;
            return this;
        }

        public Build setVideoPath(String videoPath) {
            this.mVideoPath = videoPath;
            return this;
        }

        public Build setType(String type) {
            this.mType = type;
            return this;
        }

        public Build setMusicPath(String musicPath) {
            this.mMusicPath = musicPath;
            return this;
        }

        public Build setCoverPath(String coverPath) {
            this.mCoverPath = coverPath;
            return this;
        }

        public Build setExpression(ExpressionInfo expressionInfo) {
            this.mExpression = expressionInfo;
            return this;
        }

        public Build setLastMusicExpFinishTime(long finishTime) {
            this.mLastMusicExpFinishTime = finishTime;
            return this;
        }

        public Build setMusicExpPlayState(int state) {
            this.mMusicExpPlayState = state;
            return this;
        }

        /**
         * Replaces the contents of the existing list rather than the list itself; a null argument
         * is ignored and leaves earlier points in place, while an empty list clears them.
         */
        public Build setPointTime(List<String> pointTime) {
            if (pointTime != null) {
                this.mPointTime.clear();
                this.mPointTime.addAll(pointTime);
            }
            return this;
        }

        public Build setBeautyIntensity(float beautyIntensity) {
            this.mBeautyIntensity = beautyIntensity;
            return this;
        }

        public Build setThinFaceParams(float thinFaceParams) {
            this.mThinFaceParams = thinFaceParams;
            return this;
        }

        public Build setThinLegParams(float thinLegParams) {
            this.mThinLegParams = thinLegParams;
            return this;
        }

        public Build setMusicName(String musicName) {
            this.mMusicName = musicName;
            return this;
        }

        public Build setTopic(String topic) {
            this.mTopic = topic;
            return this;
        }

        public Build setSaveMode(int mode) {
            this.mSaveMode = mode;
            return this;
        }

        public Build setVideoEffectBoard(VideoEffectBoardDataInfo videoEffectBoardDataInfo) {
            this.mVideoEffectBoardDataInfo = videoEffectBoardDataInfo;
            return this;
        }

        /**
         * Handle and upload drafts need this to name an existing file, since checkVaild rejects
         * the default empty value for them.
         */
        public Build setTinyCover(String tinyCover) {
            this.mTinyCover = tinyCover;
            return this;
        }

        public Build setVideoType(String videoType) {
            this.mVideoType = videoType;
            return this;
        }

        public Build setMusicId(long musicId) {
            this.mMusicId = musicId;
            return this;
        }

        public Build setMusicSinger(String singer) {
            this.mMusicSinger = singer;
            return this;
        }

        /**
         * Same rule as setPointTime: null is ignored and an empty list clears earlier effects.
         */
        public Build setSpecialEffectInfo(List<SpecialEffectInfo> mSpecialEffectInfo) {
            if (mSpecialEffectInfo != null) {
                this.mSpecialEffectInfo.clear();
                this.mSpecialEffectInfo.addAll(mSpecialEffectInfo);
            }
            return this;
        }

        public Build setEditMusicInfo(EditMusicInfo info) {
            this.mEditMusicInfo = info;
            return this;
        }

        public Build setOrginConver(String orginConver) {
            this.mOrginConver = orginConver;
            return this;
        }

        /**
         * This setter appends without clearing, so two calls with ["a"] and then ["b"] leave
         * ["a","b"]; input that BlankUtil treats as blank is skipped.
         */
        public Build setShadowPaths(List<String> shadowPaths) {
            if (!BlankUtil.isBlank(shadowPaths)) {
                this.mShadowPaths.addAll(shadowPaths);
            }
            return this;
        }

        public Build setDpi(String dpi) {
            this.mDpi = dpi;
            return this;
        }

        public Build setRecordDuration(int recordDuration) {
            mRecordDuration = recordDuration;
            return this;
        }

        public Build setMusicStartTime(int mMusicStartTime) {
            this.mMusicStartTime = mMusicStartTime;
            return this;
        }

        public Build setHasStickers(boolean hasStickers) {
            this.hasStickers = hasStickers;
            return this;
        }

        public Build setUploadVideoId(String videoId) {
            mUploadVideoId = videoId;
            return this;
        }

        /**
         * Each call makes a new SketchInfo, but all drafts built from one builder share its three
         * lists.
         */
        public SketchInfo build() {
            return new SketchInfo(this);
        }
    }

    @Override
    public String toString() {
        // Nested objects and lists are printed through their own toString, so their part of the
        // log line follows those classes' formats.
        return "SketchInfo{" +
                "mStatus=" + mStatus +
                ", mUid='" + mUid + '\'' +
                ", mVideoId='" + mVideoId + '\'' +
                ", mVideoPath='" + mVideoPath + '\'' +
                ", mType='" + mType + '\'' +
                ", mCoverPath='" + mCoverPath + '\'' +
                ", mExpression=" + mExpression +
                ", mLastMusicExpFinishTime=" + mLastMusicExpFinishTime +
                ", mMusicExpPlayState=" + mMusicExpPlayState +
                ", mPointTime=" + mPointTime +
                ", mMusicPath='" + mMusicPath + '\'' +
                ", mMusicName='" + mMusicName + '\'' +
                ", mMusicId=" + mMusicId +
                ", mMusicSinger='" + mMusicSinger + '\'' +
                ", mEditMusicInfo=" + mEditMusicInfo +
                ", mBeautyIntensity=" + mBeautyIntensity +
                ", mThinFaceParams=" + mThinFaceParams +
                ", mThinLegParams=" + mThinLegParams +
                ", mTopic='" + mTopic + '\'' +
                ", mSaveMode=" + mSaveMode +
                ", mOrginConver='" + mOrginConver + '\'' +
                ", mTinyCover='" + mTinyCover + '\'' +
                ", mVideoType='" + mVideoType + '\'' +
                ", mVideoEffectBoardDataInfo=" + mVideoEffectBoardDataInfo +
                ", mSpecialEffectInfo=" + mSpecialEffectInfo +
                ", mShadowPaths=" + mShadowPaths +
                ", mDpi='" + mDpi + '\'' +
                ", mRecordDuration=" + mRecordDuration +
                ", mMusicStartTime=" + mMusicStartTime +
                ", hasStickers=" + hasStickers +
                '}';
    }
}
