/*
 * Writes EditPrivate objects into the store for ObjectBox. put first stores an unsaved parent
 * LocalVideo. It then streams the entity's properties through a fixed sequence of native collect
 * calls, each pairing a property id from EditPrivate_ with its value, and finally writes the
 * returned id back into the entity. Factory lets EditPrivate_ hand out new cursors for a
 * transaction.
 */
package com.duowan.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class EditPrivateCursor extends Cursor<EditPrivate> {

    /**
     * Property ids are read once from EditPrivate_; each is the third constructor argument there
     * (owner's is 19), not the property's position in the property list.
     */
    private final static EditPrivate_.EditPrivateIdGetter idGetter = EditPrivate_.__ID_GETTER;
    private final static int __ID_timestamp = EditPrivate_.timestamp.id;
    private final static int __ID_modify = EditPrivate_.modify.id;
    private final static int __ID_owner = EditPrivate_.owner.id;
    private final static int __ID_filter = EditPrivate_.filter.id;
    private final static int __ID_effectName = EditPrivate_.effectName.id;
    private final static int __ID_magicSound = EditPrivate_.magicSound.id;
    private final static int __ID_desc = EditPrivate_.desc.id;
    private final static int __ID_descAtModelJson = EditPrivate_.descAtModelJson.id;
    private final static int __ID_watermark = EditPrivate_.watermark.id;
    private final static int __ID_source = EditPrivate_.source.id;
    private final static int __ID_musicId = EditPrivate_.musicId.id;
    private final static int __ID_musicName = EditPrivate_.musicName.id;
    private final static int __ID_artistName = EditPrivate_.artistName.id;
    private final static int __ID_musicPath = EditPrivate_.musicPath.id;
    private final static int __ID_beatConfigPath = EditPrivate_.beatConfigPath.id;
    private final static int __ID_mVideoRate = EditPrivate_.mVideoRate.id;
    private final static int __ID_mMusicRate = EditPrivate_.mMusicRate.id;
    private final static int __ID_mAudioRate = EditPrivate_.mAudioRate.id;
    private final static int __ID_mMusicStartTime = EditPrivate_.mMusicStartTime.id;
    private final static int __ID_mMusicSource = EditPrivate_.mMusicSource.id;
    private final static int __ID_mBackMusicPath = EditPrivate_.mBackMusicPath.id;
    private final static int __ID_mMagicAudioPath = EditPrivate_.mMagicAudioPath.id;
    private final static int __ID_mMagicAudioPathList = EditPrivate_.mMagicAudioPathList.id;
    private final static int __ID_mMagicAudioStartTime = EditPrivate_.mMagicAudioStartTime.id;
    private final static int __ID_mHasGameExpression = EditPrivate_.mHasGameExpression.id;
    private final static int __ID_mLocalMusic = EditPrivate_.mLocalMusic.id;
    private final static int __ID_inspirations = EditPrivate_.inspirations.id;
    private final static int __ID_parentId = EditPrivate_.parentId.id;

    public EditPrivateCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
        super(tx, cursorHandle, EditPrivate_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EditPrivate entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(EditPrivate entity) {
        ToOne<LocalVideo> parent = entity.parent;
        // A target that is set but not yet stored is put first through a LocalVideo cursor, so it
        // has an id before parentId is written in the second collect313311 call below.
        if (parent != null && parent.internalRequiresPutTarget()) {
            Cursor<LocalVideo> targetCursor = getRelationTargetCursor(LocalVideo.class);
            try {
                parent.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String owner = entity.owner;
        // A null string is sent with property id 0 instead of its own id, so that slot is skipped
        // and no value is written for it.
        int __id8 = owner != null ? __ID_owner : 0;
        String filter = entity.filter;
        int __id9 = filter != null ? __ID_filter : 0;
        String effectName = entity.effectName;
        int __id22 = effectName != null ? __ID_effectName : 0;
        String magicSound = entity.magicSound;
        int __id10 = magicSound != null ? __ID_magicSound : 0;
        // Strings go four per call. The first call of the sequence passes 1 and the last passes 2,
        // with 0 between, so the calls must keep this order.
        collect400000(cursor, 0, 1, __id8, owner, __id9, filter, __id22, effectName, __id10, magicSound);

        String desc = entity.desc;
        int __id6 = desc != null ? __ID_desc : 0;
        String musicName = entity.musicName;
        int __id14 = musicName != null ? __ID_musicName : 0;
        String artistName = entity.artistName;
        int __id15 = artistName != null ? __ID_artistName : 0;
        String descAtModelJson = entity.descAtModelJson;
        int __id32 = descAtModelJson != null ? __ID_descAtModelJson : 0;
        collect400000(cursor, 0, 0, __id6, desc, __id32, descAtModelJson, __id14, musicName, __id15, artistName);

        String musicPath = entity.musicPath;
        int __id11 = musicPath != null ? __ID_musicPath : 0;
        String beatConfigPath = entity.beatConfigPath;
        int __id29 = beatConfigPath != null ? __ID_beatConfigPath : 0;
        String mBackMusicPath = entity.mBackMusicPath;
        int __id23 = mBackMusicPath != null ? __ID_mBackMusicPath : 0;
        String mMagicAudioPath = entity.mMagicAudioPath;
        int __id24 = mMagicAudioPath != null ? __ID_mMagicAudioPath : 0;
        collect400000(cursor, 0, 0, __id11, musicPath, __id29, beatConfigPath, __id23, mBackMusicPath, __id24,
                mMagicAudioPath);
        String mMagicAudioPathList = entity.mMagicAudioPathList;
        int __id26 = mMagicAudioPathList != null ? __ID_mMagicAudioPathList : 0;

        String inspirations = entity.inspirations;
        int __id31 = inspirations != null ? __ID_inspirations : 0;

        // Mixes the last two strings with the long, int and float values; unused slots carry id 0
        // with null or zero values.
        collect313311(cursor, 0, 0, __id26, mMagicAudioPathList, __id31, inspirations,
                0, null, 0, null,
                __ID_timestamp, entity.timestamp, __ID_modify, entity.modify, __ID_musicId, entity.musicId,
                __ID_watermark, entity.watermark, __ID_source, entity.source,
                __ID_mMusicStartTime, entity.mMusicStartTime,
                __ID_mVideoRate, entity.mVideoRate, 0, 0.0);
        // parentId gets the relation's target id, which is the id assigned above if the target was
        // just put; the boolean is written as 1 or 0.
        collect313311(cursor, 0, 0, 0, null, 0, null,
                0, null, 0, null,
                __ID_parentId, entity.parent.getTargetId(), __ID_mMusicSource, entity.mMusicSource,
                __ID_mMagicAudioStartTime, entity.mMagicAudioStartTime, __ID_mLocalMusic, entity.mLocalMusic,
                __ID_mHasGameExpression, entity.mHasGameExpression ? 1 : 0, 0, 0,
                __ID_mMusicRate, entity.mMusicRate, 0, 0.0);
        // The only call that carries entity.id. With an id of 0 ObjectBox assigns a new id,
        // otherwise the object with that id is replaced, and the call returns the id in use.
        long __assignedId = collect313311(cursor, entity.id, 2, 0, null, 0, null,
                0, null, 0, null,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, __ID_mAudioRate, entity.mAudioRate, 0, 0.0);

        // Writing the id back means a later put of the same object updates it instead of inserting
        // a copy.
        entity.id = __assignedId;
        attachBoxStore(entity);
        return __assignedId;
    }

    private void attachBoxStore(EditPrivate entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Instances are handed out through EditPrivate_.__CURSOR_FACTORY when a transaction needs a
     * cursor for EditPrivate.
     */
    static final class Factory implements CursorFactory<EditPrivate> {
        @Override
        public Cursor<EditPrivate> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new EditPrivateCursor(tx, cursorHandle, boxStore);
        }
    }

}
