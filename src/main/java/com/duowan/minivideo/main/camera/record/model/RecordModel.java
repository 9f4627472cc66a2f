/*
 * Holds the shared, mutable state of the record screen. This covers view references, the chosen
 * effect, music and filter, timing and breakpoint stacks, volumes, and the enable flags that
 * components and menus read and write directly through public fields. Per-segment game and
 * inspiration data is kept in maps keyed by 1-based segment number. The four getters at the end
 * walk segments 1 to mBreakPoints in those maps to build values for reporting, so they only see
 * segments up to the current breakpoint count.
 */
package com.duowan.minivideo.main.camera.record.model;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.camera.record.component.ComponentManager;
import com.duowan.minivideo.main.camera.record.capturebutton.ClickModel;
import com.duowan.minivideo.main.camera.record.clip.ClipAction;
import com.duowan.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.duowan.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.duowan.minivideo.main.camera.statistic.InspirationStore;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.opensource.svgaplayer.SVGAImageView;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 录制页面数据Model
 *
 */
@DontProguardClass
public class RecordModel implements Serializable {
    /**
     * These are the values for mCaptureButtonStatus, which starts at -1, outside all three.
     */
    public static final int STATUS_CLICK = 0;  //点击进行录制
    public static final int STATUS_LONG_PRESS_DOWN = 1; //长按录制开始
    public static final int STATUS_LONG_PRESS_UP = 2; //长按录制结束

    public ComponentManager recordComponentManager;
    public ViewGroup rootView;

    public Bitmap mCurrentShadowBitmap;
    public Bitmap mCurrentShadowCopyBitmap;
    public String mExpressionType; //当前激活的表情名称
    public String mMagicAudioPath;  //当前激活的特效音频路径
    public int mMagicAudioStartTime; //当前激活的特效音频开始时间

    public boolean mEnableAudioRecord = true; //是否录制特效音频
    public VideoSurfaceView mPreviewGLSurfaceView;
    public View mSurfaceBgView;
    public String mFilterName; //当前激活的滤镜名称
    public String mFilterPath; //当前激活的滤镜路径
    public String mMusicName; //当前激活的音乐名称
    public String mMusicSinger; //当前激活的歌手名称
    public String mExpressionPath; //当前激活的表情路径
    public String mExpressionId;
    public int waitSignal;
    public String mResourceType;

    public int mCountDownProgress;//当前开始录制倒计时的进度，主用于从第部分用户在反复快捷录制时，需要自动继续上一次的倒计时效果


    public int mMusicStartTime;//音乐的开始播放位置,录制的音乐片段的开始位置
    public int mMusicDuration;//音乐的时长，录制的音乐片段的结束位置-mMusicStartTime
    public long mMusicId;// 音乐的ID，用于记录音乐的使用情况

    public boolean mIsPreview;//是否在预览模式下
    public Stack<String> mShadowPicturePaths = new Stack<>();//保存抓好的影照片
    public boolean isShadow;//是否处于拍摄影模式
    public boolean isFromMusicStore;//是否为音乐商城跳过来的

    public int isFacing; //摄像头前后置模式
    public boolean isFlashOn; //闪光灯状态
    public int mCaptureMaxTimeMode = 20000; //配置录制时间毫秒数
    /**
     * Field initialisers run in declaration order, so this copies the already-set 20000 ms.
     * Changing mCaptureMaxTimeMode later does not update it.
     */
    public int mCaptureMaxTime = mCaptureMaxTimeMode; //剩余时间
    public boolean isSpeedOn; //录制倍速是否开启
    public float mSpeed = 1.0f; //录制倍速，默认是1：该值用于录制
    public int mSpeedMode = 2;//界面的速度的状态的值，不传递给录制模块，用于重置进度用
    public int mBreakPoints;//断点数
    /**
     * Used as a stack so the latest breakpoint time is on top; mBreakPoints counts segments
     * separately and is what the getters below loop to.
     */
    public Stack<Integer> mBreakPointTimes = new Stack<>();//断点时间点的集合
    public int mAudioPlayId = -1;  //当前播放特效音频ID
    public ArrayList<MagicAudio> mMagicAudioList = new ArrayList<>(); // 特效音频
    public Stack<Integer> mAudioBreakPointTimes = new Stack<>(); //录制场景下，特效音频列表断点时间点的集合
    public boolean mHasGameExpression = false;// 是否使用GameSDK，true：使用GameSDK，需要根据GameSDK中的audio来控制，无法改变音量，点击提醒需要使用many sounds;false：使用普通的，可以改变回调，
    public float mTempVoiceVolume = -1.0f;//设置录制时的原声音量的临时变量
    public float mTempMusicVolume = -1.0f;//设置录制时的录制原声的音量的临时变量
    public float mTempAudioVolume = -1.0f; // 特效的音量，录制时用
    public float mVoiceVolume = -1.0f;//设置编辑时的原声音量的临时变量
    public float mMusicVolume = -1.0f;//设置编辑时的录制原声的音量的临时变量
    public float mAudioVolume = -1.0f;

