/*
 * Stores RecordPrivate entities through ObjectBox's native cursor. put first saves a LocalVideo
 * parent that still needs storing, so that its id exists. It then hands all 69 non-id properties
 * to the native side in fourteen collect calls: nine collect400000 calls carry 36 strings, and
 * five collect313311 calls carry the last 3 strings and the 30 numeric and boolean values. The
 * first call opens the record with flag 1, and the last passes the entity's id with flag 2 to
 * complete it and return the stored id, which is written back into the entity. Property ids are
 * copied once from RecordPrivate_ into static fields, and the nested factory lets the library
 * build this cursor from RecordPrivate_.
 */
package com.duowan.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class RecordPrivateCursor extends Cursor<RecordPrivate> {
    /**
     * Cached getter from RecordPrivate_ that reads the entity's id field; getId delegates to it.
     */
    private final static RecordPrivate_.RecordPrivateIdGetter idGetter = RecordPrivate_.__ID_GETTER;

    /**
     * Each static holds the storage id of one RecordPrivate_ property, not its ordinal, and put
     * writes values under these ids. For example ownerId is 40, while owner sits at position 3 in
     * __ALL_PROPERTIES.
     */
    private final static int timestampId = RecordPrivate_.timestamp.id;
    private final static int modifyId = RecordPrivate_.modify.id;
    private final static int ownerId = RecordPrivate_.owner.id;
    private final static int srcId = RecordPrivate_.src.id;
    private final static int videoNameId = RecordPrivate_.videoName.id;
    private final static int videoTypeId = RecordPrivate_.videoType.id;
    private final static int resourceTypeId = RecordPrivate_.resourceType.id;
    private final static int extendInfoId = RecordPrivate_.extendInfo.id;
    private final static int widthId = RecordPrivate_.width.id;
    private final static int heightId = RecordPrivate_.height.id;
    private final static int tempBackMusicPathId = RecordPrivate_.mTempBackMusicPath.id;
    private final static int backMusicPathId = RecordPrivate_.mBackMusicPath.id;
    private final static int magicAudioPathId = RecordPrivate_.mMagicAudioPath.id;
    private final static int magicAudioStartTimeId = RecordPrivate_.mMagicAudioStartTime.id;
    private final static int topicNamesId = RecordPrivate_.mTopicNames.id;
    private final static int provinceId = RecordPrivate_.province.id;
    private final static int cityId = RecordPrivate_.city.id;
    private final static int districtId = RecordPrivate_.district.id;
    private final static int streetId = RecordPrivate_.street.id;
    private final static int locationId = RecordPrivate_.location.id;
    private final static int beautyIntensityId = RecordPrivate_.mBeautyIntensity.id;
    private final static int thinFaceId = RecordPrivate_.mThinFace.id;
    private final static int cameraFacingId = RecordPrivate_.mCameraFacing.id;
    private final static int expressionPathId = RecordPrivate_.mExpressionPath.id;
    /**
     * Holds the id of the string property mFilterId, which is 82; put carries it in the local
     * mFilterKeyId.
     */
    private final static int filterKeyId = RecordPrivate_.mFilterId.id;
    private final static int filterPathId = RecordPrivate_.mFilterPath.id;
    private final static int filterNameId = RecordPrivate_.mFilterName.id;
    private final static int musicPathId = RecordPrivate_.mMusicPath.id;
    private final static int musicBtnIconUrlId = RecordPrivate_.mMusicBtnIconUrl.id;
    private final static int beatConfigPathId = RecordPrivate_.mBeatConfigPath.id;
    private final static int musicNameId = RecordPrivate_.mMusicName.id;
    private final static int musicStartTimeId = RecordPrivate_.mMusicStartTime.id;
    private final static int musicSourceId = RecordPrivate_.mMusicSource.id;
    private final static int musicId = RecordPrivate_.mMusicId.id;
    private final static int localMusicId = RecordPrivate_.mLocalMusic.id;
    private final static int captureDurationId = RecordPrivate_.mCaptureDuration.id;
    private final static int breakPointsId = RecordPrivate_.mBreakPoints.id;
    private final static int lastTimeId = RecordPrivate_.mLastTime.id;
    private final static int audioLastTimeId = RecordPrivate_.mAudioLastTime.id;
    private final static int captureMaxTimeModeId = RecordPrivate_.mCaptureMaxTimeMode.id;
    private final static int captureMaxTimeId = RecordPrivate_.mCaptureMaxTime.id;
    private final static int breakPointTimesId = RecordPrivate_.mBreakPointTimes.id;
    private final static int gameDataListId = RecordPrivate_.mGameDataList.id;
    private final static int speedModeId = RecordPrivate_.mSpeedMode.id;
    private final static int facingId = RecordPrivate_.isFacing.id;
    private final static int saveVideoPathId = RecordPrivate_.mSaveVideoPath.id;
    private final static int saveVideoFileNameId = RecordPrivate_.mSaveVideoFileName.id;
    private final static int expressionId = RecordPrivate_.mExpressionId.id;
    private final static int expressionTypeId = RecordPrivate_.mExpressionType.id;
    /**
     * The id of the string property mResourceType (57). This is a different property from the int
     * resourceType behind resourceTypeId (7); mixing the two up would store values under the wrong
     * property.
     */
    private final static int resourceKindId = RecordPrivate_.mResourceType.id;
    private final static int shadowPicturePathsId = RecordPrivate_.mShadowPicturePaths.id;
    private final static int magicAudioListJsonId = RecordPrivate_.mMagicAudioListJson.id;
    private final static int hasGameExpressionId = RecordPrivate_.mHasGameExpression.id;
    private final static int voiceVolumeId = RecordPrivate_.mVoiceVolume.id;
    private final static int musicVolumeId = RecordPrivate_.mMusicVolume.id;
    private final static int audioVolumeId = RecordPrivate_.mAudioVolume.id;
    private final static int selectedTabId = RecordPrivate_.selectedTabInEP.id;
    private final static int enableAudioRecordId = RecordPrivate_.mEnableAudioRecord.id;
    private final static int coverPathId = RecordPrivate_.mCoverPath.id;
    private final static int waitSignalId = RecordPrivate_.waitSignal.id;
    private final static int gameDetailMapId = RecordPrivate_.gameDetailMap.id;
    private final static int gameDetailId = RecordPrivate_.gameDetail.id;
    private final static int materialTypeId = RecordPrivate_.materialType.id;
    /**
     * Holds the id of the string property materialId (54).
     */
    private final static int materialKeyId = RecordPrivate_.materialId.id;
    private final static int inspirationsId = RecordPrivate_.inspirations.id;
    private final static int inspirationsMapId = RecordPrivate_.inspirationsMap.id;
    private final static int audioBreakPointTimesId = RecordPrivate_.mAudioBreakPointTimes.id;
    private final static int enterRecordFromId = RecordPrivate_.mEnterRecordFrom.id;

    /**
     * Id 16 of parentId, the long property that stores the parent relation's target id.
     */
    private final static int parentRefId = RecordPrivate_.parentId.id;

    /**
     * The id argument is the native cursor handle; RecordPrivate_.__INSTANCE gives the base class
     * the entity's property metadata.
     */
    public RecordPrivateCursor(Transaction transaction, long id, BoxStore boxStore) {
        super(transaction, id, RecordPrivate_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RecordPrivate entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(RecordPrivate entity) {
        // When the ToOne holds a target that still needs storing, that target is put first through
        // a cursor on the LocalVideo box. This way getTargetId in the third collect313311 call
        // reads the id the target was stored under.
        ToOne<LocalVideo> parent = entity.parent;
        if (parent != null && parent.internalRequiresPutTarget()) {
            Cursor<LocalVideo> targetCursor = getRelationTargetCursor(LocalVideo.class);
            try {
                parent.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally so the target cursor is released even when putting the target
                // throws.
                targetCursor.close();
            }
        }
        // For each string, a null value gets property id 0, so the native collect skips that slot
        // and stores nothing for it; a non-null value is paired with its real id. The class
        // qualifier is needed because the local of the same name shadows the static field from its
        // own initializer on.
        String owner = entity.owner;
        int ownerId = owner != null ? RecordPrivateCursor.ownerId : 0;
        String src = entity.src;
        int srcId = src != null ? RecordPrivateCursor.srcId : 0;
        String videoName = entity.videoName;
        int videoNameId = videoName != null ? RecordPrivateCursor.videoNameId : 0;
        String extendInfo = entity.extendInfo;
        int extendInfoId = extendInfo != null ? RecordPrivateCursor.extendInfoId : 0;
        // This first call passes key 0 and flag 1 to open a new record. collect400000 takes four
        // string id/value pairs, so the 39 string properties go four at a time here and in the
        // next eight calls, with the last three in the first collect313311.
        collect400000(cursor, 0, 1, ownerId, owner, srcId, src, videoNameId, videoName, extendInfoId, extendInfo);
        String mTempBackMusicPath = entity.mTempBackMusicPath;
        int mTempBackMusicPathId = mTempBackMusicPath != null ? tempBackMusicPathId : 0;
        String mBackMusicPath = entity.mBackMusicPath;
        int mBackMusicPathId = mBackMusicPath != null ? backMusicPathId : 0;
        String mMagicAudioPath = entity.mMagicAudioPath;
        int mMagicAudioPathId = mMagicAudioPath != null ? magicAudioPathId : 0;
        String mTopicNames = entity.mTopicNames;
        int mTopicNamesId = mTopicNames != null ? RecordPrivateCursor.topicNamesId : 0;
        // Flag 0 on every middle call appends to the open record without finishing it.
        collect400000(cursor, 0, 0, mTempBackMusicPathId, mTempBackMusicPath, mBackMusicPathId, mBackMusicPath, mMagicAudioPathId, mMagicAudioPath, mTopicNamesId, mTopicNames);
        String province = entity.province;
        int provinceId = province != null ? RecordPrivateCursor.provinceId : 0;
        String city = entity.city;
        int cityId = city != null ? RecordPrivateCursor.cityId : 0;
        String district = entity.district;
        int districtId = district != null ? RecordPrivateCursor.districtId : 0;
        String street = entity.street;
        int streetId = street != null ? RecordPrivateCursor.streetId : 0;
        collect400000(cursor, 0, 0, provinceId, province, cityId, city, districtId, district, streetId, street);
        String location = entity.location;
        int locationId = location != null ? RecordPrivateCursor.locationId : 0;
        String mExpressionPath = entity.mExpressionPath;
        int mExpressionPathId = mExpressionPath != null ? RecordPrivateCursor.expressionPathId : 0;
        String mFilterId = entity.mFilterId;
        // The string value is already held in mFilterId, so its id goes in mFilterKeyId.
        int mFilterKeyId = mFilterId != null ? RecordPrivateCursor.filterKeyId : 0;
        String mFilterPath = entity.mFilterPath;
        int mFilterPathId = mFilterPath != null ? filterPathId : 0;
        collect400000(cursor, 0, 0, locationId, location, mExpressionPathId, mExpressionPath, mFilterKeyId, mFilterId, mFilterPathId, mFilterPath);
        String mFilterName = entity.mFilterName;
        int mFilterNameId = mFilterName != null ? RecordPrivateCursor.filterNameId : 0;
        String mMusicPath = entity.mMusicPath;
        int mMusicPathId = mMusicPath != null ? musicPathId : 0;
        String mMusicBtnIconUrl = entity.mMusicBtnIconUrl;
        int mMusicBtnIconUrlId = mMusicBtnIconUrl != null ? musicBtnIconUrlId : 0;
        String mBeatConfigPath = entity.mBeatConfigPath;
        int mBeatConfigPathId = mBeatConfigPath != null ? beatConfigPathId : 0;
        collect400000(cursor, 0, 0, mFilterNameId, mFilterName, mMusicPathId, mMusicPath, mMusicBtnIconUrlId, mMusicBtnIconUrl, mBeatConfigPathId, mBeatConfigPath);
        String mMusicName = entity.mMusicName;
        int mMusicNameId = mMusicName != null ? RecordPrivateCursor.musicNameId : 0;
        String mBreakPointTimes = entity.mBreakPointTimes;
        int mBreakPointTimesId = mBreakPointTimes != null ? breakPointTimesId : 0;
        String mGameDataList = entity.mGameDataList;
        int mGameDataListId = mGameDataList != null ? gameDataListId : 0;
        String mSaveVideoPath = entity.mSaveVideoPath;
        int mSaveVideoPathId = mSaveVideoPath != null ? RecordPrivateCursor.saveVideoPathId : 0;
        collect400000(cursor, 0, 0, mMusicNameId, mMusicName, mBreakPointTimesId, mBreakPointTimes, mGameDataListId, mGameDataList, mSaveVideoPathId, mSaveVideoPath);
        String mSaveVideoFileName = entity.mSaveVideoFileName;
        int mSaveVideoFileNameId = mSaveVideoFileName != null ? saveVideoFileNameId : 0;
        String mExpressionId = entity.mExpressionId;
        // mExpressionIdId is the id slot paired with the string mExpressionId.
        int mExpressionIdId = mExpressionId != null ? expressionId : 0;
        String mExpressionType = entity.mExpressionType;
        int mExpressionTypeId = mExpressionType != null ? expressionTypeId : 0;
        String mResourceType = entity.mResourceType;
        // Uses resourceKindId, the id of the string mResourceType. resourceTypeId belongs to the
        // int resourceType, which is sent in the first collect313311 call.
        int mResourceTypeId = mResourceType != null ? resourceKindId : 0;
        collect400000(cursor, 0, 0, mSaveVideoFileNameId, mSaveVideoFileName, mExpressionIdId, mExpressionId, mExpressionTypeId, mExpressionType, mResourceTypeId, mResourceType);
        String mShadowPicturePaths = entity.mShadowPicturePaths;
        int mShadowPicturePathsId = mShadowPicturePaths != null ? shadowPicturePathsId : 0;
        String mMagicAudioListJson = entity.mMagicAudioListJson;
        int mMagicAudioListJsonId = mMagicAudioListJson != null ? magicAudioListJsonId : 0;
        String mCoverPath = entity.mCoverPath;
        int mCoverPathId = mCoverPath != null ? coverPathId : 0;
        String gameDetailMap = entity.gameDetailMap;
        int gameDetailMapId = gameDetailMap != null ? RecordPrivateCursor.gameDetailMapId : 0;
        collect400000(cursor, 0, 0, mShadowPicturePathsId, mShadowPicturePaths, mMagicAudioListJsonId, mMagicAudioListJson, mCoverPathId, mCoverPath, gameDetailMapId, gameDetailMap);
        String gameDetail = entity.gameDetail;
        int gameDetailId = gameDetail != null ? RecordPrivateCursor.gameDetailId : 0;
        String materialType = entity.materialType;
        int materialTypeId = materialType != null ? RecordPrivateCursor.materialTypeId : 0;
        String materialId = entity.materialId;
        int materialKeyId = materialId != null ? RecordPrivateCursor.materialKeyId : 0;
        String inspirations = entity.inspirations;
        int inspirationsId = inspirations != null ? RecordPrivateCursor.inspirationsId : 0;
        collect400000(cursor, 0, 0, gameDetailId, gameDetail, materialTypeId, materialType, materialKeyId, materialId, inspirationsId, inspirations);
        String inspirationsMap = entity.inspirationsMap;
        int inspirationsMapId = inspirationsMap != null ? RecordPrivateCursor.inspirationsMapId : 0;
        String mAudioBreakPointTimes = entity.mAudioBreakPointTimes;
        int mAudioBreakPointTimesId = mAudioBreakPointTimes != null ? RecordPrivateCursor.audioBreakPointTimesId : 0;
        String mEnterRecordFrom = entity.mEnterRecordFrom;
        int mEnterRecordFromId = mEnterRecordFrom != null ? RecordPrivateCursor.enterRecordFromId : 0;
        // collect313311 takes id/value pairs for three strings, one byte array, three longs, three
        // ints, one float and one double. This call fills the string slots with the last three
        // string properties and leaves the byte array and double unused with id 0. Its scalar
        // slots carry timestamp, modify, mMusicId, videoType, resourceType, width and
        // mBeautyIntensity.
        collect313311(cursor, 0, 0, inspirationsMapId, inspirationsMap, mAudioBreakPointTimesId, mAudioBreakPointTimes, mEnterRecordFromId, mEnterRecordFrom, 0, null, timestampId, entity.timestamp, modifyId, entity.modify, musicId, entity.mMusicId, videoTypeId, entity.videoType, resourceTypeId, entity.resourceType, widthId, entity.width, beautyIntensityId, entity.mBeautyIntensity, 0, 0);
        // From here the string slots stay empty (id 0, null), and each call carries seven scalars:
        // three in long slots, three in int slots and one float.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, captureDurationId, entity.mCaptureDuration, lastTimeId, entity.mLastTime, audioLastTimeId, entity.mAudioLastTime, heightId, entity.height, magicAudioStartTimeId, entity.mMagicAudioStartTime, cameraFacingId, entity.mCameraFacing, thinFaceId, entity.mThinFace, 0, 0);
        // The parent's target id goes in a long slot under parentId's property id; a target stored
        // by the block at the top of put already has its id by this point.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, parentRefId, entity.parent.getTargetId(), musicStartTimeId, entity.mMusicStartTime, musicSourceId, entity.mMusicSource, localMusicId, entity.mLocalMusic, breakPointsId, entity.mBreakPoints, captureMaxTimeModeId, entity.mCaptureMaxTimeMode, voiceVolumeId, entity.mVoiceVolume, 0, 0);
        // The int fields mCaptureMaxTime, mSpeedMode and isFacing sit in long slots, widened
        // without loss, because the three int slots hold selectedTabInEP, waitSignal and
        // mHasGameExpression. Booleans are stored as 1 or 0.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, captureMaxTimeId, entity.mCaptureMaxTime, speedModeId, entity.mSpeedMode, facingId, entity.isFacing, selectedTabId, entity.selectedTabInEP, waitSignalId, entity.waitSignal, hasGameExpressionId, entity.mHasGameExpression ? 1 : 0, musicVolumeId, entity.mMusicVolume, 0, 0);
        // The closing call passes entity.id as key and flag 2 to complete the record; in ObjectBox
        // a key of 0 asks for a new id and a nonzero key updates that object. It carries only
        // mEnableAudioRecord, as 1 or 0 in a long slot, and mAudioVolume in the float slot, and it
        // returns the id the record was stored under.
        long id = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, enableAudioRecordId, entity.mEnableAudioRecord ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, audioVolumeId, entity.mAudioVolume, 0, 0);
        // Writing the id back means a later put of the same object updates it instead of inserting
        // a copy.
        entity.id = id;
        // Attaches the store so the entity's relations can resolve through it after the put.
        attachBoxStore(entity);
        return id;
    }

    private void attachBoxStore(RecordPrivate entity) {
        // Takes the store from the base cursor's boxStoreForEntities.
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Factory held by RecordPrivate_.__CURSOR_FACTORY. The library calls createCursor with a
     * transaction and a native cursor handle to get a cursor for this entity.
     */
    static final class RecordPrivateCursorFactory implements CursorFactory<RecordPrivate> {
        @Override
        public Cursor<RecordPrivate> createCursor(Transaction transaction, long cursor, BoxStore boxStore) {
            return new RecordPrivateCursor(transaction, cursor, boxStore);
        }
    }
}
