/*
 * Describes the EffectItem entity to ObjectBox: names, entity id, its eleven stored properties,
 * the id property, the id getter and the cursor factory, with no relations. EffectItemCursor takes
 * its column numbers and id getter from here.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class EffectItem_ implements EntityInfo<EffectItem> {
    /**
     * Internal DB name "EffectItem" used in queries.
     */
    public final static String __DB_NAME = "EffectItem";

    public final static Class<EffectItem> __ENTITY_CLASS = EffectItem.class;

    public final static String __ENTITY_NAME = "EffectItem";

    public final static int __ENTITY_ID = 17;

    /**
     * Every property below passes __INSTANCE as its entity, so this line must stay above them;
     * static fields initialise top to bottom and would otherwise see null.
     */
    public final static EffectItem_ __INSTANCE = new EffectItem_();
    /**
     * The index argument runs 0 to 10 in line with __ALL_PROPERTIES, while the property ids
     * differ: entityId has 10 and expandJson 11, and the cursor uses these ids as column numbers.
     */
    public final static Property entityId = new Property(__INSTANCE, 0, 10, long.class, "entityId", true, "entityId");
    public final static Property id = new Property(__INSTANCE, 1, 1, int.class, "id");
    public final static Property operationType = new Property(__INSTANCE, 2, 2, String.class, "operationType");
    public final static Property extend = new Property(__INSTANCE, 3, 3, String.class, "extend");
    public final static Property name = new Property(__INSTANCE, 4, 4, String.class, "name");
    public final static Property md5 = new Property(__INSTANCE, 5, 5, String.class, "md5");
    public final static Property thumb = new Property(__INSTANCE, 6, 6, String.class, "thumb");
    public final static Property tip = new Property(__INSTANCE, 7, 7, String.class, "tip");
    public final static Property url = new Property(__INSTANCE, 8, 8, String.class, "url");
    public final static Property dynamicThumb = new Property(__INSTANCE, 9, 9, String.class, "dynamicThumb");
    public final static Property expandJson = new Property(__INSTANCE, 10, 11, String.class, "expandJson");

    public final static Property[] __ALL_PROPERTIES = {
        entityId, id, operationType, extend, name, md5, thumb, tip, url, dynamicThumb, expandJson
    };

    /**
     * entityId, not the int id, is the key the store assigns and looks objects up by.
     */
    public final static Property __ID_PROPERTY = entityId;
    public final static CursorFactory<EffectItem> __CURSOR_FACTORY = new EffectItemCursor.EffectItemCursorFactory();
    final static EffectItemIdGetter __ID_GETTER = new EffectItemIdGetter();


    @Override
    public String getEntityName() {
        // These literals repeat __ENTITY_NAME, __ENTITY_ID and __DB_NAME and must be kept equal to
        // them.
        return "EffectItem";
    }

    @Override
    public int getEntityId() {
        return 17;
    }

    @Override
    public Class<EffectItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "EffectItem";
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
    public IdGetter<EffectItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EffectItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class EffectItemIdGetter implements IdGetter<EffectItem> {
        @Override
        public long getId(EffectItem object) {
            // Reads the entityId field, which EffectItemCursor.putItem overwrites with the
            // assigned id.
            return object.entityId;
        }
    }
}