    public int tempSelectedTabInEP; //控制音频素材的params界面选择在第几个tab高亮
    public int selectedTabInEP; //控制音频素材的params界面选择在第几个tab高亮

    public String mBackMusicPath;//当前激活的音乐路径
    public float mBeautyIntensity;//美化强度
    public float mThinFace;//瘦脸强度
    public long mCaptureDuration;//录制的总时间，用于计算各种功能的分段时间，计算全部时长的关系时，请参考mLastTime
    public long mLastTime;//为兼容倍速的结束时间，非本段的录制时长
    public int mLocalMusic;//当前音乐是否来自本地资源
    public long millSecond;//获取播放跳转用时间点
    public ImageView mCloseRecordBtn;
    public String mBeatConfigPath;
    public MusicBeatConfig mMusicBeatConfig;

    public Button mFinishBtn;
    public Stack<String> mGameDataList = new Stack<>();//GameSDK使用的数据缓存
    public ImageView mDeleteVideoBtn;
    public boolean mIsFinish;//已经点击了完成按钮有关
    public long mCountDownTime = 50000;//音乐倒计时的数据，点击音乐时，会自动设置
    public int currentGameID = -1; //游戏ID：用于拉取表情素材

    /**
     * Keys are segment numbers starting at 1, which getResourceType, getMaterialType,
     * getMaterialId and getGameDetails look up for 1..mBreakPoints. Entries for segments above
     * mBreakPoints are ignored by them.
     */
    public Map<Integer, LuaGameEvent.GameDetails> gameDetailMap = new LinkedHashMap<>(); //用于记录随姐游戏Component整个游戏过程中所有关键信息（视频段数，素材ID，素材类型）

    /**
     * Keyed by the same 1-based segment number; getInspirations merges the entries for
     * 1..mBreakPoints.
     */
    public Map<Integer, InspirationStore> inspirationsMap = new LinkedHashMap<>(); //灵感信息

    /**
     * 音乐灵感提示
     */
    public MusicStoreInfoData musicInfo; //音乐信息：需要展示热门剪切处的提示时需要使用
    public ImageView mGameNoticeImg; //灵感提示：静态图片Res
    public SVGAImageView mGameNoticeSVGA; //灵感提示：动态图片Res
    public long mLastNoticeTime; //录制时：上次灵感刷新提示（静态图片和动态图片都是）提示时间
    public long mAudioLastTime; //录制时：特效音频删除处提示时间
    public String mSaveVideoFileName;//提交数据时-特定时间格式的文件名称，用于筛选视频最大码率时使用
    public String mSaveVideoPath;//提交数据时-视频路径，录制结束拼接合成或仅仅复制的路径，用于筛选视频最大码率时使用
    public boolean mDeleteSelected;//是否删除过断点
    public boolean isFastOpen;//快拍还是长按录制,清晰度测试使用


    public String mMusicPath; // 音乐或者音频的路径，记录正确使用的等级效果

    public long mClipDuration = 0; //点击剪切按钮，会进行数据重置。剪切时记录整个断点集合的总时长，
    public Stack<Integer> mClipBreakPointTimes = new Stack<>();//断点时间点的集合
    public List<ClipAction> mClipActions = new ArrayList<>();  //点击剪切，选择的剪切片段断点集合
    public ClickModel mClickModel = ClickModel.CLICK;

    public String mTopicNames; //额外参数left_name



    public String mTempBackMusicPath;//当前激活的音乐路径->编辑的音乐

    public long mTempCaptureDuration;//录制的总时间，用于计算各种功能的分段时间，计算全部时长的关系时，请参考mLastTime

