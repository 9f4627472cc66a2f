/*
 * Describes the EditPrivate entity to ObjectBox: its names, entity id, property list, id getter,
 * cursor factory and its parent relation to LocalVideo. Each Property takes the entity info, an
 * ordinal (its index in __ALL_PROPERTIES, 0 to 28), its property id, its Java type and its name.
 * EditPrivateCursor and queries refer to properties through these static fields, which are
 * initialised in textual order.
 */
package com.duowan.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class EditPrivate_ implements EntityInfo<EditPrivate> {

    public static final String __DB_NAME = "EditPrivate";
    /**
     * Same value getEntityId returns; likewise __DB_NAME and __ENTITY_NAME match the strings
     * returned by getDbName and getEntityName, so each pair must change together.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "EditPrivate";
    public static final Class<EditPrivate> __ENTITY_CLASS = EditPrivate.class;
    public static final CursorFactory<EditPrivate> __CURSOR_FACTORY = new EditPrivateCursor.Factory();
    static final EditPrivateIdGetter __ID_GETTER = new EditPrivateIdGetter();
    /**
     * Must be created before the Property fields below, which pass it in; moved below them, they
     * would be built with a null entity info.
     */
    public static final EditPrivate_ __INSTANCE = new EditPrivate_();
    /**
     * Ordinal 0 and property id 1; it is also __ID_PROPERTY, returned by getIdProperty, and its
     * value is read through EditPrivateIdGetter.
     */
    public static final Property id = new Property(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property timestamp = new Property(__INSTANCE, 1, 2, long.class, "timestamp");
    public static final Property modify = new Property(__INSTANCE, 2, 3, long.class, "modify");
    /**
     * Ordinal and id differ for most properties: owner sits at index 3 of __ALL_PROPERTIES but has
     * id 19, and 19 is the value EditPrivateCursor sends for it.
     */
    public static final Property owner = new Property(__INSTANCE, 3, 19, String.class, "owner");
    public static final Property filter = new Property(__INSTANCE, 4, 4, String.class, "filter");
    public static final Property effectName = new Property(__INSTANCE, 5, 21, String.class, "effectName");
    public static final Property magicSound = new Property(__INSTANCE, 6, 9, String.class, "magicSound");
    public static final Property desc = new Property(__INSTANCE, 7, 5, String.class, "desc");
    public static final Property descAtModelJson = new Property(__INSTANCE, 8, 31, String.class, "descAtModelJson");
    public static final Property watermark = new Property(__INSTANCE, 9, 6, int.class, "watermark");
    public static final Property source = new Property(__INSTANCE, 10, 17, int.class, "source");
    public static final Property musicId = new Property(__INSTANCE, 11, 11, long.class, "musicId");
    public static final Property musicName = new Property(__INSTANCE, 12, 12, String.class, "musicName");
    public static final Property artistName = new Property(__INSTANCE, 13, 13, String.class, "artistName");
    public static final Property musicPath = new Property(__INSTANCE, 14, 10, String.class, "musicPath");
    public static final Property beatConfigPath = new Property(__INSTANCE, 15, 28, String.class, "beatConfigPath");
    public static final Property mVideoRate = new Property(__INSTANCE, 16, 14, float.class, "mVideoRate");
    public static final Property mMusicRate = new Property(__INSTANCE, 17, 15, float.class, "mMusicRate");
    public static final Property mAudioRate = new Property(__INSTANCE, 18, 26, float.class, "mAudioRate");
    public static final Property mMusicStartTime = new Property(__INSTANCE, 19, 16, int.class, "mMusicStartTime");
    public static final Property mMusicSource = new Property(__INSTANCE, 20, 18, int.class, "mMusicSource");
    public static final Property mBackMusicPath = new Property(__INSTANCE, 21, 22, String.class, "mBackMusicPath");
    public static final Property mMagicAudioPath = new Property(__INSTANCE, 22, 23, String.class, "mMagicAudioPath");
    public static final Property mMagicAudioPathList = new Property(__INSTANCE, 23, 25, String.class, "mMagicAudioPathList");
    public static final Property mMagicAudioStartTime = new Property(__INSTANCE, 24, 24, int.class, "mMagicAudioStartTime");
    public static final Property mHasGameExpression = new Property(__INSTANCE, 25, 27, boolean.class, "mHasGameExpression");
    public static final Property mLocalMusic = new Property(__INSTANCE, 26, 29, int.class, "mLocalMusic");
    public static final Property inspirations = new Property(__INSTANCE, 27, 30, String.class, "inspirations");
    /**
     * Holds the parent relation's target id; it has no field in EditPrivate, and the cursor writes
     * it from parent.getTargetId().
     */
    public static final Property parentId = new Property(__INSTANCE, 28, 7, long.class, "parentId", true);
    /**
     * Listed in ordinal order, so each property's ordinal equals its index here: timestamp,
     * ordinal 1, is element 1.
     */
    public static final Property[] __ALL_PROPERTIES = {
            id,
            timestamp,
            modify,
            owner,
            filter,
            effectName,
            magicSound,
            desc,
            descAtModelJson,
            watermark,
            source,
            musicId,
            musicName,
            artistName,
            musicPath,
            beatConfigPath,
            mVideoRate,
            mMusicRate,
            mAudioRate,
            mMusicStartTime,
            mMusicSource,
            mBackMusicPath,
            mMagicAudioPath,
            mMagicAudioPathList,
            mMagicAudioStartTime,
            mHasGameExpression,
            mLocalMusic,
            inspirations,
            parentId
    };

    public static final Property __ID_PROPERTY = id;
    /**
     * Joins EditPrivate to LocalVideo through parentId, which must already be initialised above;
     * the getter returns the entity's parent ToOne, which EditPrivate builds from this same field.
     */
    public static final RelationInfo<EditPrivate, LocalVideo> parent =
            new RelationInfo<>(EditPrivate_.__INSTANCE, LocalVideo_.__INSTANCE,
                    parentId, new ToOneGetter<EditPrivate, LocalVideo>() {
                @Override
                public ToOne<LocalVideo> getToOne(EditPrivate entity) {
                    return entity.parent;
                }
            });

    @Override
    public String getEntityName() {
        return "EditPrivate";
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    @Override
    public Class<EditPrivate> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "EditPrivate";
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EditPrivate> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EditPrivate> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class EditPrivateIdGetter implements IdGetter<EditPrivate> {
        @Override
        public long getId(EditPrivate object) {
            // Read by EditPrivateCursor.getId through __ID_GETTER; it is 0 for an object not yet
            // put.
            return object.id;
        }
    }

}
