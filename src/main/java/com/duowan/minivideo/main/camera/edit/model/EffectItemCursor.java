/*
 * Writes EffectItem objects into ObjectBox. putItem hands eight of the nullable strings over four
 * at a time in two collect400000 calls, then sends expandJson and the int id in a final
 * collect313311 call. Unlike the other cursors, it has no BoxStore to attach and no relation to
 * apply.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class EffectItemCursor extends Cursor {
    /**
     * Column numbers come from the property ids declared in EffectItem_.
     */
    private final static EffectItem_.EffectItemIdGetter idGetter = EffectItem_.__ID_GETTER;
    private final static int idColumn = EffectItem_.id.id;
    private final static int operationTypeColumn = EffectItem_.operationType.id;
    private final static int extendColumn = EffectItem_.extend.id;
    private final static int nameColumn = EffectItem_.name.id;
    private final static int md5Column = EffectItem_.md5.id;
    private final static int thumbColumn = EffectItem_.thumb.id;
    private final static int tipColumn = EffectItem_.tip.id;
    private final static int urlColumn = EffectItem_.url.id;
    private final static int dynamicThumbColumn = EffectItem_.dynamicThumb.id;
    private final static int expandJsonColumn = EffectItem_.expandJson.id;

    @Override
    public long put(Object object) {
        return putItem((EffectItem) object);
    }

    @Override
    public long getId(Object object) {
        return getItemId((EffectItem) object);
    }

    public final long getItemId(EffectItem object) {
        return idGetter.getId(object);
    }

    public EffectItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectItem_.__INSTANCE, boxStore);
    }

    public final long putItem(EffectItem entity) {
        String operationType = entity.operationType;
        // A null string is passed with column 0, the same as an unused slot, so it is left out of
        // the record.
        int __operationType = operationType != null ? operationTypeColumn : 0;
        String extend = entity.extend;
        int __extend = extend != null ? extendColumn : 0;
        String name = entity.name;
        int __name = name != null ? nameColumn : 0;
        String md5 = entity.md5;
        int __md5 = md5 != null ? md5Column : 0;
        // The three collect calls make up one put and carry different third arguments, 1, 0 and 2;
        // only the last call's return value is used as the id.
        collect400000(cursor, 0, 1,
                __operationType, operationType, __extend, extend, __name, name, __md5, md5);
        String thumb = entity.thumb;
        int __thumb = thumb != null ? thumbColumn : 0;
        String tip = entity.tip;
        int __tip = tip != null ? tipColumn : 0;
        String url = entity.url;
        int __url = url != null ? urlColumn : 0;
        String dynamicThumb = entity.dynamicThumb;
        int __dynamicThumb = dynamicThumb != null ? dynamicThumbColumn : 0;
        collect400000(cursor, 0, 0,
                __thumb, thumb, __tip, tip, __url, url, __dynamicThumb, dynamicThumb);
        String expandJson = entity.expandJson;
        int __expandJson = expandJson != null ? expandJsonColumn : 0;
        // The int id cannot be null, so its column is always passed.
        int __id = idColumn;

        long __assignedId = collect313311(cursor, entity.entityId, 2,
                __expandJson, expandJson, 0, null,
                0, null, 0, null,
                __id, entity.id, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0,
                0);
        // Writing the assigned id back lets a later put of the same object update its record; an
        // entity created with entityId 0 gets its new id here.
        entity.entityId = __assignedId;
        return __assignedId;
    }

    static final class EffectItemCursorFactory implements CursorFactory<EffectItem> {
        @Override
        public Cursor<EffectItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EffectItemCursor(tx, cursor, boxStore);
        }
    }
}
