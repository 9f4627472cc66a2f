/*
 * Holds the settings of one recording session as an ObjectBox entity. These include output and
 * cover paths, filter, music, magic audio and expression choices, capture timing and breakpoints,
 * volumes, location text, and picture-in-picture parameters. A to-one relation named parent points
 * to a LocalVideo. The no-argument constructor stamps the creation and modify times. The copy
 * constructor and copyFrom take most fields from another record, including its stamps, rather than
 * renewing them.
 */
package com.duowan.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

@Entity
public class RecordPrivate {
    /**
     * Row id: 0 means not yet stored, and a put assigns a new value.
     */
    public long id;

    public long modify;
    public long timestamp;
    /**
     * Built with this record as its source, so the relation is tied to this instance. copyFrom
     * does not copy it, so a copy keeps its own link, which is empty for a fresh copy.
     */
    public ToOne<LocalVideo> parent = new ToOne<>(this, RecordPrivate_.parent);
    public String owner;
    /**
     * src, mCoverPath and the game and material strings start as empty strings rather than null,
     * but copyFrom still sets them to null when the source holds null.
     */
    public String src = ""; //录制路径
    public String location; // 详细地址
    public String province; // 省级
    public String city; // 市级
    public String district; //区级
    public String street; // 街道
    public String videoName; // 名称
    public int videoType; //视频类型
    public int resourceType; //资源类型
    public String extendInfo;  // 扩展信息 json 串
    public int width;                   //视频宽
    public int height;                  //视频高
    public float mBeautyIntensity;              //美颜等级
    public float mThinFace;                     //微整容
    public int mCameraFacing;                  //前置，后置
    public String mExpressionPath;             //静贴特效路径
    public String mFilterId;                   //滤镜ID
    public String mFilterPath;                 //滤镜路径
    public String mFilterName;                 //滤镜名称
    public String mMusicPath;                  //音乐路径
    public String mMusicName;                  //音乐名称
    public String mMusicBtnIconUrl;            //音乐页面按钮上显示的封面
    public int mMusicStartTime;                //音乐开始的时间
    public int mMusicSource;                   //音乐的来源
    public long mMusicId;                      //音乐id
    public int mLocalMusic;                    //本地音乐或网络音乐
    public long mCaptureDuration;              //视频拍摄时长
    public int mBreakPoints;                   //断点个数
    public long mLastTime;                     //视频拍摄开始时间
    public long mAudioLastTime;                //音频录制开始时间
    public int mCaptureMaxTimeMode;            //最大拍摄时长的模式
    public int mCaptureMaxTime;                //最大拍摄时长
    public String mGameDataList;               //游戏原始json数据
    public String mBreakPointTimes;            //视频断点时间串
    public int mSpeedMode;                     //拍摄速度
    public int isFacing;                       //前置拍摄或后置拍摄
    public String mSaveVideoPath;              //录制后保存视频路径
    public String mSaveVideoFileName;          //录制后保存视频文件名
    public String mCoverPath = "";                  //录制后保存视频封面路径
    public String mExpressionId;               //静贴
    public String mExpressionType;             //特效类型
    public String mResourceType;               //素材类型
    public String mShadowPicturePaths;         //动图路径json路径
    public String mTempBackMusicPath;          //选择的音乐路径
    public String mBackMusicPath;              //合成后的背景音路径
    public String mBeatConfigPath;
    public String mMagicAudioPath;             //魔音路径
    public int mMagicAudioStartTime;           //魔音转换成功后开始时间
    public String mTopicNames;                 // 话题名称列表
    public String mMagicAudioListJson;         //魔音json串
    public float mVoiceVolume;                 //口播音量
    public float mMusicVolume;                 //背景音量
    public float mAudioVolume;                 //魔音音量

    public boolean mHasGameExpression;         //游戏时是否带有特效
    public int selectedTabInEP;                //录制时选择的面板tab

    public boolean mEnableAudioRecord;           //口播开关

    public int waitSignal = 0; // 等待导出

    public String gameDetailMap = "";// 游戏最终参数集合
    public String gameDetail = "";// 游戏最终参数集合
    public String materialType = "";// 画中画素材类型
    public String materialId = "";// 画中画素材ID
    public String inspirationsMap = "";// 画中画参数
    public String inspirations = "";// 画中画参数
    public String mAudioBreakPointTimes;
    public String mEnterRecordFrom; // 进入录制来源

    /**
     * Not persisted, and not copied by copyFrom.
     */
    transient BoxStore __boxStore;

    /**
     * Both stamps get the same System.currentTimeMillis value through the chained assignment; for
     * example, 1000 for timestamp and modify alike.
     */
    public RecordPrivate() {
        this.timestamp = this.modify = System.currentTimeMillis();
    }

    /**
     * Does not run the no-argument constructor, so with a null source, timestamp and modify stay 0
     * instead of the current time. Field initialisers such as src = "" and the parent ToOne still
     * run first.
     */
    public RecordPrivate(RecordPrivate entity) {
        copyFrom(entity);
    }

