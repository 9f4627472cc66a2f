/*
 * Writes EffectCategory objects into ObjectBox. putCategory gathers the three string columns and
 * the int id into one collect313311 call, writes the returned id back into the entity, attaches
 * the BoxStore and then applies the pending iconsStorage changes; the factory lets the store
 * create this cursor per transaction.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class EffectCategoryCursor extends Cursor {
    /**
     * Column numbers are read from the property ids in EffectCategory_, so they stay in step with
     * that class.
     */
    private final static EffectCategory_.EffectCategoryIdGetter idGetter = EffectCategory_.__ID_GETTER;
    private final static int groupExpandJsonColumn = EffectCategory_.groupExpandJson.id;
    private final static int selectedThumbColumn = EffectCategory_.selectedThumb.id;
    private final static int idColumn = EffectCategory_.id.id;
    private final static int nameColumn = EffectCategory_.name.id;

    @Override
    public long put(Object object) {
        return putCategory((EffectCategory) object);
    }

    @Override
    public long getId(Object object) {
        return getCategoryId((EffectCategory) object);
    }

    public final long getCategoryId(EffectCategory object) {
        return idGetter.getId(object);
    }

    public EffectCategoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectCategory_.__INSTANCE, boxStore);
    }

    public final long putCategory(EffectCategory entity) {
        String groupExpandJson = entity.groupExpandJson;
        // A null string is passed with column 0, like the unused slots below, so nothing is
        // written for it.
        int __groupExpandJson = groupExpandJson != null ? groupExpandJsonColumn : 0;
        String selectedThumb = entity.selectedThumb;
        int __selectedThumb = selectedThumb != null ? selectedThumbColumn : 0;
        String name = entity.name;
        int __name = name != null ? nameColumn : 0;
        // The int id has no null state, so its column is always passed.
        int __id = idColumn;

        long __assignedId = collect313311(cursor, entity.entityId, 3,
                __groupExpandJson, groupExpandJson, __selectedThumb, selectedThumb,
                __name, name, 0, null,
                __id, entity.id, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0,
                0);
        // An entity put with entityId 0 receives its newly assigned id here, so a later put of the
        // same object updates that record.
        entity.entityId = __assignedId;
        entity.__boxStore = boxStoreForEntities;

        // Comes after the id is assigned because the relation links need this category's id;
        // iconsStorage must already be filled by EffectCategory.beforeSave.
        checkApplyToManyToDb(entity.iconsStorage, EffectItem.class);

        return __assignedId;
    }

    static final class EffectCategoryCursorFactory implements CursorFactory<EffectCategory> {
        @Override
        public Cursor<EffectCategory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EffectCategoryCursor(tx, cursor, boxStore);
        }
    }
}
