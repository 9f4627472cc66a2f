/*
 * Describes the EffectCategory entity to ObjectBox: its names, entity id, stored properties, id
 * property, id getter, cursor factory and the to-many relation to EffectItem. Only entityId,
 * groupExpandJson, selectedThumb, id and name are stored columns; the icons list is persisted
 * solely through the iconsStorage relation. EffectCategoryCursor reads its column numbers and id
 * getter from here.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class EffectCategory_ implements EntityInfo<EffectCategory> {
    /**
     * Internal DB name "EffectCategory" used in queries.
     */
    public final static String __DB_NAME = "EffectCategory";

    public final static Class<EffectCategory> __ENTITY_CLASS = EffectCategory.class;

    public final static String __ENTITY_NAME = "EffectCategory";

    public final static int __ENTITY_ID = 16;

    /**
     * Static fields initialise in textual order, so __INSTANCE must come before the properties,
     * which take it as their entity, and iconsStorage, which passes it as the source entity.
     */
    public final static EffectCategory_ __INSTANCE = new EffectCategory_();
    /**
     * The second argument is the index within __ALL_PROPERTIES and the third is the property id
     * that EffectCategoryCursor uses as the column number; entityId is flagged as the id property.
     */
    public final static Property entityId = new Property(__INSTANCE, 0, 4, long.class, "entityId", true, "entityId");
    public final static Property groupExpandJson = new Property(__INSTANCE, 1, 5, String.class, "groupExpandJson");
    public final static Property selectedThumb = new Property(__INSTANCE, 2, 1, String.class, "selectedThumb");
    public final static Property id = new Property(__INSTANCE, 3, 2, int.class, "id");
    public final static Property name = new Property(__INSTANCE, 4, 3, String.class, "name");

    /**
     * Order matches each property's index argument, 0 to 4.
     */
    public final static Property[] __ALL_PROPERTIES = {
        entityId, groupExpandJson, selectedThumb, id, name
    };

    public final static Property __ID_PROPERTY = entityId;
    public final static CursorFactory<EffectCategory> __CURSOR_FACTORY = new EffectCategoryCursor.EffectCategoryCursorFactory();
    final static EffectCategoryIdGetter __ID_GETTER = new EffectCategoryIdGetter();

    /**
     * The relation's targets are read from the entity's iconsStorage field, the same ToMany that
     * beforeSave fills and afterRestore drains.
     */
    public final static RelationInfo<EffectCategory, EffectItem> iconsStorage = new RelationInfo<>(__INSTANCE, EffectItem_.__INSTANCE,
            new ToManyGetter<EffectCategory, EffectItem>() {
                @Override
                public List<EffectItem> getToMany(EffectCategory entity) {
                    return entity.iconsStorage;
                }
            }, 7);


    @Override
    public String getEntityName() {
        // getEntityName, getEntityId and getDbName repeat literals instead of reading
        // __ENTITY_NAME, __ENTITY_ID and __DB_NAME, so a change must be made in both places.
        return "EffectCategory";
    }

    @Override
    public int getEntityId() {
        return 16;
    }

    @Override
    public Class<EffectCategory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "EffectCategory";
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
    public IdGetter<EffectCategory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EffectCategory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class EffectCategoryIdGetter implements IdGetter<EffectCategory> {
        @Override
        public long getId(EffectCategory object) {
            return object.entityId;
        }
    }
}
