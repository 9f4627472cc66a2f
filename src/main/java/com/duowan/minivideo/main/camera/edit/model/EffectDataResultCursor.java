/*
 * Writes EffectDataResult objects into ObjectBox: putResult stores the cache key as the only
 * column besides the id, writes the assigned id back into the entity, attaches the BoxStore and
 * then applies the pending dataStorage changes.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class EffectDataResultCursor extends Cursor {
    private final static EffectDataResult_.EffectDataResultIdGetter idGetter = EffectDataResult_.__ID_GETTER;
    private final static int keyColumn = EffectDataResult_.key.id;

    @Override
    public long put(Object object) {
        return putResult((EffectDataResult) object);
    }

    @Override
    public long getId(Object object) {
        return getResultId((EffectDataResult) object);
    }

    public final long getResultId(EffectDataResult object) {
        return idGetter.getId(object);
    }

    public EffectDataResultCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectDataResult_.__INSTANCE, boxStore);
    }

    public final long putResult(EffectDataResult entity) {
        // The key field is private, so it is read through getKey; a null key is passed with column
        // 0 and not written.
        String key = entity.getKey();
        int __key = key != null ? keyColumn : 0;

        long __assignedId = collect313311(cursor, entity.id, 3,
                __key, key, 0, null,
                0, null, 0, null,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0,
                0);
        // The assigned id is stored before the relation is applied, since the links to the
        // categories need it.
        entity.id = __assignedId;
        entity.__boxStore = boxStoreForEntities;

        // Needs dataStorage already filled by EffectDataResult.beforeSave, which also prepares
        // each category's icons.
        checkApplyToManyToDb(entity.dataStorage, EffectCategory.class);

        return __assignedId;
    }

    static final class EffectDataResultCursorFactory implements CursorFactory<EffectDataResult> {
        @Override
        public Cursor<EffectDataResult> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EffectDataResultCursor(tx, cursor, boxStore);
        }
    }
}
