/*
 * Describes the EffectDataResult entity to ObjectBox: names, entity id, the two stored properties
 * id and key, the id getter, the cursor factory and the to-many relation linking a result to its
 * EffectCategory objects. EffectDataResultCursor takes its key column number and id getter from
 * here.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class EffectDataResult_ implements EntityInfo<EffectDataResult> {
    /**
     * Internal DB name "EffectDataResult" used in queries.
     */
    public final static String __DB_NAME = "EffectDataResult";

    public final static Class<EffectDataResult> __ENTITY_CLASS = EffectDataResult.class;

    public final static String __ENTITY_NAME = "EffectDataResult";

    public final static int __ENTITY_ID = 15;

    /**
     * Static fields initialise in order, so __INSTANCE must precede the properties and dataStorage,
     * which need it as their entity.
     */
    public final static EffectDataResult_ __INSTANCE = new EffectDataResult_();
    /**
     * id has index 0 and property id 1; key has index 1 and property id 3, which
     * EffectDataResultCursor uses as its column number.
     */
    public final static Property id = new Property(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property key = new Property(__INSTANCE, 1, 3, String.class, "key");

    /**
     * Order must match each property's index argument.
     */
    public final static Property[] __ALL_PROPERTIES = {
        id, key
    };

    public final static Property __ID_PROPERTY = id;
    public final static CursorFactory<EffectDataResult> __CURSOR_FACTORY = new EffectDataResultCursor.EffectDataResultCursorFactory();
    final static EffectDataResultIdGetter __ID_GETTER = new EffectDataResultIdGetter();

    /**
     * Targets are read from the entity's dataStorage field; naming EffectCategory_.__INSTANCE here
     * initialises that class if it has not been already.
     */
    public final static RelationInfo<EffectDataResult, EffectCategory> dataStorage = new RelationInfo<>(__INSTANCE, EffectCategory_.__INSTANCE,
            new ToManyGetter<EffectDataResult, EffectCategory>() {
                @Override
                public List<EffectCategory> getToMany(EffectDataResult entity) {
                    return entity.dataStorage;
                }
            }, 6);


    @Override
    public String getEntityName() {
        // These literals duplicate __ENTITY_NAME, __ENTITY_ID and __DB_NAME; keep them equal when
        // renaming.
        return "EffectDataResult";
    }

    @Override
    public int getEntityId() {
        return 15;
    }

    @Override
    public Class<EffectDataResult> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "EffectDataResult";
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
    public IdGetter<EffectDataResult> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EffectDataResult> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the id field that putResult overwrites with the assigned id.
     */
    static final class EffectDataResultIdGetter implements IdGetter<EffectDataResult> {
        @Override
        public long getId(EffectDataResult object) {
            return object.id;
        }
    }
}
