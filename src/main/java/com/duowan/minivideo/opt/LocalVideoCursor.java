/*
 * Writes LocalVideo objects into the ObjectBox store. put first stores any related RecordPrivate,
 * EditPrivate and ExposePrivate targets that still need storing, each through its own cursor. It
 * then sends the row's columns to the native cursor in three collect313311 calls, taking column
 * ids from the LocalVideo_ properties, and finally attaches the store to the entity. The nested
 * Factory is how LocalVideo_ hands out instances of this cursor.
 */
package com.duowan.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * 本地视频数据
 * Cursor for table "LocalVideo".
*/
public final class LocalVideoCursor extends Cursor<LocalVideo> {
	
	/**
	 * The same getter instance that LocalVideo_ returns from getIdGetter; it reads entity.id
	 * directly.
	 */
	private final static LocalVideo_.LocalVideoIdGetter idGetter = LocalVideo_.__ID_GETTER;

	/**
	 * Column ids are the third argument of each Property in LocalVideo_, not its position; for
	 * example versionColumn is 16 while version sits at position 2.
	 */
	private final static int videoLocalDraftIdColumn = LocalVideo_.videoLocalDraftId.id;
	private final static int versionColumn = LocalVideo_.version.id;
	private final static int resIdColumn = LocalVideo_.resId.id;
	private final static int stageColumn = LocalVideo_.stage.id;
	private final static int statusColumn = LocalVideo_.status.id;
	private final static int refColumn = LocalVideo_.ref.id;
	private final static int fromColumn = LocalVideo_.from.id;
	private final static int timestampColumn = LocalVideo_.timestamp.id;
	private final static int modifyColumn = LocalVideo_.modify.id;
	private final static int draftDirColumn = LocalVideo_.draftDir.id;
	private final static int ownerColumn = LocalVideo_.owner.id;
	private final static int bitRateColumn = LocalVideo_.bitRate.id;
	private final static int recordIdColumn = LocalVideo_.recordId.id;
	private final static int editIdColumn = LocalVideo_.editId.id;
	private final static int exposeIdColumn = LocalVideo_.exposeId.id;

	public LocalVideoCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, LocalVideo_.__INSTANCE, boxStore);
	}

	@Override
	public final long getId(LocalVideo entity) {
        return idGetter.getId(entity);
	}

	@Override
	public final long put(LocalVideo entity) {
		// 先保存关联对象，以便取得其 id
		ToOne<RecordPrivate> relRecord = entity.record;
		// A target runs through a put only when its ToOne reports that it needs one. The
		// try/finally closes the borrowed target cursor even if that put throws. The same pattern
		// repeats for edit and expose.
		if (relRecord != null && relRecord.internalRequiresPutTarget()) {
			Cursor<RecordPrivate> targetCursor = getRelationTargetCursor(RecordPrivate.class);
			try {
				relRecord.internalPutTarget(targetCursor);
			} finally {
				targetCursor.close();
			}
		}
		ToOne<EditPrivate> relEdit = entity.edit;
		if (relEdit != null && relEdit.internalRequiresPutTarget()) {
			Cursor<EditPrivate> targetCursor = getRelationTargetCursor(EditPrivate.class);
			try {
				relEdit.internalPutTarget(targetCursor);
			} finally {
				targetCursor.close();
			}
		}
		ToOne<ExposePrivate> relExpose = entity.expose;
		if (relExpose != null && relExpose.internalRequiresPutTarget()) {
			Cursor<ExposePrivate> targetCursor = getRelationTargetCursor(ExposePrivate.class);
			try {
				relExpose.internalPutTarget(targetCursor);
			} finally {
				targetCursor.close();
			}
		}

		// 字符串为 null 时列 id 传 0，表示不写入该列
		String version = entity.version;
		int versionColumnId = version != null ? versionColumn : 0;
		String draftDir = entity.draftDir;
		int draftDirColumnId = draftDir != null ? draftDirColumn : 0;
		String owner = entity.owner;
		int ownerColumnId = owner != null ? ownerColumn : 0;
		// Each call fills fixed slots: three strings, one unused byte-array slot, three longs,
		// three ints, then float and double slots left at 0. This call sends the strings, the
		// longs videoLocalDraftId, resId and timestamp, and the ints stage, status and ref.
		collect313311(cursor, 0, 1,
				versionColumnId, version, draftDirColumnId, draftDir, ownerColumnId, owner, 0, null,
				videoLocalDraftIdColumn, entity.videoLocalDraftId, resIdColumn, entity.resId, timestampColumn, entity.timestamp,
				stageColumn, entity.stage, statusColumn, entity.status, refColumn, entity.ref, 0, 0, 0, 0);
		// This batch carries modify, bitRate (read through getBitRate), the record target id and
		// from. Relation ids are read after the targets above were put, so newly stored targets
		// contribute their fresh ids.
		collect313311(cursor, 0, 0,
				0, null, 0, null, 0, null, 0, null,
				modifyColumn, entity.modify, bitRateColumn, entity.getBitRate(), recordIdColumn, entity.record.getTargetId(), fromColumn, entity.from, 0, 0, 0, 0, 0, 0, 0, 0);
		// Only this last call is given entity.id, and its return value, the row id, is written
		// back. A new entity with id 0 therefore comes out of put holding its assigned id.
		entity.id = collect313311(cursor, entity.id, 2,
				0, null, 0, null, 0, null, 0, null,
				editIdColumn, entity.edit.getTargetId(), exposeIdColumn, entity.expose.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Points the entity's __boxStore at this cursor's store so its ToOne relations can resolve
        // later.
        attachStore(entity);
		return entity.id;
	}
    private void attachStore(LocalVideo entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Returned by LocalVideo_.getCursorFactory; each call wraps a native cursor handle for the
     * given transaction.
     */
    static final class Factory implements CursorFactory<LocalVideo> {
        @Override
        public Cursor<LocalVideo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LocalVideoCursor(tx, cursor, boxStore);
        }
    }
}
