/*
 * Describes the GameBean entity to ObjectBox: its name, entity id 9, its ten properties and dbId
 * as the key property. It also exposes the id getter and cursor factory that GameBeanCursor relies
 * on. Every getter returns one of the static fields or the matching literal.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class GameBean_ implements EntityInfo<GameBean> {

    public static final String __DB_NAME = "GameBean";

    public static final int __ENTITY_ID = 9;

    public static final String __ENTITY_NAME = "GameBean";

    public static final Class<GameBean> __ENTITY_CLASS = GameBean.class;

    /**
     * Initialised before __INSTANCE, so getCursorFactory never returns null once the class is
     * loaded.
     */
    public static final CursorFactory<GameBean> __CURSOR_FACTORY = new GameBeanCursor.Factory();

    static final GameBeanIdGetter __ID_GETTER = new GameBeanIdGetter();

    /**
     * Must stay above the Property fields: static initialisers run in textual order, and each
     * Property is built with __INSTANCE, which would still be null if it were declared later.
     */
    public final static GameBean_ __INSTANCE = new GameBean_();
    /**
     * dbId is the only property built with the extra arguments, and __ID_PROPERTY points at it.
     */
    public final static Property dbId = new Property(__INSTANCE, 0, 1, long.class, "dbId", true, "dbId");

    public final static Property id = new Property(__INSTANCE, 1, 2, int.class, "id");

    public final static Property operationType = new Property(__INSTANCE, 2, 3, String.class, "operationType");

    public final static Property name = new Property(__INSTANCE, 3, 4, String.class, "name");

    public final static Property md5 = new Property(__INSTANCE, 4, 5, String.class, "md5");

    public final static Property thumb = new Property(__INSTANCE, 5, 6, String.class, "thumb");

    public final static Property tip = new Property(__INSTANCE, 6, 7, String.class, "tip");

    public final static Property url = new Property(__INSTANCE, 7, 8, String.class, "url");

    public final static Property resourceType = new Property(__INSTANCE, 8, 9, String.class, "resourceType");

    public final static Property topicName = new Property(__INSTANCE, 9, 10, String.class, "topicName");

    /**
     * The order follows the second constructor argument of each Property, 0 through 9; keep it
     * aligned when adding a property.
     */
    @SuppressWarnings("unchecked")
    public final static Property[] __ALL_PROPERTIES = new Property[] {
        dbId,
        id,
        operationType,
        name,
        md5,
        thumb,
        tip,
        url,
        resourceType,
        topicName
    };

    /**
     * ObjectBox keys rows by this long dbId; the int id is ordinary data.
     */
    public final static Property __ID_PROPERTY = dbId;

    @Override
    public String getEntityName() {
        // Repeats __ENTITY_NAME as a literal, so a rename must change both.
        return "GameBean";
    }

    @Override
    public int getEntityId() {
        // Repeats __ENTITY_ID; the two values must match.
        return 9;
    }

    @Override
    public Class<GameBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "GameBean";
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
    public IdGetter<GameBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GameBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns dbId, the same field GameBeanCursor.put writes the stored key into.
     */
    static final class GameBeanIdGetter implements IdGetter<GameBean> {
        @Override
        public long getId(GameBean object) {
            return object.dbId;
        }
    }

}
