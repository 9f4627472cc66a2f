/*
 * Serves the base API's local-video service from local drafts. Each method looks up a draft by id
 * in a DraftModel held by this service, then either copies draft data into a LocalVideoItem or
 * forwards statistics to StatisticReporter. Share statistics also read per-id page info kept
 * statically in StatisticReporter.pageInfos. initialize does nothing, so the service works right
 * after construction.
 */
package com.duowan.minivideo.share;

import android.content.Context;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.localvideo.ILocalVideoService;
import com.duowan.baseapi.service.share.wrapper.SharePlatform;
import com.duowan.minivideo.draft.DraftModel;
import com.duowan.minivideo.expose.ExposeTask;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.opt.LocalVideo;

import java.util.HashMap;

public class LocalVideoServiceImpl implements ILocalVideoService {

    private DraftModel draftCache = new DraftModel();

    @Override
    public void initialize(Context context) {
    }

    @Override
    public LocalVideoItem getLocalVideo(long id) {
        // An id with no draft yields an empty item rather than null, so callers must check the
        // fields.
        LocalVideoItem item = new LocalVideoItem();
        LocalVideo localVideo = draftCache.getLocalVideo(id);
        if (localVideo != null) {
            item.path = localVideo.expose.getTarget().upResUrl;
            item.title = localVideo.expose.getTarget().upSnapshotUrl;
            item.duration = localVideo.expose.getTarget().miniAppCoverRotateAngle;
        }
        return item;
    }

    @Override
    public void reportRecordDuration(long id) {
        LocalVideo localVideo = draftCache.getLocalVideo(id);
        if (localVideo != null) {
            // The flag is "2" only when the draft has an edit target whose source is 1. Every
            // other case, including a draft with no edit data, reports "1".
            String isEdit = "1";
            if (localVideo.edit != null && localVideo.edit.getTarget() != null && localVideo.edit.getTarget().source == 1) {
                isEdit = "2";
            }
            StatisticReporter.reportRecordDuration(isEdit, String.valueOf(localVideo.expose.getTarget().duration));
        }
    }

    @Override
    public void reportShareStats(long id, String platformName) {
        // -1 is sent for either value when no page info was recorded for this id or its key is
        // absent.
        int froPage = -1;
        int produceType = -1;
        HashMap<String, Integer> pageStat = StatisticReporter.pageInfos.get(id);
        if (pageStat != null) {
            if (pageStat.get("fromPage") != null)
                froPage = pageStat.get("fromPage");
            if (pageStat.get("produceType") != null)
                produceType = pageStat.get("produceType");
        }
        // Each of the five platforms maps to a fixed code from 1 to 5; for example, Wechat reports
        // 2. A name matching none of them sends nothing. The second argument is 1 in every branch.
        if (platformName.equals(SharePlatform.QQ.name())) {
            StatisticReporter.reportRecordStats(1, 1, froPage, produceType);
        } else if (platformName.equals(SharePlatform.Wechat.name())) {
            StatisticReporter.reportRecordStats(2, 1, froPage, produceType);
        } else if (platformName.equals(SharePlatform.WechatMoments.name())) {
            StatisticReporter.reportRecordStats(3, 1, froPage, produceType);
        } else if (platformName.equals(SharePlatform.QZone.name())) {
            StatisticReporter.reportRecordStats(4, 1, froPage, produceType);
        } else if (platformName.equals(SharePlatform.SinaWeibo.name())) {
            StatisticReporter.reportRecordStats(5, 1, froPage, produceType);
        }
    }

    @Override
    public boolean isPublishFinished(ExposeEvent event) {
        // True only for stage 64, or for stage 50 together with the publish-finished status.
        return event.stage == 64
                || (event.stage == 50 && event.event == ExposeTask.STATUS_PUBLISH_FINISH);
    }

}