    public String mMusicBtnIconUrl; //录制页面的热门音乐展示埋点用--domain使用

    public boolean captureBtnEnable = true; //录制按钮的可用状态：比如Lua game期间可用
    public boolean isExpressionProcessing = false; //导入资源/表情进行中，不可录制;开启监听后全局禁用

    public boolean touchEnable = true; //结束匹配GestureComponent中的滑动手势

    public boolean focusEnable = true; //预览中相机聚焦能力,长视频时需要关闭

    public String captureBtnEnableHint = ""; //当录制按钮被禁用时，提示文案

    public boolean openCameraSucceed = true; //是否成功打开相机

    public boolean mHasStopped = true; //Component是否已经关闭

    public boolean musicBtnEnable = true; //热门音乐的可用性

    public boolean previewBtnEnable = true; //预览的可用性

    public boolean captureMaxTimeEnable = true; //长按时间可用性

    public int mCaptureReadyMode; //是否进入就绪倒计时

    public int mCaptureButtonStatus = -1; //录制按钮状态：STATUS_CLICK等

    public boolean shouldRecoverBeauty = false;//是否应该恢复默认美化、瘦脸的值

    /**
     * Returns the resourceType of the lowest-numbered segment whose details exist and have
     * resourceType above 0. It returns 0 when the map is empty, when mBreakPoints is 0, or when no
     * segment matches. Example: segment 1 has no entry, segment 2 has resourceType 0 and segment 3
     * has 5, so the result is 5.
     */
    public int getResourceType() {
        int result = 0;
        if (gameDetailMap.size() > 0) {
            for (int i = 1; i <= mBreakPoints; i++) {
                LuaGameEvent.GameDetails gameDetails = gameDetailMap.get(i);
                if (gameDetails != null && gameDetails.resourceType > 0) {
                    return gameDetails.resourceType;
                }
            }
        }
        return result;
    }

    /**
     * Picks the same segment as getResourceType (the first with a positive resourceType) and
     * returns its mType as text, or "" when none matches.
     */
    public String getMaterialType() {
        String result = "";
        if (gameDetailMap.size() > 0) {
            for (int i = 1; i <= mBreakPoints; i++) {
                LuaGameEvent.GameDetails gameDetails = gameDetailMap.get(i);
                if (gameDetails != null && gameDetails.resourceType > 0) {
                    return String.valueOf(gameDetails.mType);
                }
            }
        }
        return result;
    }

    /**
     * Picks the same segment as getResourceType and returns its mId as text, or "" when none
     * matches.
     */
    public String getMaterialId() {
        String result = "";
        if (gameDetailMap.size() > 0) {
            for (int i = 1; i <= mBreakPoints; i++) {
                LuaGameEvent.GameDetails gameDetails = gameDetailMap.get(i);
                if (gameDetails != null && gameDetails.resourceType > 0) {
                    return String.valueOf(gameDetails.mId);
                }
            }
        }
        return result;
    }

    /**
     * Collects the gameObject of every segment 1..mBreakPoints that has details, in segment order,
     * skipping gaps. An empty map gives "", while a non-empty map with no entries in that range
     * still gives the JSON of an empty list.
     */
    public String getGameDetails() {
        String result = "";
        if (gameDetailMap.size() > 0) {
            List<Object> list = new ArrayList<>();
            for (int i = 1; i <= mBreakPoints; i++) {
                LuaGameEvent.GameDetails gameDetails = gameDetailMap.get(i);
                if (gameDetails != null) {
                    list.add(gameDetails.gameObject);
                }
            }
            result = JsonUtils.toJson(list);
        }
        return result;
    }

    /**
     * Merges each counted segment's inspirations into one store, sorts them by start pts and
     * returns them as JSON. It returns "" when the map is empty or nothing was merged, so segments
     * above mBreakPoints never appear.
     */
    public String getInspirations() {
        String result = "";
        if (inspirationsMap.size() <= 0) {
            return result;
        }
        InspirationStore inspirationStore = new InspirationStore();
        for (int index = 1; index <= mBreakPoints; index++) {
            inspirationStore.addAllFrom(inspirationsMap.get(index));
        }
        if (inspirationStore.isEmpty()) {
            return result;
        }
        inspirationStore.sortByStartPts();
        return JsonUtils.toJson(inspirationStore.inspirations);
    }
}
