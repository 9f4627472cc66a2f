/*
 * Describes the RecordPrivate entity to ObjectBox: its names, entity id, id getter, cursor
 * factory, a Property for each of its 70 stored fields, and the to-one relation to LocalVideo.
 * Each Property pairs an ordinal, which matches its position in __ALL_PROPERTIES, with a storage
 * id. RecordPrivateCursor copies that storage id into a static field and writes values under it.
 * The interface getters return these static fields, so the library and the cursor share one set of
 * objects.
 */
package com.duowan.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class RecordPrivate_ implements EntityInfo<RecordPrivate> {
    /**
     * The database name and the entity name are the same string here.
     */
    public static final String __DB_NAME = "RecordPrivate";
    /**
     * Entity id within the model; getEntityId returns it.
     */
    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = "RecordPrivate";
    public static final Class<RecordPrivate> __ENTITY_CLASS = RecordPrivate.class;
    /**
     * Creates RecordPrivateCursor instances; getCursorFactory hands it to the library.
     */
    public static final CursorFactory<RecordPrivate> __CURSOR_FACTORY = new com.duowan.minivideo.opt.RecordPrivateCursor.RecordPrivateCursorFactory();

    /**
     * Created before __INSTANCE; RecordPrivateCursor caches this getter in a static field of its
     * own.
     */
    static final RecordPrivateIdGetter __ID_GETTER = new RecordPrivateIdGetter();
    /**
     * Static fields initialize top to bottom. This line must stay above the properties and parent,
     * or they would receive a null instance.
     */
    public static final RecordPrivate_ __INSTANCE = new RecordPrivate_();
    /**
     * The arguments are entity info, ordinal, storage id, Java type and name. For id, the extra
     * true marks it as the ID property and the last argument gives its database name, so id has
     * ordinal 0 and storage id 1.
     */
    public static final Property id = new Property(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * From here the ordinal rises by one per property, but the storage id does not follow it. The
     * 70 storage ids are all distinct but not contiguous, and only the storage id reaches the
     * cursor.
     */
    public static final Property timestamp = new Property(__INSTANCE, 1, 2, long.class, "timestamp");
    public static final Property modify = new Property(__INSTANCE, 2, 3, long.class, "modify");
    /**
     * Example of the split: owner is ordinal 3 but storage id 40, and the cursor's ownerId holds
     * 40.
     */
    public static final Property owner = new Property(__INSTANCE, 3, 40, String.class, "owner");
    public static final Property src = new Property(__INSTANCE, 4, 4, String.class, "src");
    public static final Property videoName = new Property(__INSTANCE, 5, 5, String.class, "videoName");
    /**
     * videoType and resourceType are int properties; the string mResourceType further down is a
     * separate property with id 57.
     */
    public static final Property videoType = new Property(__INSTANCE, 6, 6, int.class, "videoType");
    public static final Property resourceType = new Property(__INSTANCE, 7, 7, int.class, "resourceType");
    public static final Property extendInfo = new Property(__INSTANCE, 8, 8, String.class, "extendInfo");
    public static final Property width = new Property(__INSTANCE, 9, 9, int.class, "width");
    public static final Property height = new Property(__INSTANCE, 10, 10, int.class, "height");
    public static final Property mTempBackMusicPath = new Property(__INSTANCE, 11, 59, String.class, "mTempBackMusicPath");
    public static final Property mBackMusicPath = new Property(__INSTANCE, 12, 45, String.class, "mBackMusicPath");
    public static final Property mMagicAudioPath = new Property(__INSTANCE, 13, 46, String.class, "mMagicAudioPath");
    public static final Property mMagicAudioStartTime = new Property(__INSTANCE, 14, 47, int.class, "mMagicAudioStartTime");
    public static final Property mTopicNames = new Property(__INSTANCE, 15, 55, String.class, "mTopicNames");
    public static final Property province = new Property(__INSTANCE, 16, 11, String.class, "province");
    public static final Property city = new Property(__INSTANCE, 17, 12, String.class, "city");
    public static final Property district = new Property(__INSTANCE, 18, 13, String.class, "district");
    public static final Property street = new Property(__INSTANCE, 19, 14, String.class, "street");
    public static final Property location = new Property(__INSTANCE, 20, 15, String.class, "location");
    /**
     * Float properties such as mBeautyIntensity go into the single float slot of a collect313311
     * call in the cursor.
     */
    public static final Property mBeautyIntensity = new Property(__INSTANCE, 21, 32, float.class, "mBeautyIntensity");
    public static final Property mThinFace = new Property(__INSTANCE, 22, 33, float.class, "mThinFace");
    public static final Property mCameraFacing = new Property(__INSTANCE, 23, 20, int.class, "mCameraFacing");
    public static final Property mExpressionPath = new Property(__INSTANCE, 24, 21, String.class, "mExpressionPath");
    /**
     * mFilterId has the highest storage id, 82; the cursor field filterKeyId holds it.
     */
    public static final Property mFilterId = new Property(__INSTANCE, 25, 82, String.class, "mFilterId");
    public static final Property mFilterPath = new Property(__INSTANCE, 26, 22, String.class, "mFilterPath");
    public static final Property mFilterName = new Property(__INSTANCE, 27, 43, String.class, "mFilterName");
    public static final Property mMusicPath = new Property(__INSTANCE, 28, 23, String.class, "mMusicPath");
    public static final Property mMusicBtnIconUrl = new Property(__INSTANCE, 29, 76, String.class, "mMusicBtnIconUrl");
    public static final Property mBeatConfigPath = new Property(__INSTANCE, 30, 70, String.class, "mBeatConfigPath");
    public static final Property mMusicName = new Property(__INSTANCE, 31, 24, String.class, "mMusicName");
    public static final Property mMusicStartTime = new Property(__INSTANCE, 32, 25, int.class, "mMusicStartTime");
    public static final Property mMusicSource = new Property(__INSTANCE, 33, 39, int.class, "mMusicSource");
    public static final Property mMusicId = new Property(__INSTANCE, 34, 30, long.class, "mMusicId");
    public static final Property mLocalMusic = new Property(__INSTANCE, 35, 71, int.class, "mLocalMusic");
    public static final Property mCaptureDuration = new Property(__INSTANCE, 36, 26, long.class, "mCaptureDuration");
    public static final Property mBreakPoints = new Property(__INSTANCE, 37, 27, int.class, "mBreakPoints");
    public static final Property mLastTime = new Property(__INSTANCE, 38, 28, long.class, "mLastTime");
    public static final Property mAudioLastTime = new Property(__INSTANCE, 39, 72, long.class, "mAudioLastTime");
    public static final Property mCaptureMaxTimeMode = new Property(__INSTANCE, 40, 69, int.class, "mCaptureMaxTimeMode");
    public static final Property mCaptureMaxTime = new Property(__INSTANCE, 41, 29, int.class, "mCaptureMaxTime");
    public static final Property mBreakPointTimes = new Property(__INSTANCE, 42, 31, String.class, "mBreakPointTimes");
    public static final Property mGameDataList = new Property(__INSTANCE, 43, 75, String.class, "mGameDataList");
    public static final Property mSpeedMode = new Property(__INSTANCE, 44, 34, int.class, "mSpeedMode");
    public static final Property isFacing = new Property(__INSTANCE, 45, 35, int.class, "isFacing");
    public static final Property mSaveVideoPath = new Property(__INSTANCE, 46, 36, String.class, "mSaveVideoPath");
    public static final Property mSaveVideoFileName = new Property(__INSTANCE, 47, 37, String.class, "mSaveVideoFileName");
    public static final Property mExpressionId = new Property(__INSTANCE, 48, 56, String.class, "mExpressionId");
    public static final Property mExpressionType = new Property(__INSTANCE, 49, 41, String.class, "mExpressionType");
    public static final Property mResourceType = new Property(__INSTANCE, 50, 57, String.class, "mResourceType");
    public static final Property mShadowPicturePaths = new Property(__INSTANCE, 51, 42, String.class, "mShadowPicturePaths");
    public static final Property mMagicAudioListJson = new Property(__INSTANCE, 52, 58, String.class, "mMagicAudioListJson");
    /**
     * The cursor stores this boolean, like mEnableAudioRecord, as 1 or 0.
     */
    public static final Property mHasGameExpression = new Property(__INSTANCE, 53, 64, boolean.class, "mHasGameExpression");
    public static final Property mVoiceVolume = new Property(__INSTANCE, 54, 61, float.class, "mVoiceVolume");
    public static final Property mMusicVolume = new Property(__INSTANCE, 55, 62, float.class, "mMusicVolume");
    public static final Property mAudioVolume = new Property(__INSTANCE, 56, 63, float.class, "mAudioVolume");
    public static final Property selectedTabInEP = new Property(__INSTANCE, 57, 65, int.class, "selectedTabInEP");
    public static final Property mEnableAudioRecord = new Property(__INSTANCE, 58, 77, boolean.class, "mEnableAudioRecord");
    public static final Property mCoverPath = new Property(__INSTANCE, 59, 38, String.class, "mCoverPath");
    public static final Property waitSignal = new Property(__INSTANCE, 60, 60, int.class, "waitSignal");
    public static final Property gameDetailMap = new Property(__INSTANCE, 61, 52, String.class, "gameDetailMap");
    public static final Property gameDetail = new Property(__INSTANCE, 62, 48, String.class, "gameDetail");
    public static final Property materialType = new Property(__INSTANCE, 63, 53, String.class, "materialType");
    public static final Property materialId = new Property(__INSTANCE, 64, 54, String.class, "materialId");
    public static final Property inspirations = new Property(__INSTANCE, 65, 73, String.class, "inspirations");
    public static final Property inspirationsMap = new Property(__INSTANCE, 66, 74, String.class, "inspirationsMap");
    public static final Property mAudioBreakPointTimes = new Property(__INSTANCE, 67, 78, String.class, "mAudioBreakPointTimes");
    public static final Property mEnterRecordFrom = new Property(__INSTANCE, 68, 79, String.class, "mEnterRecordFrom");

    /**
     * Holds the parent relation's target id. Ordinal 69 makes it the last entry of
     * __ALL_PROPERTIES, and the relation below names it as its link.
     */
    public static final Property parentId = new Property(__INSTANCE, 69, 16, long.class, "parentId", true);

    /**
     * Ordered by ordinal: entry n is the property built with ordinal n, from id at 0 to parentId
     * at 69. getAllProperties returns this same array.
     */
    public static final Property[] __ALL_PROPERTIES = new Property[]{
            id,
            timestamp,
            modify,
            owner,
            src,
            videoName,
            videoType,
            resourceType,
            extendInfo,
            width,
            height,
            mTempBackMusicPath,
            mBackMusicPath,
            mMagicAudioPath,
            mMagicAudioStartTime,
            mTopicNames,
            province,
            city,
            district,
            street,
            location,
            mBeautyIntensity,
            mThinFace,
            mCameraFacing,
            mExpressionPath,
            mFilterId,
            mFilterPath,
            mFilterName,
            mMusicPath,
            mMusicBtnIconUrl,
            mBeatConfigPath,
            mMusicName,
            mMusicStartTime,
            mMusicSource,
            mMusicId,
            mLocalMusic,
            mCaptureDuration,
            mBreakPoints,
            mLastTime,
            mAudioLastTime,
            mCaptureMaxTimeMode,
            mCaptureMaxTime,
            mBreakPointTimes,
            mGameDataList,
            mSpeedMode,
            isFacing,
            mSaveVideoPath,
            mSaveVideoFileName,
            mExpressionId,
            mExpressionType,
            mResourceType,
            mShadowPicturePaths,
            mMagicAudioListJson,
            mHasGameExpression,
            mVoiceVolume,
            mMusicVolume,
            mAudioVolume,
            selectedTabInEP,
            mEnableAudioRecord,
            mCoverPath,
            waitSignal,
            gameDetailMap,
            gameDetail,
            materialType,
            materialId,
            inspirations,
            inspirationsMap,
            mAudioBreakPointTimes,
            mEnterRecordFrom,
            parentId
    };
    /**
     * Same object as id, so getIdProperty and the array's first entry agree.
     */
    public static final Property __ID_PROPERTY = id;

    // *** to-one relations ***
    public static final RelationInfo<RecordPrivate, LocalVideo> parent = new RelationInfo<>(RecordPrivate_.__INSTANCE,
            LocalVideo_.__INSTANCE,
            parentId, new ToOneGetter<RecordPrivate, LocalVideo>() {
        // Gives the library the entity's ToOne field. The RelationInfo built around it links
        // RecordPrivate to LocalVideo_.__INSTANCE through parentId, so it relies on __INSTANCE and
        // parentId being set earlier in static order.
        @Override
        public ToOne<LocalVideo> getToOne(RecordPrivate entity) {
            // Returns the field as is; the cursor's put reads the same field to store the parent
            // and its target id.
            return entity.parent;
        }
    });

    @Override
    public String getEntityName() {
        // Each getter here returns a static field set during class initialization, so repeated
        // calls yield the same objects.
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<RecordPrivate> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property[] getAllProperties() {
        // The library reads property metadata through this array, so its order has to keep
        // matching the ordinals.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RecordPrivate> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RecordPrivate> getCursorFactory() {
        // Returns the factory whose cursors write the properties listed above.
        return __CURSOR_FACTORY;
    }

    /**
     * Reads RecordPrivate's id field directly; the cursor uses it through __ID_GETTER in getId.
     */
    static final class RecordPrivateIdGetter implements IdGetter<RecordPrivate> {
        @Override
        public long getId(RecordPrivate entity) {
            return entity.id;
        }
    }

}
