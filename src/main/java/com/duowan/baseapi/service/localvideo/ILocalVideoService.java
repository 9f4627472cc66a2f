package com.duowan.baseapi.service.localvideo;

import com.duowan.baseapi.service.IService;
import com.duowan.baseapi.service.expose.ExposeEvent;

/**
 * Local videos are addressed by recordId for lookup, path update and deletion.
 */
public interface ILocalVideoService extends IService {

    class LocalVideoItem {
        public String path;
        public String title;
        public int duration;
    }

    LocalVideoItem getLocalVideo(long recordId);

    void updateLocalVideoPath(long recordId, String newPath);

    void deleteLocalVideo(long recordId);

    boolean reportExposeEvent(ExposeEvent event);
}
