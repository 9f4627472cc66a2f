/*
 * Describes the ExposePrivate entity to ObjectBox: its names, entity id, every Property with its
 * position and schema id, the id property, the parent relation, and the objects that build cursors
 * and read ids. Static fields initialize in textual order, which is why __INSTANCE comes before
 * the properties. ExposePrivateCursor copies the schema ids into its own constants and writes
 * every value under them, so these ids must match the store's model. The interface getters only
 * return the static fields.
 */
package com.duowan.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Schema metadata for ExposePrivate, read by the cursor and the store.
 */
public final class ExposePrivate_ implements EntityInfo<ExposePrivate> {

    /**
     * The name the store knows the entity by; it is the same string as __ENTITY_NAME.
     */
    public static final String __DB_NAME = "ExposePrivate";
    /**
     * getEntityId returns the same 2, so keep both in step.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "ExposePrivate";
    public static final Class<ExposePrivate> __ENTITY_CLASS = ExposePrivate.class;
    /**
     * Created before __INSTANCE. The Factory holds no fields, so that order needs nothing from the
     * properties.
     */
    public static final CursorFactory<ExposePrivate> __CURSOR_FACTORY = new ExposePrivateCursor.Factory();
    /**
     * ExposePrivateCursor also reads this into its idGetter, so both share one instance.
     */
    static final ExposePrivateIdGetter __ID_GETTER = new ExposePrivateIdGetter();
    /**
     * Declared before the properties and the relation, which take it as their entity while static
     * fields initialize in textual order.
     */
    public static final ExposePrivate_ __INSTANCE = new ExposePrivate_();
    /**
     * The second number is the position in __ALL_PROPERTIES and the third the schema id the
     * cursor writes under.
     */
    public static final Property<ExposePrivate> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<ExposePrivate> timestamp = new Property<>(__INSTANCE, 1, 2, long.class, "timestamp");
    public static final Property<ExposePrivate> modify = new Property<>(__INSTANCE, 2, 3, long.class, "modify");
    /**
     * Sits at position 3 but has schema id 36. Schema ids need not follow positions, so never
     * renumber one to tidy the order, because the cursor writes each value under its schema id.
     */
    public static final Property<ExposePrivate> owner = new Property<>(__INSTANCE, 3, 36, String.class, "owner");
    public static final Property<ExposePrivate> resId = new Property<>(__INSTANCE, 4, 4, long.class, "resId");
    public static final Property<ExposePrivate> upCoverFileName = new Property<>(__INSTANCE, 5, 5, String.class, "upCoverFileName");
    public static final Property<ExposePrivate> upCoverToken = new Property<>(__INSTANCE, 6, 6, String.class, "upCoverToken");
    public static final Property<ExposePrivate> upSrcFileName = new Property<>(__INSTANCE, 7, 7, String.class, "upSrcFileName");
    public static final Property<ExposePrivate> upSrcToken = new Property<>(__INSTANCE, 8, 8, String.class, "upSrcToken");
    public static final Property<ExposePrivate> upResUrl = new Property<>(__INSTANCE, 9, 9, String.class, "upResUrl");
    public static final Property<ExposePrivate> upSnapshotUrl = new Property<>(__INSTANCE, 10, 10, String.class, "upSnapshotUrl");
    public static final Property<ExposePrivate> bs2UploadTime = new Property<>(__INSTANCE, 11, 37, long.class, "bs2UploadTime");
    public static final Property<ExposePrivate> upVideoId = new Property<>(__INSTANCE, 12, 11, String.class, "upVideoId");
    public static final Property<ExposePrivate> upVideoType = new Property<>(__INSTANCE, 13, 12, int.class, "upVideoType");
    public static final Property<ExposePrivate> upResourceType = new Property<>(__INSTANCE, 14, 13, int.class, "upResourceType");
    public static final Property<ExposePrivate> upExtendInfo = new Property<>(__INSTANCE, 15, 14, String.class, "upExtendInfo");
    public static final Property<ExposePrivate> upResDesc = new Property<>(__INSTANCE, 16, 15, String.class, "upResDesc");
    public static final Property<ExposePrivate> upVideoGifIndex = new Property<>(__INSTANCE, 17, 16, int.class, "upVideoGifIndex");
    public static final Property<ExposePrivate> upHashWaterMark = new Property<>(__INSTANCE, 18, 17, int.class, "upHashWaterMark");
    public static final Property<ExposePrivate> width = new Property<>(__INSTANCE, 19, 18, int.class, "width");
    public static final Property<ExposePrivate> height = new Property<>(__INSTANCE, 20, 19, int.class, "height");
    public static final Property<ExposePrivate> src = new Property<>(__INSTANCE, 21, 20, String.class, "src");
    public static final Property<ExposePrivate> config = new Property<>(__INSTANCE, 22, 21, String.class, "config");
    /**
     * Schema ids here go up to 55 and skip 44 and 45, so a schema id is no guide to where a
     * property sits.
     */
    public static final Property<ExposePrivate> musicId = new Property<>(__INSTANCE, 23, 54, long.class, "musicId");
    public static final Property<ExposePrivate> music = new Property<>(__INSTANCE, 24, 22, String.class, "music");
    public static final Property<ExposePrivate> musicBeatConfig = new Property<>(__INSTANCE, 25, 51, String.class, "musicBeatConfig");
    public static final Property<ExposePrivate> videoRate = new Property<>(__INSTANCE, 26, 32, float.class, "videoRate");
    public static final Property<ExposePrivate> musicRate = new Property<>(__INSTANCE, 27, 33, float.class, "musicRate");
    public static final Property<ExposePrivate> musicStartTime = new Property<>(__INSTANCE, 28, 34, int.class, "musicStartTime");
    public static final Property<ExposePrivate> musicSource = new Property<>(__INSTANCE, 29, 35, int.class, "musicSource");
    public static final Property<ExposePrivate> backMusicPath = new Property<>(__INSTANCE, 30, 41, String.class, "backMusicPath");
    public static final Property<ExposePrivate> magicAudioPath = new Property<>(__INSTANCE, 31, 42, String.class, "magicAudioPath");
    public static final Property<ExposePrivate> magicAudioStartTime = new Property<>(__INSTANCE, 32, 43, int.class, "magicAudioStartTime");
    public static final Property<ExposePrivate> mLocalMusic = new Property<>(__INSTANCE, 33, 50, int.class, "mLocalMusic");
    public static final Property<ExposePrivate> cover = new Property<>(__INSTANCE, 34, 23, String.class, "cover");
    public static final Property<ExposePrivate> dst = new Property<>(__INSTANCE, 35, 24, String.class, "dst");
    /**
     * Declared as double.class to match the double slot the cursor writes it through.
     */
    public static final Property<ExposePrivate> duration = new Property<>(__INSTANCE, 36, 52, double.class, "duration");
    public static final Property<ExposePrivate> filter = new Property<>(__INSTANCE, 37, 25, String.class, "filter");
    public static final Property<ExposePrivate> filterName = new Property<>(__INSTANCE, 38, 39, String.class, "filterName");
    public static final Property<ExposePrivate> magicSound = new Property<>(__INSTANCE, 39, 31, String.class, "magicSound");
    public static final Property<ExposePrivate> upDpi = new Property<>(__INSTANCE, 40, 26, String.class, "upDpi");
    public static final Property<ExposePrivate> upDuration = new Property<>(__INSTANCE, 41, 27, int.class, "upDuration");
    public static final Property<ExposePrivate> upSize = new Property<>(__INSTANCE, 42, 28, int.class, "upSize");
    public static final Property<ExposePrivate> upVideoMd5 = new Property<>(__INSTANCE, 43, 29, String.class, "upVideoMd5");
    public static final Property<ExposePrivate> exportTime = new Property<>(__INSTANCE, 44, 38, long.class, "exportTime");
    public static final Property<ExposePrivate> gameDetail = new Property<>(__INSTANCE, 45, 40, String.class, "gameDetail");
    public static final Property<ExposePrivate> materialId = new Property<>(__INSTANCE, 46, 46, String.class, "materialId");
    public static final Property<ExposePrivate> materialType = new Property<>(__INSTANCE, 47, 47, String.class, "materialType");
    /**
     * A boolean property that the cursor stores as 1 or 0.
     */
    public static final Property<ExposePrivate> highQuality = new Property<>(__INSTANCE, 48, 48, boolean.class, "highQuality");
    public static final Property<ExposePrivate> inspirations = new Property<>(__INSTANCE, 49, 53, String.class, "inspirations");
    public static final Property<ExposePrivate> localExport = new Property<>(__INSTANCE, 50, 49, int.class, "localExport");
    /**
     * The last real field, at position 51. Position 52 belongs to the virtual parentId.
     */
    public static final Property<ExposePrivate> miniAppCoverRotateAngle = new Property<>(__INSTANCE, 51, 55, int.class, "miniAppCoverRotateAngle");
    /**
     * Virtual: ExposePrivate has no parentId field. The cursor writes the parent's target id
     * under schema id 30.
     */
    public static final Property<ExposePrivate> parentId = new Property<>(__INSTANCE, 52, 30, long.class, "parentId", true);

