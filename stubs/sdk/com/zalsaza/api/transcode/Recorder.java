// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.transcode): a media job that can be cancelled.
package com.zalsaza.api.transcode;

public abstract class Recorder {

    /** Stops the job; no further callback is made. */
    public abstract void cancel();
}
