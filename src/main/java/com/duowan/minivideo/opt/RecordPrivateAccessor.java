/*
 * Keeps RecordPrivate rows in a box owned by one user. It creates rows stamped with currentOwner,
 * routes inserts and deletes of rows owned by someone else to that owner's accessor, and handles
 * its own rows through the base class. onNewBoxStore switches the box when the owner changes and
 * returns whether the box reference changed.
 */
package com.duowan.minivideo.opt;

import com.duowan.minivideo.objectbox.ObjectBoxAccessor;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class RecordPrivateAccessor extends ObjectBoxAccessor<RecordPrivate> {


    public RecordPrivateAccessor() {
        super();
    }

    public RecordPrivateAccessor(String owner) {
        super(owner);
    }

    public RecordPrivate createRecordPrivate() {
        RecordPrivate recordPrivate = new RecordPrivate();
        // With currentOwner set before the add, a later insertRecordPrivate of this row stays
        // local.
        recordPrivate.owner = currentOwner;
        super.add(recordPrivate);
        return recordPrivate;
    }

    @Override
    public boolean onNewBoxStore(BoxStore newBoxStore, String owner) {
        Box<RecordPrivate> old = box;
        // When anonymous owner "0" signs in, the box and owner are swapped here without moving
        // rows. Other owner changes use the base, and the same owner is a no-op.
        if (!"0".equals(owner) && "0".equals(currentOwner)) {
            // anonymous to signin
            box = newBoxStore.boxFor(RecordPrivate.class);
            currentOwner = owner;
        } else if (!currentOwner.equals(owner)) {
            // signout, or different signin
            super.onNewBoxStore(newBoxStore, owner);
        }
        return box != old;
    }

    @Override
    public void remove(Object object) {
        deleteRecordPrivate((RecordPrivate) object);
    }

    @Override
    public void put(Object object) {
        insertRecordPrivate((RecordPrivate) object);
    }

    public void insertRecordPrivate(RecordPrivate recordPrivate) {
        // A null row, which includes a video with no record target, is skipped. The owner is
        // dereferenced next, so it must be set.
        if (recordPrivate == null) {
            return;
        }
        // Rows owned by someone else go to that owner's accessor. A RuntimeException from the
        // lookup or the put is logged, and the row is not written here.
        if (!recordPrivate.owner.equals(currentOwner)) {
            try {
                RecordPrivateAccessor ra = accessors.forOwner(recordPrivate.owner, storeKey);
                ra.put(recordPrivate);
            } catch (RuntimeException e) {
                MLog.error("RecordPrivateObjectBoxAssessor", e);
            }
            return;
        }
        super.put(recordPrivate);
    }

    public void deleteRecordPrivate(RecordPrivate recordPrivate) {
        if (recordPrivate == null) {
            return;
        }
        // Deletes follow the same owner routing as inserts.
        if (!recordPrivate.owner.equals(currentOwner)) {
            try {
                RecordPrivateAccessor ra =  accessors.forOwner(recordPrivate.owner, storeKey);
                ra.remove(recordPrivate);
            } catch (RuntimeException e) {
                MLog.error("RecordPrivateObjectBoxAssessor", e);
            }
            return;
        }
        super.remove(recordPrivate);
    }
}
