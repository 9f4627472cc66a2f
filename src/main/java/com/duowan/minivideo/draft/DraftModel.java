/*
 * Reads and deletes drafts stored through LocalVideoAccessor and turns them into Draft and
 * PreviewVideo objects. ensureStore creates the accessor lazily, and getLatest replaces it when
 * the logged-in uid no longer matches its owner. getAll and getNotPublished both skip the record
 * currently being exposed, convert the rest, and write each one back with from set to 1. Records
 * that have no version also get a version and a new video name. Deleting removes the stored
 * record, clears its record directory and posts a DraftEvent, while the static prompt helpers keep
 * a per-uid flag in app preferences.
 */
package com.duowan.minivideo.draft;

import android.text.TextUtils;

import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.minivideo.draft.event.DraftEvent;
import com.duowan.minivideo.opt.LocalVideo;
import com.duowan.minivideo.opt.LocalVideoAccessor;
import com.duowan.minivideo.utils.PathUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.ArrayList;
import java.util.List;

public class DraftModel {

    /**
     * Null until ensureStore runs; shared by every instance method.
     */
    private LocalVideoAccessor localStore;

    /**
     * Synchronized so that concurrent first calls through this method create only one accessor.
     */
    private synchronized void ensureStore() {
        if (localStore == null) {
            localStore = new LocalVideoAccessor();
        }
    }

    public static boolean isShowPrompt() {
        long uid = AccountUtils.getUid();
        MLog.info("DraftModel", "isShowPrompt uid:" + uid);
        // The key ends with the uid, so each account has its own flag; uid 42 reads
        // "KEY_IS_SHOW_DRAFT_PROMPT42", and an unset key reads as false.
        return AppPrefs.getInstance().getBoolean("KEY_IS_SHOW_DRAFT_PROMPT" + String.valueOf(uid), false);
    }

    public static void setShowPrompt(boolean isShowPrompt) {
        long uid = AccountUtils.getUid();
        MLog.info("DraftModel", "setIsShowPrompt uid:" + uid);
        AppPrefs.getInstance().putBoolean("KEY_IS_SHOW_DRAFT_PROMPT" + String.valueOf(uid), isShowPrompt);
    }

    public List<Draft> getAll() {
        ensureStore();
        List<LocalVideo> list = localStore.findPendingUpload();
        long curExposeId = ServiceManager.getInstance().obtain(IExposeService.class).getCurrentExposeId();
        MLog.info("DraftModel", "getAll curExposeId:" + curExposeId);
        List<Draft> drafts = new ArrayList<>();
        for (LocalVideo localVideo : list) {
            MLog.info("DraftModel", "getAll localVideo.id:" + localVideo.id);
            // Skips the record whose id equals the current expose id.
            if (localVideo.id != curExposeId) {
                // The Draft is converted before setPreVersion runs, so a video name assigned there
                // is saved to the store but is not in the returned Draft.
                Draft d = DraftDataConverter.convert(localVideo);
                localVideo.from = 1;
                setPreVersion(localVideo);
                // Each matching record is saved again on every call, so getAll also writes to the
                // store.
                localStore.insertLocalVideo(localVideo);
                drafts.add(d);
            }
        }
        return drafts;
    }

