// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.transcode): a job taking snapshots of a video.
package com.zalsaza.api.transcode;

public abstract class VideoSnapshot extends Recorder {

    /** Cancels the snapshots. */
    public void b() {
        cancel();
    }
}