    /**
     * Must list properties in position order, 0 through 52.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ExposePrivate>[] __ALL_PROPERTIES = new Property[]{
            id,
            timestamp,
            modify,
            owner,
            resId,
            upCoverFileName,
            upCoverToken,
            upSrcFileName,
            upSrcToken,
            upResUrl,
            upSnapshotUrl,
            bs2UploadTime,
            upVideoId,
            upVideoType,
            upResourceType,
            upExtendInfo,
            upResDesc,
            upVideoGifIndex,
            upHashWaterMark,
            width,
            height,
            src,
            config,
            musicId,
            music,
            musicBeatConfig,
            videoRate,
            musicRate,
            musicStartTime,
            musicSource,
            backMusicPath,
            magicAudioPath,
            magicAudioStartTime,
            mLocalMusic,
            cover,
            dst,
            duration,
            filter,
            filterName,
            magicSound,
            upDpi,
            upDuration,
            upSize,
            upVideoMd5,
            exportTime,
            gameDetail,
            materialId,
            materialType,
            highQuality,
            inspirations,
            localExport,
            miniAppCoverRotateAngle,
            parentId
    };

    /**
     * getIdProperty returns this, so it must remain the property flagged as the id.
     */
    public static final Property<ExposePrivate> __ID_PROPERTY = id;

