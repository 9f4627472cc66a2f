/*
 * Describes the LocalVideo entity for ObjectBox: its name and entity id, sixteen Property objects
 * used for queries and column ids, the id getter, the cursor factory, and three to-one relations.
 * LocalVideoCursor reads its column ids and its id getter from here. Each relation pairs a long id
 * property with a ToOne field on LocalVideo. All of it is static and built once when the class
 * loads.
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
 * 本地视频数据
 * Properties for entity "LocalVideo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LocalVideo_ implements EntityInfo<LocalVideo> {

    public static final String __ENTITY_NAME = "LocalVideo";
    public static final int __ENTITY_ID = 3;
    public static final Class<LocalVideo> __ENTITY_CLASS = LocalVideo.class;
    public static final String __DB_NAME = "LocalVideo";
    public static final CursorFactory<LocalVideo> __CURSOR_FACTORY = new LocalVideoCursor.Factory();
    static final LocalVideo_.LocalVideoIdGetter __ID_GETTER = new LocalVideo_.LocalVideoIdGetter();
    /**
     * Each Property and RelationInfo below is built with __INSTANCE. Static fields initialise in
     * textual order, so this declaration must stay above them or they would receive null.
     */
    public final static LocalVideo_ __INSTANCE = new LocalVideo_();

	/** 视频标识 */
    public final static Property id = new Property(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The second number is the property's position in __ALL_PROPERTIES, and the third is the id
     * LocalVideoCursor uses as the column id. For example, videoLocalDraftId is at position 1 but
     * column 15.
     */
    public final static Property videoLocalDraftId = new Property(__INSTANCE, 1, 15, long.class, "videoLocalDraftId");

	public final static Property version = new Property(__INSTANCE, 2, 16, String.class, "version");

    public final static Property resId = new Property(__INSTANCE, 3, 2, long.class, "resId");

	/** 视频阶段 */
    public final static Property<LocalVideo> stage = new Property<>(__INSTANCE, 4, 3, int.class, "stage");

    public final static Property status = new Property(__INSTANCE, 5, 4, int.class, "status");

    public final static Property ref = new Property(__INSTANCE, 6, 11, int.class, "ref");

    public final static Property from = new Property(__INSTANCE, 7, 14, int.class, "from");

    public final static Property timestamp = new Property(__INSTANCE, 8, 5, long.class, "timestamp");

    public final static Property modify = new Property(__INSTANCE, 9, 6, long.class, "modify");

    public final static Property draftDir = new Property(__INSTANCE, 10, 13, String.class, "draftDir");

    public final static Property owner = new Property(__INSTANCE, 11, 12, String.class, "owner");

    public final static Property bitRate = new Property(__INSTANCE, 12, 17, long.class, "bitRate");

    /**
     * recordId, editId and exposeId hold the target ids of the three relations below;
     * LocalVideoCursor.put fills them from ToOne.getTargetId.
     */
    public final static Property recordId = new Property(__INSTANCE, 13, 7, long.class, "recordId", true);

    public final static Property editId = new Property(__INSTANCE, 14, 8, long.class, "editId", true);

    public final static Property exposeId = new Property(__INSTANCE, 15, 9, long.class, "exposeId", true);

    /**
     * The order follows the second Property argument, which runs from 0 to 15 here.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
        id,
        videoLocalDraftId,
        version,
        resId,
        stage,
        status,
        ref,
        from,
        timestamp,
        modify,
        draftDir,
        owner,
        bitRate,
        recordId,
        editId,
        exposeId
    };
    public final static Property __ID_PROPERTY = id;
    
    
	/**
	 * Pairs the recordId column with LocalVideo.record so the ToOne of any LocalVideo can be
	 * reached. The edit and expose relations below follow the same shape, each with its own target
	 * info.
	 */
	public final static RelationInfo<LocalVideo, RecordPrivate> record = new RelationInfo<>(__INSTANCE, RecordPrivate_.__INSTANCE, recordId, new ToOneGetter<LocalVideo, RecordPrivate>() {
		@Override
		public ToOne<RecordPrivate> getToOne(LocalVideo entity) {
			return entity.record;
		}
	});
    
	public final static RelationInfo<LocalVideo, EditPrivate> edit = new RelationInfo<>(__INSTANCE, EditPrivate_.__INSTANCE, editId, new ToOneGetter<LocalVideo, EditPrivate>() {
		@Override
		public ToOne<EditPrivate> getToOne(LocalVideo entity) {
			return entity.edit;
		}
	});
    
	public final static RelationInfo<LocalVideo, ExposePrivate> expose = new RelationInfo<>(__INSTANCE, ExposePrivate_.__INSTANCE, exposeId, new ToOneGetter<LocalVideo, ExposePrivate>() {
		@Override
		public ToOne<ExposePrivate> getToOne(LocalVideo entity) {
			return entity.expose;
		}
	});
    

    /**
     * These EntityInfo getters return the static fields above unchanged. getAllProperties hands
     * out the shared array itself, so a caller that changes it alters it for every user.
     */
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<LocalVideo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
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
    public IdGetter<LocalVideo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LocalVideo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * Reads the public id field, which is 0 for an entity not yet put.
     */
    static final class LocalVideoIdGetter implements IdGetter<LocalVideo> {
        @Override
        public long getId(LocalVideo object) {
            return object.id;
        }
    }

}
