/*
 * Stores ExposePrivate rows per owner in an ObjectBox box. It creates rows stamped with
 * currentOwner. On insert or delete it forwards rows owned by someone else to that owner's
 * accessor, and handles its own rows through the base class. onNewBoxStore switches boxes on owner
 * changes in the same way as the other private-part accessors.
 */
package com.duowan.minivideo.opt;

import com.duowan.minivideo.objectbox.ObjectBoxAccessor;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class ExposePrivateAccessor extends ObjectBoxAccessor<ExposePrivate> {



    public ExposePrivateAccessor() {
        super();
    }

    public ExposePrivateAccessor(String owner) {
        super(owner);
    }

    public ExposePrivate createExposePrivate() {
        ExposePrivate exposePrivate = new ExposePrivate();
        // Stamping the current owner here keeps a later insert of this row on the local path.
        exposePrivate.owner = currentOwner;
        super.add(exposePrivate);
        return exposePrivate;
    }

    @Override
    public boolean onNewBoxStore(BoxStore newBoxStore, String owner) {
        Box<ExposePrivate> old = box;
        // From anonymous owner "0" to a signed-in owner, only the box and owner are switched and
        // no rows are copied. Other owner changes go to the base. The result is true only if the
        // box reference changed.
        if (!"0".equals(owner) && "0".equals(currentOwner)) {
            // anonymous to signin
            box = newBoxStore.boxFor(ExposePrivate.class);
            currentOwner = owner;
        } else if (!currentOwner.equals(owner)) {
            // signout, or different signin
            super.onNewBoxStore(newBoxStore, owner);
        }
        return box != old;
    }

    @Override
    public void remove(Object object) {
        deleteExposePrivate((ExposePrivate) object);
    }

    @Override
    public void put(Object object) {
        insertExposePrivate((ExposePrivate) object);
    }

    public void insertExposePrivate(ExposePrivate exposePrivate) {
        // A null row is ignored without logging. The owner is not checked for null before the
        // .equals call below, so callers must set it.
        if (exposePrivate == null) {
            return;
        }
        // A row whose owner differs from currentOwner is put through that owner's accessor. A
        // RuntimeException there is logged and swallowed.
        if (!exposePrivate.owner.equals(currentOwner)) {
            try {
                ExposePrivateAccessor ea = accessors.forOwner(exposePrivate.owner, storeKey);
                ea.put(exposePrivate);
            } catch (RuntimeException e) {
                MLog.error("ExposePrivateObjectBoxAccessor", e);
            }
            return;
        }
        super.put(exposePrivate);
    }

    public void deleteExposePrivate(ExposePrivate exposePrivate) {
        if (exposePrivate == null) {
            return;
        }
        // Deletes are routed by owner the same way as inserts, so a row is removed from the box of
        // the owner it carries.
        if (!exposePrivate.owner.equals(currentOwner)) {
            try {
                ExposePrivateAccessor ea = accessors.forOwner(exposePrivate.owner, storeKey);
                ea.remove(exposePrivate);
            } catch (RuntimeException e) {
                MLog.error("ExposePrivateObjectBoxAccessor", e);
            }
            return;
        }
        super.remove(exposePrivate);
    }
}
