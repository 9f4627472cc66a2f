/*
 * Stores and reads video drafts through a LocalVideoAccessor that is created lazily and keyed by
 * the id that createDraft or addDraft returns. The update methods share one pattern: make sure the
 * store exists, look up the LocalVideo by id, log and return if it is absent, change fields on it
 * or on its record or edit targets, then write it back with insertLocalVideo. Most of them also
 * stamp modify times. updateRecordInfo assigns the draft directory that the path getters read
 * later. updateRecordState and updateEditState set stage to 16 or 32, and isEmptyDraft inspects
 * that stage. createDraft and deleteDraft post a DraftEvent on the EventBus so that listeners
 * learn about additions and removals.
 */
package com.duowan.minivideo.draft;

import com.duowan.baseapi.location.LocationCache;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.util.AppInfoUtil;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.minivideo.draft.event.DraftEvent;
import com.duowan.minivideo.opt.EditPrivate;
import com.duowan.minivideo.opt.ExposePrivate;
import com.duowan.minivideo.opt.LocalVideo;
import com.duowan.minivideo.opt.LocalVideoAccessor;
import com.duowan.minivideo.opt.RecordPrivate;
import com.duowan.minivideo.utils.PathUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public class VideoDraftModel {

    /**
     * Null until ensureStore runs, so every method that touches the accessor calls ensureStore
     * first.
     */
    private LocalVideoAccessor store;

    /**
     * Synchronized, so that concurrent first calls build only one accessor.
     */
    private synchronized void ensureStore() {

        if (store == null) {
            store = new LocalVideoAccessor();
        }
    }

    /**
     * Inserts a LocalVideo the caller built and returns its id as read after the insert; unlike
     * createDraft it posts no DraftEvent.
     */
    public long addDraft(LocalVideo localVideo) {
        ensureStore();
        store.insertLocalVideo(localVideo);
        return localVideo.id;
    }

    /**
     * Lets the accessor create the row, then announces it with an ACTION_ADD event whose ids array
     * holds just this id.
     */
    public long createDraft() {
        ensureStore();

        LocalVideo localVideo = store.createLocalVideo();

        final long id = localVideo.id;
        DraftEvent event = new DraftEvent();
        event.ids = new long[1];
        event.ids[0] = id;
        event.action = DraftEvent.ACTION_ADD;
        event.type = DraftEvent.TYPE_DRAFT;
        EventBus.getDefault().post(event);

        return id;
    }

    /**
     * Each call allocates a fresh draft directory and sets videoLocalDraftId to the current time
     * in milliseconds, so calling it twice moves the draft to a new folder.
     */
    public void updateRecordInfo(long id, String videoName, String extendInfo, int resourceType, int videoType) {
        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "updateRecord error no draft id:" + id);
            return;
        }

        localVideo.draftDir = PathUtils.newDraftDir();

        localVideo.videoLocalDraftId = System.currentTimeMillis();

        localVideo.version = AppInfoUtil.getInstance(BasicConfig.getInstance().getAppContext()).getVersion();

        RecordPrivate recordPrivate = localVideo.record.getTarget();
        // Returning here skips insertLocalVideo, so the directory, id and version set above stay
        // on this in-memory object only.
        if (recordPrivate == null) {
            MLog.error("VideoDraftModel", "localVideo.record is null " + "draft id:" + id);
            return;
        }
        // The size is fixed at 540 by 960 whatever the caller records.
        recordPrivate.width = 540;
        recordPrivate.height = 960;
        recordPrivate.videoName = videoName;
        recordPrivate.extendInfo = extendInfo;
        recordPrivate.resourceType = resourceType;
        recordPrivate.videoType = videoType;
        // The record saves into the same folder that getRecordPath returns.
        recordPrivate.mSaveVideoPath = localVideo.draftDir;
        store.insertLocalVideo(localVideo);
    }

    public void updateRecordState(long id, int status) {
        // Ids of zero or below are ignored without logging.
        if (id <= 0) {
            return;
        }

        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "updateRecordState error no draft id:" + id);
            return;
        }

        // Stage 16 with status 0 is exactly what isEmptyDraft reports as empty.
        localVideo.stage = 16;
        localVideo.status = status;

        // One timestamp is shared, so the draft and its record carry equal modify times.
        long date = System.currentTimeMillis();

        localVideo.modify = date;
        localVideo.record.getTarget().modify = date;

        store.insertLocalVideo(localVideo);
    }

    /**
     * Replaces the whole record target rather than merging fields into it.
     */
    public void updateRecord(long id, RecordPrivate recordPrivate) {
        if (recordPrivate == null) {
            return;
        }

        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "updateRecord error no draft id:" + id);
            return;
        }

        // Forces the caller's record onto the draft's owner when its owner is missing or
        // different; this mutates the object that was passed in.
        if (recordPrivate.owner == null || !recordPrivate.owner.equals(localVideo.owner)) {
            recordPrivate.owner = localVideo.owner;
        }
        localVideo.record.setTarget(recordPrivate);

        long date = System.currentTimeMillis();

        localVideo.modify = date;
        localVideo.record.getTarget().modify = date;

        store.insertLocalVideo(localVideo);
    }

    /**
     * Returns the stored record target itself, or null when no draft has this id.
     */
    public RecordPrivate getRecord(long id) {

        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "getRecord error no draft id:" + id);
            return null;
        }

        return localVideo.record.getTarget();
    }

    /**
     * Returns "" for a non-positive or unknown id; otherwise it returns the draftDir that
     * updateRecordInfo last stored.
     */
    public String getRecordPath(long id) {
        if (id <= 0) {
            MLog.error("VideoDraftModel", "getRecordPath id:" + id);

            return "";
        }

        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "getRecordPath error no draft id:" + id);
            return "";
        }

        MLog.info("VideoDraftModel", "getRecordPath path:" + localVideo.draftDir);
        return localVideo.draftDir;
    }

    public String getRecordCoverPath(long id) {
        if (id <= 0) {
            MLog.error("VideoDraftModel", "getRecordCoverPath id:" + id);
            return "";
        }

        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "getRecordCoverPath error no draft id:" + id);
            return "";
        }

        // The cover folder is derived from draftDir, so it changes whenever updateRecordInfo
        // assigns a new directory.
        String path = PathUtils.getCoverDir(localVideo.draftDir);
        MLog.info("VideoDraftModel", "getRecordCoverPath path:" + path);
        return path;
    }

    /**
     * 截图（封面帧）的目录，与 getRecordCoverPath 相同
     */
    public String getRecordSnapshotPath(long id) {
        return getRecordCoverPath(id);
    }

    /**
     * Returns the first name found in the cover folder, or "" when the cover path is empty or the
     * listing holds no names; File.list promises no order, so with several files the one picked is
     * unspecified. For example, cover "/d/cover" holding "a.jpg" gives "/d/cover/a.jpg".
     */
    public String getRecordFilePath(long id) {
        String cover = getRecordCoverPath(id);
        if (FP.empty(cover)) {
            return "";
        }
        File root = new File(cover);
        String[] names = root.list();
        if (FP.empty(names)) {
            return "";
        }
        return cover + File.separator + names[0];
    }

    /**
     * Copies the address fields into the record; unlike the other updates it stamps no modify
     * time.
     */
    public void updateLocation(long id, LocationCache locationCache) {
        if (locationCache == null) {
            return;
        }

        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "updateLocation error no draft id:" + id);
            return;
        }

        localVideo.record.getTarget().city = locationCache.city;
        localVideo.record.getTarget().district = locationCache.district;
        localVideo.record.getTarget().province = locationCache.province;
        localVideo.record.getTarget().street = locationCache.street;
        // Longitude comes first, so longitude 113.3 and latitude 23.1 are stored as "113.3,23.1".
        localVideo.record.getTarget().location = locationCache.longitude + "," + locationCache.latitude;

        store.insertLocalVideo(localVideo);
    }

    /**
     * An unknown id counts as empty. Otherwise the draft is empty only while stage is 16 and
     * status is 0, for example after updateRecordState(id, 0) and before updateEditState.
     */
    public boolean isEmptyDraft(long id) {
        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "isEmptyDraft error no draft id:" + id);
            return true;
        }

        return localVideo.stage == 16 &&
               localVideo.status == 0;
    }

    /**
     * Mirrors updateRecord for the edit target, including forcing the owner to the draft's owner.
     */
    public void updateEdit(long id, EditPrivate editPrivate) {
        if (editPrivate == null) {
            return;
        }

        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "updateEdit error no draft id:" + id);
            return;
        }

        if (editPrivate.owner == null || !editPrivate.owner.equals(localVideo.owner)) {
            editPrivate.owner = localVideo.owner;
        }
        localVideo.edit.setTarget(editPrivate);

        long date = System.currentTimeMillis();

        localVideo.modify = date;
        localVideo.edit.getTarget().modify = date;

        store.insertLocalVideo(localVideo);
    }

    /**
     * Same flow as updateRecordState but sets stage 32, after which isEmptyDraft returns false.
     */
    public void updateEditState(long id, int status) {
        if (id <= 0) {
            return;
        }

        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "updateEditState error no draft id:" + id);
            return;
        }

        localVideo.stage = 32;
        localVideo.status = status;

        long date = System.currentTimeMillis();

        localVideo.modify = date;
        localVideo.edit.getTarget().modify = date;

        store.insertLocalVideo(localVideo);
    }

    public EditPrivate getEdit(long id) {

        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "getEdit error no draft id:" + id);
            return null;
        }

        return localVideo.edit.getTarget();
    }

    /**
     * Returns the expose target, or null when the draft is missing.
     */
    public ExposePrivate getExpose(long id) {

        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "getEdit error no draft id:" + id);
            return null;
        }

        return localVideo.expose.getTarget();
    }

    public void deleteDraft(long id) {
        if (id <= 0) {
            MLog.info("VideoDraftModel", "invalid id:" + id);
            return;
        }

        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "get error no draft id:" + id);
            return;
        }

        // The package path is taken from the row before deleteById removes it; that folder is then
        // deleted.
        String packagePath = DraftDataConverter.convert(localVideo).recordPath;
        store.deleteById(id);
        MLog.info("VideoDraftModel", "remove delete files path：" + packagePath);
        // Deletion runs after the row is gone, so a failure here can leave files behind without a
        // draft.
        FileUtil2.deleteDir(packagePath, true);

        //上报草稿已被删除
        DraftEvent event = new DraftEvent();
        event.ids = new long[1];
        event.ids[0] = id;
        event.action = DraftEvent.ACTION_DELETE;
        event.type = DraftEvent.TYPE_DRAFT;
        EventBus.getDefault().post(event);
    }

    /**
     * Logs a missing draft but still returns null to the caller.
     */
    public LocalVideo getLocalVideo(long id) {
        ensureStore();

        LocalVideo localVideo = store.findById(id);

        if (localVideo == null) {
            MLog.error("VideoDraftModel", "getLocalVideo error no draft id:" + id);
        }

        return localVideo;
    }

    /**
     * Removes only the stored row: no files are deleted and no DraftEvent is posted, unlike
     * deleteDraft.
     */
    public void removeDraft(LocalVideo localVideo) {
        if (localVideo == null) {
            return;
        }
        ensureStore();
        if (store != null) {
            store.deleteLocalVideo(localVideo);
        }
    }
}
