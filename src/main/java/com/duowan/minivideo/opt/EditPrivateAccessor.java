/*
 * Keeps EditPrivate rows in an ObjectBox box that belongs to one owner. New rows are stamped with
 * currentOwner. Inserts and deletes drop invalid rows, hand rows owned by someone else to the
 * accessor that the shared accessors registry returns for that owner, and send the rest to the
 * base class. onNewBoxStore switches the box when the owner changes and reports whether it did.
 */
package com.duowan.minivideo.opt;

import android.text.TextUtils;

import com.duowan.minivideo.objectbox.ObjectBoxAccessor;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class EditPrivateAccessor extends ObjectBoxAccessor<EditPrivate> {


    public EditPrivateAccessor() {
        super();
    }

    public EditPrivateAccessor(String owner) {
        super(owner);
    }

    /**
     * The row gets currentOwner before it is added, so a later insertEditPrivate on it takes the
     * local branch instead of being forwarded.
     */
    public EditPrivate createEditPrivate() {
        EditPrivate editPrivate = new EditPrivate();
        editPrivate.owner = currentOwner;
        super.add(editPrivate);
        return editPrivate;
    }

    @Override
    public boolean onNewBoxStore(BoxStore newBoxStore, String owner) {
        Box<EditPrivate> old = box;
        // Going from owner "0" to a signed-in owner, this method switches the box and owner
        // directly instead of calling the base, and moves no rows. Any other change of owner goes
        // to the base. The same owner changes nothing.
        if (!"0".equals(owner) && "0".equals(currentOwner)) {
            // anonymous to signin
            box = newBoxStore.boxFor(EditPrivate.class);
            currentOwner = owner;
        } else if (!currentOwner.equals(owner)) {
            // signout, or different signin
            super.onNewBoxStore(newBoxStore, owner);
        }
        // Returns true only when the box reference differs from the one held on entry, so a
        // repeated call with the same owner returns false.
        return box != old;
    }

    @Override
    public void remove(Object object) {
        // The cast throws ClassCastException for any object that is not an EditPrivate.
        deleteEditPrivate((EditPrivate) object);
    }

    @Override
    public void put(Object object) {
        insertEditPrivate((EditPrivate) object);
    }

    public void insertEditPrivate(EditPrivate editPrivate) {
        if (!isValid(editPrivate)) {
            return;
        }
        // TextUtils.equals accepts nulls, and isValid has already rejected a null owner. For
        // example, a row owned by "123" while currentOwner is "0" is forwarded to the accessor for
        // "123".
        if (!TextUtils.equals(editPrivate.owner, currentOwner)) {
            try {
                EditPrivateAccessor ea = accessors.forOwner(editPrivate.owner, storeKey);
                ea.put(editPrivate);
            } catch (RuntimeException e) {
                MLog.error("EditPrivateObjectBoxAccessor", e);
            }
            return;
        }
        super.put(editPrivate);
    }

    public void deleteEditPrivate(EditPrivate editPrivate) {
        if (!isValid(editPrivate)) {
            return;
        }
        if (!TextUtils.equals(editPrivate.owner, currentOwner)) {
            try {
                EditPrivateAccessor ea = accessors.forOwner(editPrivate.owner, storeKey);
                ea.remove(editPrivate);
            } catch (RuntimeException e) {
                MLog.error("EditPrivateObjectBoxAccessor", e);
            }
            return;
        }
        super.remove(editPrivate);
    }

    /**
     * Rejects, and logs, a null row or a row with a null owner, because routing needs an owner to
     * compare.
     */
    private boolean isValid(EditPrivate editPrivate) {
        if (editPrivate == null) {
            MLog.error("ObjectBox", "editPrivate null");
            return false;
        }
        if (editPrivate.owner == null) {
            MLog.error("ObjectBox", "editPrivate owner null");
            return false;
        }
        return true;
    }
}
