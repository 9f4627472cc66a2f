/*
 * Maps stored LocalVideo records into Draft objects. convertAll applies convert to each element in
 * order. convert copies ids, stage and status directly, takes cover, segment count, type and name
 * from the linked record target and dpi from the expose target, and derives the two paths through
 * the resolve helpers. A conversion error is logged, and the partly filled Draft is still
 * returned.
 */
package com.duowan.minivideo.draft;

import android.text.TextUtils;

import com.duowan.minivideo.opt.LocalVideo;
import com.duowan.minivideo.opt.RecordPrivate;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DraftDataConverter {

    /**
     * A null or empty input list gives an empty list, never null.
     */
    public static List<Draft> convertAll(List<LocalVideo> localVideoList) {
        List<Draft> ret = new ArrayList<>();
        if (!FP.empty(localVideoList)) {
            for (LocalVideo localVideo : localVideoList) {
                ret.add(convert(localVideo));
            }
        }
        return ret;
    }

    public static Draft convert(LocalVideo localVideo) {
        Draft draft = new Draft();
        // Fields are assigned in order, so on an exception the fields set before the failing line
        // keep their copied values and later ones keep Draft's defaults.
        try {
            draft.draftId = localVideo.id;
            draft.owner = localVideo.owner;

            draft.stage = localVideo.stage;
            draft.status = localVideo.status;

            //Record里的CoverPath对应DraftModel中的coverPath
            draft.coverUrl = localVideo.record.getTarget().mCoverPath;

            draft.segments = localVideo.record.getTarget().mBreakPoints;
            draft.lastModify = localVideo.modify;
            draft.dpi = localVideo.expose.getTarget().upDpi;
            draft.refCount = localVideo.ref;

            draft.videoPath = resolveVideoPath(localVideo);
            draft.recordPath = resolveRecordPath(localVideo);

            draft.videoType = localVideo.record.getTarget().videoType;
            draft.videoName = localVideo.record.getTarget().videoName;
        } catch (Exception e) {
            MLog.error("DraftDataConverter", "convertDraft error:" + localVideo);
        }

        return draft;
    }

    /**
     * A non-empty draftDir wins; otherwise the record target's mSaveVideoPath is used, or "" when
     * that target is null.
     */
    private static String resolveRecordPath(LocalVideo localVideo) {
        String ret;
        if (TextUtils.isEmpty(localVideo.draftDir)) {
            //Record里取SaveVideoPath对应DraftModel中的recordPath
            RecordPrivate record = localVideo.record.getTarget();
            ret = record != null ? record.mSaveVideoPath : "";
        } else {
            ret = localVideo.draftDir;
        }
        return ret;
    }

    private static String resolveVideoPath(LocalVideo localVideo) {
        String ret;
        // recording stage with status started: take the first file in the record directory
        if (localVideo.stage == 16
                && localVideo.status == 1) {
            String recordPath = localVideo.record.getTarget().mSaveVideoPath;
            if (FP.empty(recordPath)) {
                ret = "";
            } else {
                // File.list returns null when recordPath is not a readable directory, and its
                // order is unspecified, so fileNames[0] is whichever entry the file system lists
                // first.
                String[] fileNames = new File(recordPath).list();
                if (FP.empty(fileNames)) {
                    ret = "";
                } else {
                    ret = recordPath + File.separator + fileNames[0];
                }
            }
        } else {
            // Every other stage and status pair uses the record target's src path directly.
            ret = localVideo.record.getTarget().src;
        }
        return ret;
    }

}