    public Draft getLatest() {
        Draft draft = null;
        try {
            //账号改变了就更新下
            if (null != localStore && !TextUtils.equals(String.valueOf(AccountUtils.getUid()), localStore.getOwner())) {
                localStore = new LocalVideoAccessor();
            }

            List<Draft> drafts = getAll();
            List<Draft> unencode = getNotPublished();
            if (!FP.empty(unencode)) {
                drafts.addAll(unencode);
            }

            // Starting at 0 means drafts with lastModify of 0 or less, including the -1 default,
            // are never picked. Ties keep the first one found, and getAll's drafts come before
            // getNotPublished's; the result is null when nothing qualifies.
            long drafLastModify = 0;
            for (Draft candidate : drafts) {
                if (candidate.lastModify > drafLastModify) {
                    draft = candidate;
                    drafLastModify = candidate.lastModify;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            draft = null;
        }

        return draft;
    }

    public List<Draft> getDrafts() {
        ensureStore();
        // Unlike getAll, this lists every stored record with no expose-id filter and no
        // write-back.
        return DraftDataConverter.convertAll(localStore.findAll());
    }

    /**
     * 获取记录
     */
    public Draft getDraft(long id) {
        ensureStore();
        Draft ret;
        LocalVideo record = localStore.findById(id);
        if (record == null) {
            MLog.error("DraftModel", "get error no draft id:" + id);
            ret = null;
        } else {
            ret = DraftDataConverter.convert(record);
        }
        return ret;
    }

    public void deleteDraft(long id) {
        // Ids of 0 or less are ignored, matching isValidDraft's rule that a valid draftId is
        // positive.
        if (id <= 0) {
            MLog.info("DraftModel", "invalid id:" + id);
            return;
        }
        ensureStore();
        Draft draft = getDraft(id);
        if (draft == null) {
            return;
        }
        // The path must be read before deleteById, because afterwards getDraft can no longer find
        // the record; it comes from draftDir or mSaveVideoPath.
        String recordPrivateDir = draft.recordPath;
        localStore.deleteById(id);
        MLog.info("DraftModel", "remove delete files path：" + recordPrivateDir);
        FileUtil2.deleteDirAsync(recordPrivateDir, true);
        DraftEvent event = new DraftEvent();
        // The event carries a one-element id array marked as a delete of draft type.
        event.ids = new long[1];
        event.ids[0] = id;
        event.action = DraftEvent.ACTION_DELETE;
        event.type = DraftEvent.TYPE_DRAFT;
        EventBus.getDefault().post(event);
    }

    /**
     * 批量删除
     */
    public void deleteDrafts(List<Long> ids) {
        if (!FP.empty(ids)) {
            for (Long id : ids) {
                // Each id goes through deleteDraft, so each one posts its own event; a null
                // element would throw when it is unboxed to long.
                deleteDraft(id);
            }
        }
    }

    /**
     * Returns retryable records, with the same expose-id exclusion and the same write-back side
     * effects as getAll.
     */
    public List<Draft> getNotPublished() {
        ensureStore();
        List<LocalVideo> list = localStore.findRetryable();
        long curExposeId = ServiceManager.getInstance().obtain(IExposeService.class).getCurrentExposeId();
        MLog.info("DraftModel", "getNotPubFinish curExposeId:" + curExposeId);
        List<Draft> res = new ArrayList<>();
        for (LocalVideo localVideo : list) {
            MLog.info("DraftModel", "getNotPubFinish localVideo.id:" + localVideo.id);
            if (localVideo.id != curExposeId) {
                Draft d = DraftDataConverter.convert(localVideo);
                localVideo.from = 1;
                setPreVersion(localVideo);
                localStore.insertLocalVideo(localVideo);
                res.add(d);
            }
        }
        return res;
    }

    private void setPreVersion(LocalVideo localVideo) {
        try {
            MLog.info("DraftModel", "setPreVersionVideoId localVideo.version:" + localVideo.version);
            // Only records with no version get "1.5.0" and a fresh name from
            // PathUtils.createVideoName; records that already have a version are left unchanged.
            if (FP.empty(localVideo.version)) {
                localVideo.version = "1.5.0";
                String vid = PathUtils.createVideoName();
                localVideo.record.getTarget().videoName = vid;
                MLog.info("DraftModel", "setPreVersionVideoId update vid:" + vid);
            }
        } catch (Exception e) {
            MLog.error("DraftModel", e.getMessage());
        }
    }

    public List<PreviewVideo> getPreviews() {
        ensureStore();

        List<PreviewVideo> ret = new ArrayList<>();

        // Completable records become previews in store order, and null entries are skipped.
        List<LocalVideo> retryableList = localStore.findCompletable();
        if (!FP.empty(retryableList)) {
            for (LocalVideo localVideo : retryableList) {
                if (localVideo != null) {
                    PreviewVideo v = toPreview(localVideo);
                    ret.add(v);
                }
            }
        }

        return ret;
    }

    public List<Uint64> getPreviewUids() {
        List<PreviewVideo> previews = getPreviews();
        List<Uint64> uint64List = new ArrayList<>();
        for (PreviewVideo previewVideo : previews) {
            // Each preview's resId is wrapped as a Uint64, keeping the preview order.
            Uint64 uint64 = new Uint64(previewVideo.resId);
            uint64List.add(uint64);
        }
        return uint64List;
    }

    private PreviewVideo toPreview(LocalVideo localVideo) {
        PreviewVideo ret = new PreviewVideo();
        ret.id = localVideo.id;
        ret.resId = localVideo.resId;
        // Every field except the two ids comes from the expose target, so a missing target throws
        // out of getPreviews.
        ret.coverPath = localVideo.expose.getTarget().cover;
        ret.coverUrl = localVideo.expose.getTarget().upSnapshotUrl;
        ret.videoPath = localVideo.expose.getTarget().dst;
        ret.videoUrl = localVideo.expose.getTarget().upResUrl;
        ret.desc = localVideo.expose.getTarget().upResDesc;
        ret.dpi = localVideo.expose.getTarget().upDpi;
        return ret;
    }

    public LocalVideo getLocalVideo(long id) {
        ensureStore();
        LocalVideo ret = localStore.findById(id);
        if (ret == null) {
            MLog.error("DraftModel", "getLocalVideo error no draft id:" + id);
        }
        return ret;
    }

    public static boolean isValidDraft(Draft draft) {

        boolean ret = false;
        // Checks run in order, and the first one that fails is logged and returns false. Segments
        // must be positive only when videoType is 1. The cover path must be non-empty and exist,
        // and the recordPath directory must not be empty according to FileUtil.isDirEmpty.
        if (draft == null) {
            MLog.error("DraftModel", "isValidDraft draft = null");
        } else if (draft.draftId <= 0) {
            MLog.error("DraftModel", "isValidDraft draftid <= 0");
        } else if (draft.videoType == 1 && draft.segments <= 0) {
            MLog.error("DraftModel", "isValidDraft segments <= 0，draftId=" + draft.draftId);
        } else if (FP.empty(draft.owner)) {
            MLog.error("DraftModel", "isValidDraft owner is empty");
        } else if (FP.empty(draft.coverUrl)) {
            MLog.error("DraftModel", "isValidDraft coverUrl is empty");
        } else if (!FileUtil.isFileExist(draft.coverUrl)) {
            MLog.error("DraftModel", "isValidDraft coverUrl is no exist");
        } else if (FileUtil.isDirEmpty(draft.recordPath)) {
            MLog.error("DraftModel", "isValidDraft recordPath is empty");
        } else {
            ret = true;
        }

        return ret;
    }

}
