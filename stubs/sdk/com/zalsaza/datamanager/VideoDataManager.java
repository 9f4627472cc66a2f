// Stand-in for the closed zalsaza media SDK (com.zalsaza.datamanager): the recorder's store of video frames per segment, which the editor reads back. The stand-in recorder records no frames, so the store stays empty.
package com.zalsaza.datamanager;

public class VideoDataManager {

    private static final VideoDataManager INSTANCE = new VideoDataManager();

    private VideoDataManager() {
    }

    public static VideoDataManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
    }

    public void beginWrite() {
    }

    public void endWrite() {
    }

    /** Drops the frames of a segment after the given length. */
    public void removeFrom(int breakPoint, long keepMs) {
    }

    public void rollbackClip() {
    }

    public void commitClip() {
    }
}
