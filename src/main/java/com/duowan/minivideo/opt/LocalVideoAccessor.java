/*
 * Manages LocalVideo rows and their three private parts (record, edit, expose), each kept by its
 * own child accessor that has the same owner. It creates a video together with its parts, links
 * them both ways, and writes or deletes the parts before the video itself. When an anonymous user
 * signs in, it moves unfinished videos into the new owner's box and announces each move and the
 * box change on the EventBus. Query helpers select videos by stage, status and ref, and return
 * null when the query throws.
 */
package com.duowan.minivideo.opt;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.objectbox.ObjectBoxAccessor;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

public class LocalVideoAccessor extends ObjectBoxAccessor<LocalVideo> {
    /**
     * Each child accessor is built with the same owner as this accessor in both constructors, so
     * parts and videos start under one owner.
     */
    RecordPrivateAccessor recordAccessor;
    EditPrivateAccessor editAccessor;
    ExposePrivateAccessor exposeAccessor;

    public LocalVideoAccessor() {
        super();
        recordAccessor = new RecordPrivateAccessor();
        editAccessor = new EditPrivateAccessor();
        exposeAccessor = new ExposePrivateAccessor();
    }

    public LocalVideoAccessor(String owner) {
        super(owner);
        recordAccessor = new RecordPrivateAccessor(owner);
        editAccessor = new EditPrivateAccessor(owner);
        exposeAccessor = new ExposePrivateAccessor(owner);
    }

    @Override
    public boolean onNewBoxStore(BoxStore newBoxStore, String owner) {
        MLog.debug("ObjectBox", "LocalVideoAccessor.onNewBoxStore()" + owner);
        Box<LocalVideo> old = box;
        // Owner "0" to a signed-in owner is the only case handled here instead of in the base. The
        // old box is kept so that its rows can be moved.
        if (!"0".equals(owner) && "0".equals(currentOwner)) {
            // anonymous to signin
            // move pending upload into signin box
            box = newBoxStore.boxFor(LocalVideo.class);
            currentOwner = owner;
            // Selects every video in the old box whose stage is not 64, in id order. Videos at
            // stage 64 stay behind in the old box.
            List<LocalVideo> list = old
                    .query()
                    .notEqual(LocalVideo_.stage, 64L)
                    .order(LocalVideo_.id)
                    .build()
                    .find();
            if (!FP.empty(list)) {
                // Every row in the list is copied into the new box and announced as a pair, then
                // removed from old.
                for (LocalVideo video : list) {
                    // For each video, a copy with the new owner is put into the new box before the
                    // pair is posted and before the original is deleted from the old box.
                    LocalVideo copy = new LocalVideo(video);
                    copy.setOwner(currentOwner);
                    box.put(copy);
                    postVideoPair(copy, video);
                    old.remove(video);
                }
                list.clear();
            }
        } else if (!currentOwner.equals(owner)) {
            // signout, or different signin
            super.onNewBoxStore(newBoxStore, owner);
        }
        // Posts a LocalVideoPair with the new box and the old box whenever the box changed,
        // whether by the migration above or by the base call.
        if (box != old) {
            postBoxUpdate(box, old);
            return true;
        }
        return false;
    }

    private void postVideoPair(LocalVideo copy, LocalVideo original) {
        LocalVideoPair2 pair = new LocalVideoPair2(copy, original);
        EventBus.getInstance().post(pair);
    }

    private void postBoxUpdate(
            Box<LocalVideo> newBox,
            Box<LocalVideo> oldBox) {
        LocalVideoPair pair = new LocalVideoPair(newBox, oldBox);
        EventBus.getInstance().post(pair);
    }

    public LocalVideo createLocalVideo() {
        LocalVideo clientVideo = new LocalVideo();
        clientVideo.owner = currentOwner;
        // Each part is created and stored by its own accessor under currentOwner, then linked to
        // the video, and its parent link points back to the video, before the video itself is
        // added.
        clientVideo.record.setTarget(recordAccessor.createRecordPrivate());
        clientVideo.record.getTarget().parent.setTarget(clientVideo);
        clientVideo.edit.setTarget(editAccessor.createEditPrivate());
        clientVideo.edit.getTarget().parent.setTarget(clientVideo);
        clientVideo.expose.setTarget(exposeAccessor.createExposePrivate());
        clientVideo.expose.getTarget().parent.setTarget(clientVideo);
        super.add(clientVideo);
        return clientVideo;
    }

    @Override
    public void remove(Object object) {
        deleteLocalVideo((LocalVideo) object);
    }

    @Override
    public void put(Object object) {
        insertLocalVideo((LocalVideo) object);
    }

    public void insertLocalVideo(LocalVideo localVideo) {
        if (localVideo == null) {
            return;
        }
        // The parts are written first, each routed by its own owner. A part target that is null is
        // skipped, because each insert method returns on null.
        recordAccessor.insertRecordPrivate(localVideo.record.getTarget());
        editAccessor.insertEditPrivate(localVideo.edit.getTarget());
        exposeAccessor.insertExposePrivate(localVideo.expose.getTarget());
        // A video owned by someone else goes to that owner's LocalVideoAccessor, which writes the
        // parts again through its own child accessors. A RuntimeException is logged and swallowed.
        if (!localVideo.owner.equals(currentOwner)) {
            try {
                LocalVideoAccessor la = accessors.forOwner(localVideo.owner, storeKey);
                la.put(localVideo);
            } catch (RuntimeException e) {
                MLog.error("LocalVideoAccessor", e);
            }
            return;
        }
        super.put(localVideo);
    }

