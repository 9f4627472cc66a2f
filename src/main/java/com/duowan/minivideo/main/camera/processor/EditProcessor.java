/*
 * Wraps a Transcoder as a MediaProcessor whose release cancels the transcode; create returns it
 * typed as the base class.
 */
package com.duowan.minivideo.main.camera.processor;

import com.zalsaza.api.transcode.Transcoder;

public class EditProcessor extends MediaProcessor<Transcoder> {

    public EditProcessor(Transcoder target) {
        super(target);
    }

    @Override
    public void release() {
        target.cancel();
    }

    public static MediaProcessor create(Transcoder target) {
        return new EditProcessor(target);
    }

}
