/*
 * Receives a video width and height through a(int, int) and posts them on the EventBus as a new
 * RecordSize each time.
 */
package com.duowan.minivideo.main.camera.record.presenter;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.record.event.RecordSize;
import com.zalsaza.api.videorecord.a;

/**
 * ycvideo回调得到的视频尺寸
 */
public class RecordSizeDispatcher implements a {

    @Override
    public void a(int videoWidth, int videoHeight) {
        // A new object for each call, so a later size cannot overwrite an event that was already
        // posted.
        RecordSize size = new RecordSize();
        size.width = videoWidth;
        size.height = videoHeight;
        EventBus.getInstance().post(size);
    }

}
