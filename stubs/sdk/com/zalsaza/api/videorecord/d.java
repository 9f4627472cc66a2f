// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.videorecord): the obfuscated recording listener (start, seconds recorded, stop), called on the recorder's thread.
package com.zalsaza.api.videorecord;

public interface d {

    /** Seconds recorded in the current segment. */
    void onProgress(float progress);

    void onStart(boolean success);

    void onStop(boolean success);
}
