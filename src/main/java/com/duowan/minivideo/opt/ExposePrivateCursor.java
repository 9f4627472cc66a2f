/*
 * Writes an ExposePrivate into an ObjectBox store through the native collect calls inherited from
 * io.objectbox.Cursor. put first saves a pending parent LocalVideo. It then sends the entity's
 * strings, longs, ints, floats and double in fixed batches, each value keyed by a schema property
 * id from ExposePrivate_, and finally receives the row id. The ids are read once into static
 * constants. Factory lets ExposePrivate_ hand the store a way to build one cursor per transaction
 * and native handle.
 */
package com.duowan.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Writes ExposePrivate fields to the store in a fixed sequence of batched collect calls.
 */
public final class ExposePrivateCursor extends Cursor<ExposePrivate> {

    /**
     * The same instance that ExposePrivate_ returns from getIdGetter, so both paths read id
     * identically.
     */
    private final static ExposePrivate_.ExposePrivateIdGetter idGetter = ExposePrivate_.__ID_GETTER;

    /**
     * Schema property ids, not field positions. owner, for example, is written under id 36.
     */
    private final static int __ID_timestamp = ExposePrivate_.timestamp.id;
    private final static int __ID_modify = ExposePrivate_.modify.id;
    private final static int __ID_owner = ExposePrivate_.owner.id;
    private final static int __ID_resId = ExposePrivate_.resId.id;
    private final static int __ID_upCoverFileName = ExposePrivate_.upCoverFileName.id;
    private final static int __ID_upCoverToken = ExposePrivate_.upCoverToken.id;
    private final static int __ID_upSrcFileName = ExposePrivate_.upSrcFileName.id;
    private final static int __ID_upSrcToken = ExposePrivate_.upSrcToken.id;
    private final static int __ID_upResUrl = ExposePrivate_.upResUrl.id;
    private final static int __ID_upSnapshotUrl = ExposePrivate_.upSnapshotUrl.id;
    private final static int __ID_bs2UploadTime = ExposePrivate_.bs2UploadTime.id;
    private final static int __ID_upVideoId = ExposePrivate_.upVideoId.id;
    private final static int __ID_upVideoType = ExposePrivate_.upVideoType.id;
    private final static int __ID_upResourceType = ExposePrivate_.upResourceType.id;
    private final static int __ID_upExtendInfo = ExposePrivate_.upExtendInfo.id;
    private final static int __ID_upResDesc = ExposePrivate_.upResDesc.id;
    private final static int __ID_upVideoGifIndex = ExposePrivate_.upVideoGifIndex.id;
    private final static int __ID_upHashWaterMark = ExposePrivate_.upHashWaterMark.id;
    private final static int __ID_width = ExposePrivate_.width.id;
    private final static int __ID_height = ExposePrivate_.height.id;
    private final static int __ID_src = ExposePrivate_.src.id;
    private final static int __ID_config = ExposePrivate_.config.id;
    private final static int __ID_musicId = ExposePrivate_.musicId.id;
    private final static int __ID_music = ExposePrivate_.music.id;
    private final static int __ID_musicBeatConfig = ExposePrivate_.musicBeatConfig.id;
    private final static int __ID_videoRate = ExposePrivate_.videoRate.id;
    private final static int __ID_musicRate = ExposePrivate_.musicRate.id;
    private final static int __ID_musicStartTime = ExposePrivate_.musicStartTime.id;
    private final static int __ID_musicSource = ExposePrivate_.musicSource.id;
    private final static int __ID_backMusicPath = ExposePrivate_.backMusicPath.id;
    private final static int __ID_magicAudioPath = ExposePrivate_.magicAudioPath.id;
    private final static int __ID_magicAudioStartTime = ExposePrivate_.magicAudioStartTime.id;
    private final static int __ID_mLocalMusic = ExposePrivate_.mLocalMusic.id;
    private final static int __ID_cover = ExposePrivate_.cover.id;
    private final static int __ID_dst = ExposePrivate_.dst.id;
    private final static int __ID_duration = ExposePrivate_.duration.id;
    private final static int __ID_filter = ExposePrivate_.filter.id;
    private final static int __ID_filterName = ExposePrivate_.filterName.id;
    private final static int __ID_magicSound = ExposePrivate_.magicSound.id;
    private final static int __ID_upDpi = ExposePrivate_.upDpi.id;
    private final static int __ID_upDuration = ExposePrivate_.upDuration.id;
    private final static int __ID_upSize = ExposePrivate_.upSize.id;
    private final static int __ID_upVideoMd5 = ExposePrivate_.upVideoMd5.id;
    private final static int __ID_exportTime = ExposePrivate_.exportTime.id;
    private final static int __ID_gameDetail = ExposePrivate_.gameDetail.id;
    private final static int __ID_materialId = ExposePrivate_.materialId.id;
    private final static int __ID_materialType = ExposePrivate_.materialType.id;
    private final static int __ID_highQuality = ExposePrivate_.highQuality.id;
    private final static int __ID_inspirations = ExposePrivate_.inspirations.id;
    private final static int __ID_localExport = ExposePrivate_.localExport.id;
    private final static int __ID_miniAppCoverRotateAngle = ExposePrivate_.miniAppCoverRotateAngle.id;
    /**
     * The entity has no parentId field. Its value comes from entity.parent.getTargetId() in put.
     */
    private final static int __ID_parentId = ExposePrivate_.parentId.id;

