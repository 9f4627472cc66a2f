/*
 * Wraps one transcode outcome for the plugin bus. VideoLocalPresenter.onTranscodeResult reads it
 * to tell success, error and progress apart.
 */
package com.duowan.minivideo.main.camera.localvideo.event;

import com.duowan.minivideo.main.camera.record.event.VideoRecordEventResult;

public final class TranscodeResultEvent {

    private final VideoRecordEventResult result;

    public TranscodeResultEvent(VideoRecordEventResult result) {
        this.result = result;
    }

    public VideoRecordEventResult getResult() {
        return result;
    }
}