    /**
     * Links ExposePrivate back to its LocalVideo through the parent field.
     */
    public static final RelationInfo<ExposePrivate, LocalVideo> parent =
            new RelationInfo<>(__INSTANCE, LocalVideo_.__INSTANCE,
                    parentId, new ToOneGetter<ExposePrivate, LocalVideo>() {
                @Override
                public ToOne<LocalVideo> getToOne(ExposePrivate entity) {
                    // Lets the relation reach the ToOne on any ExposePrivate through a direct
                    // field read.
                    return entity.parent;
                }
            });

    @Override
    public String getEntityName() {
        // Returns the same string as getDbName, since __ENTITY_NAME and __DB_NAME hold equal
        // values.
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<ExposePrivate> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<ExposePrivate>[] getAllProperties() {
        // Returns the shared static array, not a copy, so callers must treat it as read-only.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ExposePrivate> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ExposePrivate> getIdGetter() {
        // The same getter ExposePrivateCursor uses in getId.
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ExposePrivate> getCursorFactory() {
        // Hands out the single Factory created above. Each createCursor call on it still makes a
        // new cursor.
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the public id field directly, with no reflection.
     */
    static final class ExposePrivateIdGetter implements IdGetter<ExposePrivate> {
        @Override
        public long getId(ExposePrivate object) {
            // Returns 0 for an object that has never been put.
            return object.id;
        }
    }

}
