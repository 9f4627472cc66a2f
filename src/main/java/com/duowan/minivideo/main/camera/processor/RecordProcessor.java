/*
 * Wraps a Recorder as a MediaProcessor whose release cancels the recording; create returns it
 * typed as the base class.
 */
package com.duowan.minivideo.main.camera.processor;

import com.zalsaza.api.transcode.Recorder;

public class RecordProcessor extends MediaProcessor<Recorder> {

    public RecordProcessor(Recorder target) {
        super(target);
    }

    @Override
    public void release() {
        target.cancel();
    }

    public static MediaProcessor create(Recorder recorder){
        return new RecordProcessor(recorder);
    }

}