    /**
     * Copies field by field, so String references are shared, which is harmless because Strings
     * cannot change. id, parent, __boxStore, mBeatConfigPath and the location, province, city,
     * district and street fields are not copied and keep whatever this object already holds. A
     * copy made by the copy constructor therefore has id 0 and is stored as a new row when put.
     */
    public void copyFrom(RecordPrivate entity) {
        // A null source leaves this object unchanged, waitSignal included.
        if (entity != null) {
            // timestamp and modify come from the source, so a copy reports the original's times
            // rather than the time it was copied.
            this.timestamp = entity.timestamp;
            this.modify = entity.modify;
            this.owner = entity.owner;
            this.src = entity.src;
            this.videoName = entity.videoName;
            this.videoType = entity.videoType;
            this.resourceType = entity.resourceType;
            this.extendInfo = entity.extendInfo;

            this.width = entity.width;                        //视频宽
            this.height = entity.height;                        //视频高
            this.mBeautyIntensity = entity.mBeautyIntensity;           //美颜
            this.mThinFace = entity.mThinFace;                     //美型
            this.mCameraFacing = entity.mCameraFacing;                //摄像类型
            this.mExpressionPath = entity.mExpressionPath;             //静贴特效路径
            this.mFilterId = entity.mFilterId;                    //滤镜ID
            this.mFilterPath = entity.mFilterPath;                 //滤镜路径
            this.mFilterName = entity.mFilterName;                 //滤镜名称
            this.mMusicPath = entity.mMusicPath;                  //音乐路径
            this.mMusicName = entity.mMusicName;                  //音乐名称
            this.mMusicBtnIconUrl = entity.mMusicBtnIconUrl;
            this.mMusicStartTime = entity.mMusicStartTime;            //音乐开始的时间
            this.mMusicSource = entity.mMusicSource;               //音乐来源
            this.mMusicId = entity.mMusicId;                   //音乐id
            this.mLocalMusic = entity.mLocalMusic;                //本地音乐或网络音乐
            this.mCaptureDuration = entity.mCaptureDuration;           //视频拍摄时长
            this.mBreakPoints = entity.mBreakPoints;                //断点个数
            this.mLastTime = entity.mLastTime;                    // 视频拍摄开始时间
            this.mAudioLastTime = entity.mAudioLastTime;
            this.mCaptureMaxTimeMode = entity.mCaptureMaxTimeMode;         //最大拍摄时长的模式
            this.mCaptureMaxTime = entity.mCaptureMaxTime;             //最大拍摄时长
            this.mGameDataList = entity.mGameDataList;                // 游戏原始json数据
            this.mBreakPointTimes = entity.mBreakPointTimes;           //视频断点时间串
            this.mSpeedMode = entity.mSpeedMode;                  //拍摄速度
            this.isFacing = entity.isFacing;                     //前置拍摄或后置拍摄

            this.mSaveVideoPath = entity.mSaveVideoPath;             //录制后保存视频路径
            this.mSaveVideoFileName = entity.mSaveVideoFileName;         //录制后保存视频文件名
            this.mCoverPath = entity.mCoverPath;                 //录制后保存视频封面路径
            this.mExpressionId = entity.mExpressionId;              //静贴ID
            this.mExpressionType = entity.mExpressionType;            //特效类型
            this.mResourceType = entity.mResourceType;              //素材类型
            this.mShadowPicturePaths = entity.mShadowPicturePaths;        //动图路径json串
            this.mTempBackMusicPath = entity.mTempBackMusicPath;         //选择的音乐路径
            this.mBackMusicPath = entity.mBackMusicPath;             //合成后的背景音路径
            this.mMagicAudioPath = entity.mMagicAudioPath;            //魔音路径
            this.mMagicAudioStartTime = entity.mMagicAudioStartTime;        //魔音开始时间
            this.mTopicNames = entity.mTopicNames;
            this.mMagicAudioListJson = entity.mMagicAudioListJson;        //魔音列表json串
            this.mVoiceVolume = entity.mVoiceVolume;                //口播音量
            this.mMusicVolume = entity.mMusicVolume;                //背景音量
            this.mAudioVolume = entity.mAudioVolume;                //魔音音量
            this.mHasGameExpression = entity.mHasGameExpression;        //游戏时是否带有特效
            this.selectedTabInEP = entity.selectedTabInEP;             //录制时选择的面板tab
            this.mEnableAudioRecord = entity.mEnableAudioRecord;
            // Cleared on every copy instead of taken from the source; for example, a source with
            // waitSignal 1 yields a copy with 0.
            this.waitSignal = 0;
            this.gameDetailMap = entity.gameDetailMap;// 游戏最终参数集合
            this.gameDetail = entity.gameDetail;// 游戏最终参数集合
            this.materialType = entity.materialType;// 画中画素材类型
            this.materialId = entity.materialId;// 画中画素材ID
            this.inspirationsMap = entity.inspirationsMap;// 画中画参数
            this.inspirations = entity.inspirations;// 画中画参数
            this.mAudioBreakPointTimes = entity.mAudioBreakPointTimes;
            // This is the last field copied, so any field added to the class needs its own line
            // here for copyFrom to carry it over.
            this.mEnterRecordFrom = entity.mEnterRecordFrom;
        }
    }


}
