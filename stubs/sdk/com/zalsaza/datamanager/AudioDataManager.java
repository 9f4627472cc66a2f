// Stand-in for the closed zalsaza media SDK (com.zalsaza.datamanager): the recorder's store of audio frames per segment, which the editor reads back. The stand-in recorder records no frames, so the store stays empty.
package com.zalsaza.datamanager;

public class AudioDataManager {

    private static final AudioDataManager INSTANCE = new AudioDataManager();

    private AudioDataManager() {
    }

    public static AudioDataManager getInstance() {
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
