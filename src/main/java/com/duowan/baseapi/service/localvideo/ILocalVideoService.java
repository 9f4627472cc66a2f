package com.duowan.baseapi.service.localvideo;

import com.duowan.baseapi.service.IService;
import com.duowan.baseapi.service.expose.ExposeEvent;

/**
 * Local videos are addressed by recordId for lookup and for the record and share statistics.
 */
public interface ILocalVideoService extends IService {

    class LocalVideoItem {
        public String path;
        public String title;
        public int duration;
    }

    LocalVideoItem getLocalVideo(long recordId);

    void reportShareStats(long recordId, String platformName);

    void reportRecordDuration(long recordId);

    boolean isPublishFinished(ExposeEvent event);
}