    @Override
    public void remove(long localVideo) {
        // When no video has that id, super.get's result is passed on and deleteLocalVideo returns
        // on null.
        deleteLocalVideo(super.get(localVideo));
    }

    public void deleteLocalVideo(LocalVideo localVideo) {
        // A null video or an id of 0 or below is ignored, so a video that was never stored deletes
        // nothing.
        if ((localVideo == null) || (localVideo.id <= 0)) {
            return;
        }
        // The parts are removed by their target ids through the child accessors before the video
        // is removed or forwarded.
        recordAccessor.remove(localVideo.record.getTargetId());
        editAccessor.remove(localVideo.edit.getTargetId());
        exposeAccessor.remove(localVideo.expose.getTargetId());
        if (!localVideo.owner.equals(currentOwner)) {
            try {
                LocalVideoAccessor la = accessors.forOwner(localVideo.owner, storeKey);
                la.remove(localVideo);
            } catch (RuntimeException e) {
                MLog.error("LocalVideoAccessor", e);
            }
            return;
        }
        super.remove(localVideo);
    }

    public List<LocalVideo> findAll() {
        // Returns null, not an empty list, when the query throws, so callers must check for null.
        List<LocalVideo> all = null;
        try {
            all = super.query()
                    .build()
                    .find();
        } catch (Exception e) {
            MLog.error("LocalVideoAccessor", e);
        }
        return all;
    }

    // stage 16 with status > 0, any stage 32, stage 49 with status < 3; ordered by modify
    public List<LocalVideo> findPendingUpload() {
        List<LocalVideo> all = null;
        try {
            // The in clause narrows the query to stages 16, 32 and 49. The filter then applies the
            // status rules in memory. For example, stage 16 with status 0 is dropped, and stage 49
            // with status 2 is kept.
            all = super.query()
                    .in(LocalVideo_.stage, new int[]{16, 32, 49})
                    .filter(localVideo -> {
                        boolean stateValid = false;
                        switch (localVideo.stage) {
                            case 16:
                                stateValid = (localVideo.status > 0);
                                break;
                            case 32:
                                stateValid = true;
                                break;
                            case 49:
                                stateValid = (localVideo.status < 3);
                                break;
                        }
                        return stateValid;
                    })
                    .order(LocalVideo_.modify)
                    .build()
                    .find();
        } catch (Exception e) {
            MLog.error("LocalVideoAccessor", e);
        }
        return all;
    }

    public LocalVideo findByResId(long resId) {
        List<LocalVideo> all = null;
        try {
            all = query()
                    .equal(LocalVideo_.resId, resId)
                    .build()
                    .find();
        } catch (Exception e) {
            MLog.error("LocalVideoAccessor", e);
        }
        // Returns the first match, or null when nothing matches or the query failed.
        return (all == null || all.isEmpty()) ? null : all.get(0);
    }

    public List<LocalVideo> findByStageAndStatus(int stage, int status) {
        List<LocalVideo> all = null;
        try {
            // Both conditions must hold. It returns null on error, as the other finders do.
            all = super.query()
                    .equal(LocalVideo_.stage, stage)
                    .equal(LocalVideo_.status, status)
                    .build()
                    .find();
        } catch (Exception e) {
            MLog.error("LocalVideoAccessor", e);
        }
        return all;
    }

    // stage 50 with status 0, 1 or 2, or stage 49 with ref 2 and status 3; ordered by modify
    public List<LocalVideo> findRetryable() {
        List<LocalVideo> all = null;
        try {
            // Because of the in clause, the filter only sees stages 49 and 50, so its final else
            // never matches. For example, stage 49 with ref 1 and status 3 is dropped.
            all = super.query()
                    .in(LocalVideo_.stage, new int[]{49, 50})
                    .filter(localVideo -> {
                        if (localVideo.stage == 50) {
                            return (localVideo.status == 1
                                    || localVideo.status == 2
                                    || localVideo.status == 0);
                        } else if (localVideo.stage == 49) {
                            return (localVideo.ref == 2
                                    && localVideo.status == 3);
                        } else {
                            // not possible
                            return false;
                        }
                    })
                    .order(LocalVideo_.modify)
                    .build()
                    .find();
        } catch (Exception e) {
            MLog.error("LocalVideoAccessor", e);
        }
        return all;
    }

    // stage 50 with status 3, or stage 64 with status <= 1
    public List<LocalVideo> findCompletable() {
        List<LocalVideo> all = null;
        try {
            // There is no order clause here, unlike the other list finders. Stage 64 with status 2
            // is dropped, and stage 64 with status 0 or 1 is kept.
            all = super.query()
                    .in(LocalVideo_.stage, new int[]{50, 64})
                    .filter(localVideo -> {
                        if (localVideo.stage == 50) {
                            return (localVideo.status == 3);
                        } else if (localVideo.stage == 64) {
                            return (localVideo.status <= 1);
                        }
                        return false;
                    })
                    .build()
                    .find();
        } catch (Exception e) {
            MLog.error("LocalVideoAccessor", e);
        }
        return all;
    }
}