    /**
     * Called from Factory.createCursor with the transaction and native cursor handle the caller
     * supplies.
     */
    public ExposePrivateCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
        // Passes ExposePrivate_.__INSTANCE as the entity info, tying this cursor to the
        // ExposePrivate schema.
        super(tx, cursorHandle, ExposePrivate_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ExposePrivate entity) {
        // Returns 0 for an entity that has never been put.
        return idGetter.getId(entity);
    }

    /**
     * Puts a new or changed parent LocalVideo first, so its id exists before parentId is written.
     */
    @Override
    public final long put(ExposePrivate entity) {
        // Only the parent relation is checked here; the entity has no other relations to save
        // first.
        ToOne<LocalVideo> parent = entity.parent;
        // When the relation reports no pending target, no LocalVideo write happens, so putting an
        // ExposePrivate alone does not rewrite its parent.
        if (parent != null && parent.internalRequiresPutTarget()) {
            // Uses a LocalVideo cursor in this same transaction, so the parent write commits or
            // rolls back together with this row.
            Cursor<LocalVideo> targetCursor = getRelationTargetCursor(LocalVideo.class);
            try {
                parent.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally so the extra cursor is released even if putting the parent
                // throws.
                targetCursor.close();
            }
        }

        String owner = entity.owner;
        // Example: owner "a" gives the pair (36, "a"), and a null owner gives (0, null), which
        // stores nothing for owner.
        int __id_owner = owner != null ? __ID_owner : 0;
        String upCoverFileName = entity.upCoverFileName;
        int __id_upCoverFileName = upCoverFileName != null ? __ID_upCoverFileName : 0;
        String upCoverToken = entity.upCoverToken;
        int __id_upCoverToken = upCoverToken != null ? __ID_upCoverToken : 0;
        String upSrcFileName = entity.upSrcFileName;
        int __id_upSrcFileName = upSrcFileName != null ? __ID_upSrcFileName : 0;
        // An id of 0 marks an unused slot, so a null string is skipped. Only this first call
        // passes 1 and only the last passes 2 with the entity id, so the call order must stay.
        collect400000(cursor, 0, 1,
                __id_owner, owner, __id_upCoverFileName, upCoverFileName,
                __id_upCoverToken, upCoverToken, __id_upSrcFileName, upSrcFileName);
        String upSrcToken = entity.upSrcToken;
        int __id_upSrcToken = upSrcToken != null ? __ID_upSrcToken : 0;
        String upResUrl = entity.upResUrl;
        int __id_upResUrl = upResUrl != null ? __ID_upResUrl : 0;
        String upSnapshotUrl = entity.upSnapshotUrl;
        int __id_upSnapshotUrl = upSnapshotUrl != null ? __ID_upSnapshotUrl : 0;
        String upVideoId = entity.upVideoId;
        int __id_upVideoId = upVideoId != null ? __ID_upVideoId : 0;
        // Strings go four to a collect400000 call. Six such calls carry 24 of the 27 strings, and
        // the last three ride in the first collect313311 call.
        collect400000(cursor, 0, 0,
                __id_upSrcToken, upSrcToken, __id_upResUrl, upResUrl,
                __id_upSnapshotUrl, upSnapshotUrl, __id_upVideoId, upVideoId);
        String upExtendInfo = entity.upExtendInfo;
        int __id_upExtendInfo = upExtendInfo != null ? __ID_upExtendInfo : 0;
        String upResDesc = entity.upResDesc;
        int __id_upResDesc = upResDesc != null ? __ID_upResDesc : 0;
        String src = entity.src;
        int __id_src = src != null ? __ID_src : 0;
        String config = entity.config;
        int __id_config = config != null ? __ID_config : 0;
        collect400000(cursor, 0, 0,
                __id_upExtendInfo, upExtendInfo, __id_upResDesc, upResDesc,
                __id_src, src, __id_config, config);
        String music = entity.music;
        int __id_music = music != null ? __ID_music : 0;
        String musicBeatConfig = entity.musicBeatConfig;
        int __id_musicBeatConfig = musicBeatConfig != null ? __ID_musicBeatConfig : 0;
        String backMusicPath = entity.backMusicPath;
        int __id_backMusicPath = backMusicPath != null ? __ID_backMusicPath : 0;
        String magicAudioPath = entity.magicAudioPath;
        int __id_magicAudioPath = magicAudioPath != null ? __ID_magicAudioPath : 0;
        collect400000(cursor, 0, 0,
                __id_music, music, __id_musicBeatConfig, musicBeatConfig,
                __id_backMusicPath, backMusicPath, __id_magicAudioPath, magicAudioPath);
        String cover = entity.cover;
        int __id_cover = cover != null ? __ID_cover : 0;
        String dst = entity.dst;
        int __id_dst = dst != null ? __ID_dst : 0;
        String filter = entity.filter;
        int __id_filter = filter != null ? __ID_filter : 0;
        String filterName = entity.filterName;
        int __id_filterName = filterName != null ? __ID_filterName : 0;
        collect400000(cursor, 0, 0,
                __id_cover, cover, __id_dst, dst,
                __id_filter, filter, __id_filterName, filterName);
        String magicSound = entity.magicSound;
        int __id_magicSound = magicSound != null ? __ID_magicSound : 0;
        String upDpi = entity.upDpi;
        int __id_upDpi = upDpi != null ? __ID_upDpi : 0;
        String upVideoMd5 = entity.upVideoMd5;
        int __id_upVideoMd5 = upVideoMd5 != null ? __ID_upVideoMd5 : 0;
        String gameDetail = entity.gameDetail;
        int __id_gameDetail = gameDetail != null ? __ID_gameDetail : 0;
        collect400000(cursor, 0, 0,
                __id_magicSound, magicSound, __id_upDpi, upDpi,
                __id_upVideoMd5, upVideoMd5, __id_gameDetail, gameDetail);
        // These three strings share a call with the first numeric batch. That batch holds
        // timestamp, modify and resId in the long slots, three ints, videoRate as the float and
        // duration as the double. The byte-array slot gets 0 and null because the entity has no
        // such field.
        String materialId = entity.materialId;
        int __id_materialId = materialId != null ? __ID_materialId : 0;
        String materialType = entity.materialType;
        int __id_materialType = materialType != null ? __ID_materialType : 0;
        String inspirations = entity.inspirations;
        int __id_inspirations = inspirations != null ? __ID_inspirations : 0;
        // collect313311 slots are 3 strings, 1 byte array, 3 longs, 3 ints, 1 float and 1 double.
        collect313311(cursor, 0, 0,
                __id_materialId, materialId, __id_materialType, materialType,
                __id_inspirations, inspirations, 0, null,
                __ID_timestamp, entity.timestamp, __ID_modify, entity.modify, __ID_resId, entity.resId,
                __ID_upVideoType, entity.upVideoType, __ID_upResourceType, entity.upResourceType,
                __ID_upVideoGifIndex, entity.upVideoGifIndex,
                __ID_videoRate, entity.videoRate, __ID_duration, entity.duration);
        // Second numeric batch: three more longs and three ints, with musicRate as the float. The
        // double slot gets 0 and 0 because duration was already sent.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_bs2UploadTime, entity.bs2UploadTime, __ID_musicId, entity.musicId,
                __ID_exportTime, entity.exportTime,
                __ID_upHashWaterMark, entity.upHashWaterMark, __ID_width, entity.width, __ID_height, entity.height,
                __ID_musicRate, entity.musicRate, 0, 0);
        // parentId and the remaining ints travel in long slots; highQuality is written as 1 or 0.
        collect004000(cursor, 0, 0,
                __ID_parentId, entity.parent.getTargetId(), __ID_musicStartTime, entity.musicStartTime,
                __ID_musicSource, entity.musicSource, __ID_magicAudioStartTime, entity.magicAudioStartTime);
        // Four more long slots. Together the two collect004000 calls carry eight values, with each
        // int widened to long and parentId taken from the relation.
        collect004000(cursor, 0, 0,
                __ID_mLocalMusic, entity.mLocalMusic, __ID_upDuration, entity.upDuration,
                __ID_upSize, entity.upSize, __ID_highQuality, entity.highQuality ? 1 : 0);
        // Only the final call passes entity.id and returns the id the store uses. An id of 0 gets
        // a newly assigned id.
        long __assignedId = collect313311(cursor, entity.id, 2,
                0, null, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                __ID_localExport, entity.localExport,
                __ID_miniAppCoverRotateAngle, entity.miniAppCoverRotateAngle, 0, 0,
                0, 0, 0, 0);

        // Writes the id back, so a later put of the same object updates it instead of inserting
        // another.
        entity.id = __assignedId;
        // Lets the entity's relations reach the store it was saved into.
        entity.__boxStore = boxStoreForEntities;
        // Example: the first put of a new entity sends id 0 and returns a new id such as 7. A
        // second put sends 7 and returns 7 again.
        return __assignedId;
    }

    /**
     * Reached through ExposePrivate_.__CURSOR_FACTORY.
     */
    static final class Factory implements CursorFactory<ExposePrivate> {
        /**
         * Each call wraps the given transaction and handle in a new ExposePrivateCursor; no
         * instance is cached.
         */
        @Override
        public Cursor<ExposePrivate> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new ExposePrivateCursor(tx, cursorHandle, boxStore);
        }
    }

}
