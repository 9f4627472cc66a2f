// Stand-in for the closed zalsaza media SDK (com.zalsaza.datamanager): reads a recorded segment's frames back into the frame stores. It decodes nothing: it opens a file that exists and extracts no frames. The one-letter methods are the obfuscated names of the same calls.
package com.zalsaza.datamanager;

import java.io.File;

public class MediaDataExtractor {

    public enum MediaDataType {
        MEDIA_DATA_TYPE_VIDEO,
        MEDIA_DATA_TYPE_AUDIO
    }

    /** 0 when the file is there, -1 when not. */
    public int open(String path) {
        return path != null && new File(path).isFile() ? 0 : -1;
    }

    public void extract(MediaDataType type) {
    }

    public void release() {
    }

    /** open */
    public int a(String path) {
        return open(path);
    }

    /** extract */
    public void a(MediaDataType type) {
        extract(type);
    }

    /** release */
    public void a() {
        release();
    }
}
