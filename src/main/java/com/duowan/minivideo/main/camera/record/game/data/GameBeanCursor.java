/*
 * Stores GameBean objects through an ObjectBox native cursor. GameBean_ supplies the property ids,
 * the id getter and the Factory that ObjectBox uses to build this cursor inside a transaction. put
 * splits the eight string fields across two four-slot collect400000 calls. It then finishes with a
 * collect004000 call carrying dbId and the int id, and writes the key that call returns back into
 * the entity.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class GameBeanCursor extends Cursor {
    /**
     * Reads the dbId field, as GameBean_.GameBeanIdGetter shows, not the int id field.
     */
    private static final GameBean_.GameBeanIdGetter idGetter = GameBean_.__ID_GETTER;

    /**
     * Property ids are read once from the GameBean_ metadata, so they must match the Property
     * definitions there.
     */
    private final static int idPropertyId = GameBean_.id.id;
    private final static int operationTypeId = GameBean_.operationType.id;
    private final static int nameId = GameBean_.name.id;
    private final static int md5Id = GameBean_.md5.id;
    private final static int thumbId = GameBean_.thumb.id;
    private final static int tipId = GameBean_.tip.id;
    private final static int urlId = GameBean_.url.id;
    private final static int resourceTypeId = GameBean_.resourceType.id;
    private final static int topicNameId = GameBean_.topicName.id;

    /**
     * Bridges the untyped Cursor API to the typed put below; any object that is not a GameBean
     * fails with a ClassCastException.
     */
    @Override
    public long put(Object entity) {
        return put((GameBean) entity);
    }

    @Override
    public long getId(Object entity) {
        return getBeanId((GameBean) entity);
    }

    public GameBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GameBean_.__INSTANCE, boxStore);
    }

    public final long getBeanId(GameBean entity) {
        return idGetter.getId(entity);
    }

    public final long put(GameBean entity) {
        // A null string is sent as property id 0 with a null value, so each slot pairs an id with
        // its value.
        int __id2 = entity.operationType != null ? operationTypeId : 0;
        int __id3 = entity.name != null ? nameId : 0;
        int __id4 = entity.md5 != null ? md5Id : 0;
        int __id5 = entity.thumb != null ? thumbId : 0;

        collect400000(cursor, 0, 1,
                __id2, __id2 != 0 ? entity.operationType : null, __id3, __id3 != 0 ? entity.name : null,
                __id4, __id4 != 0 ? entity.md5 : null, __id5, __id5 != 0 ? entity.thumb : null);

        int __id6 = entity.tip != null ? tipId : 0;
        int __id7 = entity.url != null ? urlId : 0;
        int __id8 = entity.resourceType != null ? resourceTypeId : 0;
        int __id9 = entity.topicName != null ? topicNameId : 0;

        // The second batch carries the other four string fields; all three calls together make up
        // one put of the same entity.
        collect400000(cursor, 0, 0,
                __id6, __id6 != 0 ? entity.tip : null, __id7, __id7 != 0 ? entity.url : null,
                __id8, __id8 != 0 ? entity.resourceType : null, __id9, __id9 != 0 ? entity.topicName : null);

        // The entity's current dbId goes in as the key, and the int id field is the only value
        // property in this call.
        long __id = collect004000(cursor, entity.dbId, 2, idPropertyId, entity.id, 0, 0, 0, 0, 0, 0);
        // The key is written back so that the next put of the same object carries it as its dbId.
        entity.dbId = __id;
        return __id;
    }

    /**
     * Handed out through GameBean_.__CURSOR_FACTORY; each call wraps the native cursor handle in a
     * new GameBeanCursor.
     */
    static final class Factory implements CursorFactory<GameBean> {
        @Override
        public Cursor<GameBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GameBeanCursor(tx, cursor, boxStore);
        }
    }
}
